/*
 * Binds the activity_existing_profile layout to typed view fields. inflate builds the view tree
 * and hands its root to bind. bind finds five children by id and returns the binding, or throws
 * for the first id it could not find. The root must be a ConstraintLayout. The button and the
 * RecyclerView found under email_adress_list are exposed; the list title, message and title texts
 * must exist but get no field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class ActivityExistingProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final RecyclerView emailAdressList;

  /**
   * Keeps the root, the button and the list; listTitle, message and title are accepted only
   * because bind insists on their presence.
   */
  private ActivityExistingProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton button, @NonNull RecyclerView emailAddressList,
      @NonNull TextView listTitle, @NonNull TextView message, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.emailAdressList = emailAddressList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExistingProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExistingProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false given to the inflater, the root is attached below when asked, and parent only
    // sets its layout parameters. A null parent with attachToParent true makes addView fail.
    View root = inflater.inflate(LayoutIds.activity_existing_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExistingProfileBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with its id so the missing view can be reported.
    int id;
    // Lookups stop at the first failure, in this order. With both list_title and title missing,
    // the error names list_title.
    missingId: {
      id = ViewIds.button;
      MaterialButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.email_adress_list;
      RecyclerView emailAddressList = rootView.findViewById(id);
      if (emailAddressList == null) {
        break missingId;
      }

      id = ViewIds.list_title;
      TextView listTitle = rootView.findViewById(id);
      if (listTitle == null) {
        break missingId;
      }

      id = ViewIds.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after all lookups succeeded, so a root of
      // another type gets ClassCastException rather than the missing-view message.
      return new ActivityExistingProfileBinding((ConstraintLayout) rootView, button, emailAddressList,
          listTitle, message, title);
    }
    // getResourceName renders the failed id as package:type/name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
