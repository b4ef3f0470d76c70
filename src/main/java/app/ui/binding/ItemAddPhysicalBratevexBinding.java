/*
 * Wraps the view tree of the item_add_physical_bratevex layout and holds typed references to its
 * child views. inflate builds the tree from LayoutIds.item_add_physical_bratevex, attaches it to
 * the parent if asked, and passes the root to bind. bind looks up each child by id and hands the
 * results to the private constructor. bind either returns a binding with every field set or
 * throws, so no field of a returned instance is null. getRoot returns the root ConstraintLayout so
 * callers can place or reuse the whole item.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

/**
 * Binding for one item_add_physical_bratevex layout. All ten child views are exposed as fields.
 */
public final class ItemAddPhysicalBratevexBinding implements ViewBinding {
    /**
     * Root of the bound tree: the same view that was passed to bind, cast to ConstraintLayout.
     */
    private final ConstraintLayout root;

    public final TextView cardIbanLabel;

    public final TextView cardIbanValue;

    public final TextView cardOwnerValue;

    public final TextView cardValidityLabel;

    public final TextView cardValidityValue;

    public final AppCompatImageButton physicalCardDelete;

    public final TextView physicalCardDescription;

    public final ImageView physicalCardImage;

    public final ImageView physicalCardNfc;

    public final TextView physicalCardText;

    /**
     * Called only from bind, after every lookup has returned a non-null view, so each stored
     * reference is non-null.
     */
    private ItemAddPhysicalBratevexBinding(ConstraintLayout rootView, TextView cardIbanLabel,
        TextView cardIbanValue, TextView cardOwnerValue, TextView cardValidityLabel,
        TextView cardValidityValue, AppCompatImageButton physicalCardDelete, TextView physicalCardDescription,
        ImageView physicalCardImage, ImageView physicalCardNfc, TextView physicalCardText, ConstraintLayout constraintLayout) {
        this.root = rootView;
        this.cardIbanLabel = cardIbanLabel;
        this.cardIbanValue = cardIbanValue;
        this.cardOwnerValue = cardOwnerValue;
        this.cardValidityLabel = cardValidityLabel;
        this.cardValidityValue = cardValidityValue;
        this.physicalCardDelete = physicalCardDelete;
        this.physicalCardDescription = physicalCardDescription;
        this.physicalCardImage = physicalCardImage;
        this.physicalCardNfc = physicalCardNfc;
        this.physicalCardText = physicalCardText;
    }

    public static ItemAddPhysicalBratevexBinding bind(View view) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was not found.
        int id;

        // Labeled block: the first lookup that returns null breaks out, skipping the return and
        // falling through to the throw. Lookups after that one never run, so with both
        // card_owner_value and card_validity_label absent, only card_owner_value is reported.
        missingId: {
            id = ViewIds.card_iban_label;
            TextView cardIbanLabel = view.findViewById(id);
            if (cardIbanLabel == null) {
                break missingId;
            }

            id = ViewIds.card_iban_value;
            TextView cardIbanValue = view.findViewById(id);
            if (cardIbanValue == null) {
                break missingId;
            }

            id = ViewIds.card_owner_value;
            TextView cardOwnerValue = view.findViewById(id);
            if (cardOwnerValue == null) {
                break missingId;
            }

            id = ViewIds.card_validity_label;
            TextView cardValidityLabel = view.findViewById(id);
            if (cardValidityLabel == null) {
                break missingId;
            }

            id = ViewIds.card_validity_value;
            TextView cardValidityValue = view.findViewById(id);
            if (cardValidityValue == null) {
                break missingId;
            }

            id = ViewIds.physical_card_delete;
            AppCompatImageButton physicalCardDelete = view.findViewById(id);
            if (physicalCardDelete == null) {
                break missingId;
            }

            id = ViewIds.physical_card_description;
            TextView physicalCardDescription = view.findViewById(id);
            if (physicalCardDescription == null) {
                break missingId;
            }

            id = ViewIds.physical_card_image;
            ImageView physicalCardImage = view.findViewById(id);
            if (physicalCardImage == null) {
                break missingId;
            }

            id = ViewIds.physical_card_nfc;
            ImageView physicalCardNfc = view.findViewById(id);
            if (physicalCardNfc == null) {
                break missingId;
            }

            id = ViewIds.physical_card_text;
            TextView physicalCardText = view.findViewById(id);
            if (physicalCardText == null) {
                break missingId;
            }

            ConstraintLayout constraintLayout = (ConstraintLayout) view;

            // The cast throws ClassCastException if the top element of the layout is not a
            // ConstraintLayout.
            return new ItemAddPhysicalBratevexBinding((ConstraintLayout) view, cardIbanLabel, cardIbanValue,
                cardOwnerValue, cardValidityLabel, cardValidityValue, physicalCardDelete,
                physicalCardDescription, physicalCardImage, physicalCardNfc, physicalCardText, constraintLayout);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name, so the message tells which view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemAddPhysicalBratevexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes parent supply only layout params for the root; attaching is done in
        // the next step instead.
        View root = inflater.inflate(LayoutIds.item_add_physical_bratevex, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing the exception comes while the root
        // is already inside parent.
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
