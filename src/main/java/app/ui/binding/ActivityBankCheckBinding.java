/*
 * Binds the activity_bank_check layout to typed view fields. inflate builds the view tree with a
 * LayoutInflater and hands its root to bind. bind looks up each required child by id and either
 * returns the binding or throws, naming the first id it could not find. The root must be a
 * ConstraintLayout, and that same object backs both getRoot() and the container field. Only the
 * error text, the weiter button and the blz edit text are kept as fields; the guideline, image,
 * two texts and input layout must exist in the layout but are not exposed.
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

public final class ActivityBankCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bankcheckError;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialButton buttonBankcheckWeiter;

  @NonNull
  public final BiggerFocusAreaTextInputEditText edittextBlz;

  private ActivityBankCheckBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bankcheckError,
      @NonNull ConstraintLayout container, @NonNull MaterialButton weiterButton,
      @NonNull BiggerFocusAreaTextInputEditText blzEdit, @NonNull Guideline guideline,
      @NonNull ImageView image, @NonNull TextView textFirst,
      @NonNull TextInputLayout textInputLayoutBlz, @NonNull TextView textSecond) {
    this.rootView = rootView;
    this.bankcheckError = bankcheckError;
    this.container = container;
    this.buttonBankcheckWeiter = weiterButton;
    this.edittextBlz = blzEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBankCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBankCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false and attaching is handled just below, so parent only supplies
    // layout parameters for the root. With attachToParent true, parent must be non-null or addView
    // fails.
    View root = inflater.inflate(LayoutIds.activity_bank_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBankCheckBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with its id so the missing view can be reported.
    int id;
    // Lookups run in a fixed order and stop at the first failure. If both edittext_blz and image
    // are absent, the message names edittext_blz, because it is looked up earlier.
    missingId: {
      id = ViewIds.bankcheck_error;
      // findViewById searches the root and its descendants; a view with this id but of another
      // class fails this assignment with ClassCastException, not with the missing-view message.
      TextView bankcheckError = rootView.findViewById(id);
      if (bankcheckError == null) {
        break missingId;
      }

      // The container is the root itself, not a child lookup, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.button_bankcheck_weiter;
      MaterialButton weiterButton = rootView.findViewById(id);
      if (weiterButton == null) {
        break missingId;
      }

      id = ViewIds.edittext_blz;
      BiggerFocusAreaTextInputEditText blzEdit = rootView.findViewById(id);
      if (blzEdit == null) {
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

      id = ViewIds.textInputLayout_blz;
      TextInputLayout textInputLayoutBlz = rootView.findViewById(id);
      if (textInputLayoutBlz == null) {
        break missingId;
      }

      id = ViewIds.text_second;
      TextView textSecond = rootView.findViewById(id);
      if (textSecond == null) {
        break missingId;
      }

      return new ActivityBankCheckBinding((ConstraintLayout) rootView, bankcheckError, container,
          weiterButton, blzEdit, guidelineHorizontal, image, textFirst, textInputLayoutBlz,
          textSecond);
    }
    // id still holds the id whose lookup failed; getResourceName turns it into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
