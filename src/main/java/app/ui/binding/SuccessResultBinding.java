/*
 * Binds the activity_success_result layout and gives typed access to its result button, result
 * text and timer progress bar, next to the root ConstraintLayout. Both inflate overloads build the
 * tree and pass its root to bind. bind finds each child by id and throws if one is absent, so a
 * returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class SuccessResultBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final MaterialButton resultButton;

    public final TextView resultText;

    public final ProgressBar timerProgress;

    private SuccessResultBinding(ConstraintLayout rootView, MaterialButton resultButton,
            ImageView resultImage, TextView resultText, ProgressBar timerProgress) {
        this.root = rootView;
        this.resultButton = resultButton;
        this.resultText = resultText;
        this.timerProgress = timerProgress;
    }

    public static SuccessResultBinding bind(View view) {
        int id;

        // Lookups run in the order result_button, result_image, result_text, timerProgress. The
        // first one that returns null breaks out with id still set to it; a missing result_text,
        // for example, leaves id at ViewIds.result_text for the message.
        missingId: {
            id = ViewIds.result_button;
            MaterialButton resultButton = view.findViewById(id);
            if (resultButton == null) {
                break missingId;
            }

            id = ViewIds.result_image;
            ImageView resultImage = view.findViewById(id);
            if (resultImage == null) {
                break missingId;
            }

            id = ViewIds.result_text;
            TextView resultText = view.findViewById(id);
            if (resultText == null) {
                break missingId;
            }

            id = ViewIds.timerProgress;
            ProgressBar timerProgress = view.findViewById(id);
            if (timerProgress == null) {
                break missingId;
            }

            // Throws ClassCastException if the root view is not a ConstraintLayout.
            return new SuccessResultBinding((ConstraintLayout) view, resultButton, resultImage, resultText,
                timerProgress);
        }
        // Reached only through a break; the message carries the resource name of the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static SuccessResultBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params generated from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SuccessResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; when attachToParent is true the next step needs
        // a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(LayoutIds.activity_success_result, parent, false);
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
