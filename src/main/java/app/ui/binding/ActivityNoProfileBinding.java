/*
 * Binds the activity_no_profile layout to typed view fields. inflate builds the view tree and
 * hands the root to bind. bind looks up each required child by id in a fixed order and returns the
 * binding, or throws for the first id it could not find. The root must be a ConstraintLayout and
 * is also the container field. The button, the email edit text with its TextInputLayout and the
 * container are exposed; header, table_howto, text_description and text_howto must exist but get
 * no field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import de.evtavo.banking.customView.BiggerFocusAreaTextInputEditText;

public final class ActivityNoProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final BiggerFocusAreaTextInputEditText edittextEmail;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextInputLayout textInputLayoutEmail;

  /**
   * Stores the root, button, email edit, container and email layout; header, the howto table and
   * the two texts are passed only because bind requires them.
   */
  private ActivityNoProfileBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull BiggerFocusAreaTextInputEditText emailEdit, @NonNull TextView header,
      @NonNull ConstraintLayout container, @NonNull TableLayout tableHowto,
      @NonNull TextView textDescription, @NonNull TextView textHowto,
      @NonNull TextInputLayout emailLayout) {
    this.rootView = rootView;
    this.button = button;
    this.edittextEmail = emailEdit;
    this.container = container;
    this.textInputLayoutEmail = emailLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false and the root is attached below when requested, so parent only
    // sets layout parameters. attachToParent true with a null parent makes addView fail.
    View root = inflater.inflate(LayoutIds.activity_no_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoProfileBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with its id so the missing view can be reported.
    int id;
    // Lookups end at the first failure. With edittext_email and textInputLayout_email both
    // missing, the error names edittext_email, since it comes first.
    missingId: {
      id = ViewIds.button;
      MaterialButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.edittext_email;
      BiggerFocusAreaTextInputEditText emailEdit = rootView.findViewById(id);
      if (emailEdit == null) {
        break missingId;
      }

      id = ViewIds.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      // The container is the root cast, not a lookup. A root of another type passes the button,
      // email and header checks, then fails here with ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.table_howto;
      TableLayout tableHowto = rootView.findViewById(id);
      if (tableHowto == null) {
        break missingId;
      }

      id = ViewIds.text_description;
      TextView textDescription = rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      id = ViewIds.text_howto;
      TextView textHowto = rootView.findViewById(id);
      if (textHowto == null) {
        break missingId;
      }

      id = ViewIds.textInputLayout_email;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      return new ActivityNoProfileBinding((ConstraintLayout) rootView, button, emailEdit, header, container,
          tableHowto, textDescription, textHowto, emailLayout);
    }
    // id holds the failed lookup; getResourceName yields its package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
