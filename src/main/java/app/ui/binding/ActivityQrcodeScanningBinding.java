/*
 * Binds the activity_qrcode_scanning layout. bind finds the four required child views under a
 * given root and throws on the first one missing, and inflate creates the tree and passes its root
 * to bind. The result field, the texture view and the confirm button are exposed as public fields,
 * each non-null once built, and the root is returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class ActivityQrcodeScanningBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final TextView scannerResultField;

    public final TextureView scannerTextureView;

    public final MaterialButton scanningConfirmButton;

    private ActivityQrcodeScanningBinding(ConstraintLayout rootView, TextView scannerHeadline, TextView scannerResultField, TextureView scannerTexture, MaterialButton scanningConfirmButton) {
        this.root = rootView;
        this.scannerResultField = scannerResultField;
        this.scannerTextureView = scannerTexture;
        this.scanningConfirmButton = scanningConfirmButton;
    }

    public static ActivityQrcodeScanningBinding bind(View view) {
        int id;

        // Any failed lookup breaks out to the throw below with id still set to that view's id. For
        // example, if scanner_texture_view is absent, the message names it and
        // scanning_confirm_button is never looked up.
        missingId: {
            id = ViewIds.scanner_headline;
            TextView scannerHeadline = view.findViewById(id);
            if (scannerHeadline == null) {
                break missingId;
            }

            id = ViewIds.scanner_result_field;
            TextView scannerResultField = view.findViewById(id);
            if (scannerResultField == null) {
                break missingId;
            }

            id = ViewIds.scanner_texture_view;
            TextureView scannerTextureView = view.findViewById(id);
            if (scannerTextureView == null) {
                break missingId;
            }

            id = ViewIds.scanning_confirm_button;
            MaterialButton scanningConfirmButton = view.findViewById(id);
            if (scanningConfirmButton == null) {
                break missingId;
            }

            // Casting the root fails with ClassCastException if the layout's top view is not a
            // ConstraintLayout.
            return new ActivityQrcodeScanningBinding((ConstraintLayout) view, scannerHeadline,
                scannerResultField, scannerTextureView, scanningConfirmButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityQrcodeScanningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrcodeScanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the returned view stays the layout root, and the parent, if
        // given, only supplies layout parameters. Attaching happens separately below and needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.activity_qrcode_scanning, parent, false);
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
