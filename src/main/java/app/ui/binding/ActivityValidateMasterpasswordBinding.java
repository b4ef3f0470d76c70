/*
 * Binds the activity_validate_masterpassword layout with its password and biometric validation
 * buttons, the password input and its TextInputLayout, and the content container. bind resolves
 * each required child under the root, including a Guideline and an image, and throws on the first
 * one missing. Otherwise it calls the private constructor, and inflate creates the tree and hands
 * its root to bind. A built instance thus holds only non-null views from one tree, reachable
 * through the public fields and getRoot.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import de.evtavo.banking.customView.BiggerFocusAreaTextInputEditText;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class ActivityValidateMasterpasswordBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final MaterialButton buttonValidateBiometrics;

    public final MaterialButton buttonValidateMp;

    public final BiggerFocusAreaTextInputEditText edittextValidateMp;

    /**
     * Set from the root view itself in bind, so it is the same object getRoot returns.
     */
    public final ConstraintLayout contentLayout;

    public final TextInputLayout textInputLayoutValidateMp;

    public final TextView secondText;

    private ActivityValidateMasterpasswordBinding(ConstraintLayout rootView, MaterialButton
            buttonValidateBiometrics, MaterialButton buttonValidateMp,
            BiggerFocusAreaTextInputEditText edittextValidateMp, Guideline guideLine, ImageView image, ConstraintLayout
            constraintLayout, TextView textFirst, TextInputLayout validateMpLayout, TextView textSecond) {
        this.root = rootView;
        this.buttonValidateBiometrics = buttonValidateBiometrics;
        this.buttonValidateMp = buttonValidateMp;
        this.edittextValidateMp = edittextValidateMp;
        this.contentLayout = constraintLayout;
        this.textInputLayoutValidateMp = validateMpLayout;
        this.secondText = textSecond;
    }

    public static ActivityValidateMasterpasswordBinding bind(View view) {
        int id;

        // Lookups run top to bottom, and the first null breaks out with id still naming that view,
        // so later views are not checked. For example, a missing guideline_horizontal is reported
        // even if text_second is also absent.
        missingId: {
            id = ViewIds.button_validate_biometrics;
            MaterialButton buttonValidateBiometrics = view.findViewById(id);
            if (buttonValidateBiometrics == null) {
                break missingId;
            }

            id = ViewIds.button_validate_mp;
            MaterialButton buttonValidateMp = view.findViewById(id);
            if (buttonValidateMp == null) {
                break missingId;
            }

            id = ViewIds.edittext_validate_mp;
            BiggerFocusAreaTextInputEditText edittextValidateMp = view.findViewById(id);
            if (edittextValidateMp == null) {
                break missingId;
            }

            id = ViewIds.guideline_horizontal;
            Guideline guideline = view.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = ViewIds.image;
            ImageView image = view.findViewById(id);
            if (image == null) {
                break missingId;
            }

            // The root serves as the content layout without any lookup, so it cannot fail as
            // missing. A root that is not a ConstraintLayout makes this cast throw
            // ClassCastException.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;

            id = ViewIds.text_first;
            TextView textFirst = view.findViewById(id);
            if (textFirst == null) {
                break missingId;
            }

            id = ViewIds.textInputLayout_validate_mp;
            TextInputLayout textinputlayoutValidateMp = view.findViewById(id);
            if (textinputlayoutValidateMp == null) {
                break missingId;
            }

            id = ViewIds.text_second;
            TextView textSecond = view.findViewById(id);
            if (textSecond == null) {
                break missingId;
            }

            return new ActivityValidateMasterpasswordBinding((ConstraintLayout) view,
                    buttonValidateBiometrics, buttonValidateMp, edittextValidateMp, guideline, image,
                    constraintLayout, textFirst, textinputlayoutValidateMp, textSecond);
        }
        // Runs only after a break, and id then names the failed lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityValidateMasterpasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityValidateMasterpasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the layout root because attachToRoot is false; the parent only supplies layout
        // parameters here.
        View root = inflater.inflate(LayoutIds.activity_validate_masterpassword, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
