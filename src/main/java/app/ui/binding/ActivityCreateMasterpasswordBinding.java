/*
 * Binds the activity_create_masterpassword layout to typed view fields. inflate builds the view
 * tree with a LayoutInflater and passes the root to bind. bind looks up each required child by id
 * in a fixed order and either returns the binding or throws for the first id it could not find.
 * The root must be a ConstraintLayout and also serves as the container field. The login button,
 * the two edit texts and their two TextInputLayouts are exposed, one pair for entering and one for
 * repeating. The guideline, image and two texts must exist in the layout but get no field.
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
import com.google.android.material.textfield.TextInputLayout;

import de.evtavo.banking.customView.BiggerFocusAreaTextInputEditText;

public final class ActivityCreateMasterpasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final BiggerFocusAreaTextInputEditText edittextCreateMpEnter;

  @NonNull
  public final BiggerFocusAreaTextInputEditText edittextCreateMpRepeat;

  @NonNull
  public final TextInputLayout textInputLayoutCreateMpEnter;

  @NonNull
  public final TextInputLayout textInputLayoutCreateMpRepeat;

  /**
   * Takes every view bind found, in bind's order, but stores only the root, the login button, the
   * container and the enter and repeat edit texts with their layouts. The guideline, image and two
   * texts are needed here only because bind requires them.
   */
  private ActivityCreateMasterpasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton loginButton, @NonNull ConstraintLayout container,
      @NonNull BiggerFocusAreaTextInputEditText enterPasswordEdit,
      @NonNull BiggerFocusAreaTextInputEditText repeatPasswordEdit,
      @NonNull Guideline guidelineHorizontal, @NonNull ImageView image,
      @NonNull TextView textFirst, @NonNull TextInputLayout enterPasswordLayout,
      @NonNull TextInputLayout repeatPasswordLayout, @NonNull TextView textSecond) {
    this.rootView = rootView;
    this.buttonLogin = loginButton;
    this.container = container;
    this.edittextCreateMpEnter = enterPasswordEdit;
    this.edittextCreateMpRepeat = repeatPasswordEdit;
    this.textInputLayoutCreateMpEnter = enterPasswordLayout;
    this.textInputLayoutCreateMpRepeat = repeatPasswordLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateMasterpasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateMasterpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater leave attaching to the code below, with parent used only for layout
    // parameters. Passing attachToParent true with a null parent makes addView fail.
    View root = inflater.inflate(LayoutIds.activity_create_masterpassword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateMasterpasswordBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with its id so the missing view can be reported.
    int id;
    // Order matters for the error: with edittext_create_mp_repeat and text_second both missing,
    // the message names edittext_create_mp_repeat, since bind stops at the first failed lookup.
    missingId: {
      id = ViewIds.button_login;
      MaterialButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      // Not a lookup: the container is the root cast to ConstraintLayout, so any other root type
      // fails here with ClassCastException instead of the missing-view message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.edittext_create_mp_enter;
      // The enter and repeat fields are separate ids, so swapping edittext_create_mp_enter and
      // edittext_create_mp_repeat in the layout silently swaps the two fields.
      BiggerFocusAreaTextInputEditText enterPasswordEdit = rootView.findViewById(id);
      if (enterPasswordEdit == null) {
        break missingId;
      }

      id = ViewIds.edittext_create_mp_repeat;
      BiggerFocusAreaTextInputEditText repeatPasswordEdit = rootView.findViewById(id);
      if (repeatPasswordEdit == null) {
        break missingId;
      }

      id = ViewIds.guideline_horizontal;
      Guideline guidelineHorizontal = rootView.findViewById(id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = ViewIds.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.text_first;
      TextView textFirst = rootView.findViewById(id);
      if (textFirst == null) {
        break missingId;
      }

      id = ViewIds.textInputLayout_create_mp_enter;
      TextInputLayout enterPasswordLayout = rootView.findViewById(id);
      if (enterPasswordLayout == null) {
        break missingId;
      }

      id = ViewIds.textInputLayout_create_mp_repeat;
      TextInputLayout repeatPasswordLayout = rootView.findViewById(id);
      if (repeatPasswordLayout == null) {
        break missingId;
      }

      id = ViewIds.text_second;
      TextView textSecond = rootView.findViewById(id);
      if (textSecond == null) {
        break missingId;
      }

      return new ActivityCreateMasterpasswordBinding((ConstraintLayout) rootView, loginButton, container,
          enterPasswordEdit, repeatPasswordEdit, guidelineHorizontal, image, textFirst,
          enterPasswordLayout, repeatPasswordLayout, textSecond);
    }
    // id holds the failed lookup's id; getResourceName gives its package:type/name form, which
    // ends up in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
