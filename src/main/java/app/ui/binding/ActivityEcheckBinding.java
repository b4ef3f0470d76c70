/*
 * Binds the activity_echeck layout to typed view fields. inflate builds the view tree and hands
 * its root to bind. bind finds six children by id and builds the binding, or throws naming the
 * first id it could not find. The root must be a LinearLayout. The close button, found under the
 * id buttonSchliessen, and the imageAndroidVersion and imageNFC images are exposed; the
 * layoutAndroidVersion row and two texts must exist but get no field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class ActivityEcheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final ImageView imageAndroidVersion;

  @NonNull
  public final ImageView imageNFC;

  /**
   * Stores only the root, the close button and the two images; the remaining arguments exist
   * because bind requires those views to be present.
   */
  private ActivityEcheckBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull ImageView androidVersionImage, @NonNull ImageView nfcImage,
      @NonNull LinearLayout layoutAndroidVersion, @NonNull TextView textAndroidVersion,
      @NonNull TextView textNfc) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imageAndroidVersion = androidVersionImage;
    this.imageNFC = nfcImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets false, and attaching is done below, so parent only shapes the root's
    // layout parameters. attachToParent true with a null parent makes addView fail.
    View root = inflater.inflate(LayoutIds.activity_echeck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcheckBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with its id so the missing view can be reported.
    int id;
    // Lookups stop at the first missing id. If imageNFC and textNFC are both absent, the message
    // reports imageNFC, which comes earlier.
    missingId: {
      id = ViewIds.buttonSchliessen;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.imageAndroidVersion;
      ImageView androidVersionImage = rootView.findViewById(id);
      if (androidVersionImage == null) {
        break missingId;
      }

      id = ViewIds.imageNFC;
      ImageView nfcImage = rootView.findViewById(id);
      if (nfcImage == null) {
        break missingId;
      }

      id = ViewIds.layoutAndroidVersion;
      LinearLayout layoutAndroidVersion = rootView.findViewById(id);
      if (layoutAndroidVersion == null) {
        break missingId;
      }

      id = ViewIds.textAndroidVersion;
      TextView textAndroidVersion = rootView.findViewById(id);
      if (textAndroidVersion == null) {
        break missingId;
      }

      id = ViewIds.textNFC;
      TextView textNfc = rootView.findViewById(id);
      if (textNfc == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after every lookup, so a root of another type passes all
      // checks and then fails here with ClassCastException.
      return new ActivityEcheckBinding((LinearLayout) rootView, closeButton, androidVersionImage, nfcImage,
          layoutAndroidVersion, textAndroidVersion, textNfc);
    }
    // id is the one whose lookup failed; getResourceName supplies its package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
