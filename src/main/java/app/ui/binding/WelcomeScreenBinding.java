/*
 * Binds the activity_welcome_screen layout and exposes its setup button next to the root
 * ConstraintLayout. inflate builds the tree, attaches it if asked, then calls bind. bind checks
 * six child ids in a fixed order and throws on the first one missing, so a returned instance
 * always has a non-null setupButton and root.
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

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class WelcomeScreenBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * Found under ViewIds.button_app_einrichten, so the id and the field name differ.
     */
    public final MaterialButton setupButton;

    private WelcomeScreenBinding(ConstraintLayout rootView, MaterialButton setupButton,
        Guideline guideline, ImageView welcomeScreenImage, TextView textWelcomeScreenFirst,
        TextView textWelcomeScreenSecond, TextView welcomeScreenTextBody) {
        this.root = rootView;
        this.setupButton = setupButton;
    }

    public static WelcomeScreenBinding bind(View view) {
        // Tracks the lookup in progress so the exception after the block can name the missing
        // view.
        int id;

        // The first null lookup ends the block; with both text_first and text_second missing, only
        // text_first appears in the message.
        missingId: {
            id = ViewIds.button_app_einrichten;
            MaterialButton setupButton = view.findViewById(id);
            if (setupButton == null) {
                break missingId;
            }

            id = ViewIds.guideline_horizontal;
            Guideline guideline = view.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = ViewIds.image;
            ImageView welcomeScreenImage = view.findViewById(id);
            if (welcomeScreenImage == null) {
                break missingId;
            }

            id = ViewIds.text_first;
            TextView textWelcomeScreenFirst = view.findViewById(id);
            if (textWelcomeScreenFirst == null) {
                break missingId;
            }

            id = ViewIds.text_second;
            TextView textWelcomeScreenSecond = view.findViewById(id);
            if (textWelcomeScreenSecond == null) {
                break missingId;
            }

            id = ViewIds.welcome_screen_text_body;
            TextView welcomeScreenTextBody = view.findViewById(id);
            if (welcomeScreenTextBody == null) {
                break missingId;
            }

            // Throws ClassCastException if the top element of the layout is not a
            // ConstraintLayout.
            return new WelcomeScreenBinding((ConstraintLayout) view, setupButton, guideline,
                    welcomeScreenImage, textWelcomeScreenFirst, textWelcomeScreenSecond, welcomeScreenTextBody);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached and the root gets no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; attaching happens below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.activity_welcome_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so a missing view throws even though the root has already
        // been added to parent.
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
