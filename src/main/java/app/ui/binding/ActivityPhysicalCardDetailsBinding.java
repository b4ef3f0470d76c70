/*
 * Wraps the inflated activity_physical_card_details layout so callers get its child views as typed
 * fields instead of repeated lookups. Either inflate builds the view tree and hands its root to
 * bind, or a caller passes an already inflated root to bind directly. bind looks up every required
 * child by id, fails on the first one missing, and only then calls the private constructor.
 * Because the constructor is reachable only through bind, each public field of a built instance
 * holds a non-null view from the same tree, and getRoot returns that tree's root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class ActivityPhysicalCardDetailsBinding implements ViewBinding {
    /**
     * Root of the bound tree, the same object that was passed to bind.
     */
    private final ConstraintLayout root;

    public final MaterialButton declineButton;

    public final MaterialButton buttonUseBratevex;

    public final TextView cardOwner;

    public final RecyclerView documents;

    public final TextView expiredDate;

    public final TextView iban;

    public final ProgressBar progressBar;

    /**
     * Private so that instances come only from bind, after every lookup below has succeeded.
     */
    private ActivityPhysicalCardDetailsBinding(
            ConstraintLayout rootView,
            MaterialButton declineButton,
            TextView buttonInfoText,
            MaterialButton useBratevexButton,
            ConstraintLayout cardDescriptions,
            TextView cardOwner,
            TextView cardOwnerDesc,
            TextView contractDocsTitle,
            RecyclerView documents,
            TextView expiredDate,
            TextView expiredDateDesc,
            TextView iban,
            TextView ibanDesc,
            ProgressBar progressBar,
            TextView title
    ) {
        this.root = rootView;
        this.declineButton = declineButton;
        this.buttonUseBratevex = useBratevexButton;
        this.cardOwner = cardOwner;
        this.documents = documents;
        this.expiredDate = expiredDate;
        this.iban = iban;
        this.progressBar = progressBar;
    }

    public static ActivityPhysicalCardDetailsBinding bind(View view) {
        // Holds the id of the lookup in progress; after a break it still names the view that was
        // not found, and the exception message reports that view.
        int id;

        // Each break leaves the labeled block early and falls through to the throw, so reaching
        // the return means every view was found. Lookups run in a fixed order, so with several
        // views missing only the first is reported: if both button_info_text and iban are absent,
        // the message names button_info_text.
        missingId: {
            id = ViewIds.button_decline;
            MaterialButton declineButton = view.findViewById(id);
            if (declineButton == null) {
                break missingId;
            }

            id = ViewIds.button_info_text;
            TextView buttonInfoText = view.findViewById(id);
            if (buttonInfoText == null) {
                break missingId;
            }

            id = ViewIds.button_use_bratevex;
            MaterialButton useBratevexButton = view.findViewById(id);
            if (useBratevexButton == null) {
                break missingId;
            }

            id = ViewIds.card_descriptions;
            ConstraintLayout cardDescriptions = view.findViewById(id);
            if (cardDescriptions == null) {
                break missingId;
            }

            id = ViewIds.card_owner;
            TextView cardOwner = view.findViewById(id);
            if (cardOwner == null) {
                break missingId;
            }

            id = ViewIds.card_owner_desc;
            TextView cardOwnerDesc = view.findViewById(id);
            if (cardOwnerDesc == null) {
                break missingId;
            }

            id = ViewIds.contract_docs_title;
            TextView contractDocsTitle = view.findViewById(id);
            if (contractDocsTitle == null) {
                break missingId;
            }

            id = ViewIds.documents;
            RecyclerView documents = view.findViewById(id);
            if (documents == null) {
                break missingId;
            }

            id = ViewIds.expired_date;
            TextView expiredDate = view.findViewById(id);
            if (expiredDate == null) {
                break missingId;
            }

            id = ViewIds.expired_date_desc;
            TextView expiredDateDesc = view.findViewById(id);
            if (expiredDateDesc == null) {
                break missingId;
            }

            id = ViewIds.iban;
            TextView iban = view.findViewById(id);
            if (iban == null) {
                break missingId;
            }

            id = ViewIds.iban_desc;
            TextView ibanDesc = view.findViewById(id);
            if (ibanDesc == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            ProgressBar progressBar = view.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.title;
            TextView title = view.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout; any other root type makes this cast
            // throw ClassCastException instead of the missing-view error.
            return new ActivityPhysicalCardDetailsBinding((ConstraintLayout) view, declineButton, buttonInfoText,
                    useBratevexButton, cardDescriptions, cardOwner, cardOwnerDesc, contractDocsTitle,
                    documents, expiredDate, expiredDateDesc, iban, ibanDesc, progressBar, title);
        }
        // getResourceName turns the numeric id back into its resource name, so the message points
        // at the layout entry rather than a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityPhysicalCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached and the root's layout parameters are
        // not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhysicalCardDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build matching layout parameters for the root. Attaching
        // stays off because inflating with attachToRoot true would return the parent instead of
        // the layout root that bind needs.
        View root = inflater.inflate(LayoutIds.activity_physical_card_details, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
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
