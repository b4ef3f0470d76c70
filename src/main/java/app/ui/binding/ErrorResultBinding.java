/*
 * Wraps a view inflated from the error-result layout, looking up its action button, image and two
 * text views once so callers reach them as fields. Both inflate overloads end in bind, which
 * checks each required child in turn and throws with the missing view's resource name rather than
 * return a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class ErrorResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton errorActionButton;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView errorTitle;

  private ErrorResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton errorActionButton, @NonNull ImageView errorImage,
      @NonNull TextView errorText, @NonNull TextView errorTitle,
      @NonNull Guideline guidelineHorizontal) {
    this.rootView = rootView;
    this.errorActionButton = errorActionButton;
    this.errorImage = errorImage;
    this.errorText = errorText;
    this.errorTitle = errorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attaching happens here only when asked; parent
    // must then be non-null or addView throws.
    View root = inflater.inflate(LayoutIds.activity_error_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorResultBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with its id so the missing view can be reported.
    int id;
    missingId: {
      id = ViewIds.btn_error_action;
      // Lookups run in a fixed order, so when several views are absent only the first missing one
      // is named.
      MaterialButton errorActionButton = rootView.findViewById(id);
      if (errorActionButton == null) {
        break missingId;
      }

      id = ViewIds.error_imageView;
      ImageView errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      id = ViewIds.error_text;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = ViewIds.error_title;
      TextView errorTitle = rootView.findViewById(id);
      if (errorTitle == null) {
        break missingId;
      }

      id = ViewIds.guideline_horizontal;
      Guideline guidelineHorizontal = rootView.findViewById(id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ErrorResultBinding((ConstraintLayout) rootView, errorActionButton, errorImage,
          errorText, errorTitle, guidelineHorizontal);
    }
    // Reached only through a break, so id holds the resource id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
