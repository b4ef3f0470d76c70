/*
 * Binds the activity_login layout to typed view fields. inflate builds the view tree with a
 * LayoutInflater and passes the root to bind. bind looks up each required child in a fixed order
 * and returns the binding, or throws naming the first id it could not find. The root must be a
 * ConstraintLayout and doubles as the container field. The login button, the pin and vrnk edit
 * texts and the container are exposed; the guideline, image, two texts and both TextInputLayouts
 * must exist in the layout but get no field.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final BiggerFocusAreaTextInputEditText edittextPin;

  @NonNull
  public final BiggerFocusAreaTextInputEditText edittextVrnk;

  @NonNull
  public final ConstraintLayout container;

  /**
   * The argument order follows bind, which takes container after image, not right after the root.
   * Only the root, the login button, the pin and vrnk edits and the container are stored.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton loginButton,
      @NonNull BiggerFocusAreaTextInputEditText pinEdit,
      @NonNull BiggerFocusAreaTextInputEditText vrnkEdit, @NonNull Guideline guidelineHorizontal,
      @NonNull ImageView image, @NonNull ConstraintLayout container, @NonNull TextView textFirst,
      @NonNull TextInputLayout textInputLayoutPin, @NonNull TextInputLayout textInputLayoutVrnk,
      @NonNull TextView textSecond) {
    this.rootView = rootView;
    this.buttonLogin = loginButton;
    this.edittextPin = pinEdit;
    this.edittextVrnk = vrnkEdit;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; the code below does it when asked, so parent only
    // provides layout parameters. attachToParent true with a null parent makes addView fail.
    View root = inflater.inflate(LayoutIds.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with its id so the missing view can be reported.
    int id;
    // bind stops at the first missing view. If edittext_vrnk and textInputLayout_pin are both
    // absent, the message names edittext_vrnk, which is looked up earlier.
    missingId: {
      id = ViewIds.button_login;
      MaterialButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = ViewIds.edittext_pin;
      // findViewById searches the root and its descendants; a view with this id that is not a
      // BiggerFocusAreaTextInputEditText fails the assignment with ClassCastException.
      BiggerFocusAreaTextInputEditText pinEdit = rootView.findViewById(id);
      if (pinEdit == null) {
        break missingId;
      }

      id = ViewIds.edittext_vrnk;
      BiggerFocusAreaTextInputEditText vrnkEdit = rootView.findViewById(id);
      if (vrnkEdit == null) {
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

      // The container is the root cast again, not a child lookup. Because it sits after five
      // lookups, a root that is not a ConstraintLayout still reports a missing button, edit,
      // guideline or image first, and otherwise fails here with ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.text_first;
      TextView textFirst = rootView.findViewById(id);
      if (textFirst == null) {
        break missingId;
      }

      id = ViewIds.textInputLayout_pin;
      TextInputLayout textInputLayoutPin = rootView.findViewById(id);
      if (textInputLayoutPin == null) {
        break missingId;
      }

      id = ViewIds.textInputLayout_vrnk;
      TextInputLayout textInputLayoutVrnk = rootView.findViewById(id);
      if (textInputLayoutVrnk == null) {
        break missingId;
      }

      id = ViewIds.text_second;
      TextView textSecond = rootView.findViewById(id);
      if (textSecond == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, loginButton, pinEdit, vrnkEdit,
          guidelineHorizontal, image, container, textFirst, textInputLayoutPin, textInputLayoutVrnk,
          textSecond);
    }
    // id is left at the failed lookup; getResourceName turns it into package:type/name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
