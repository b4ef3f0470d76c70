/*
 * Builds the binding only after checking that each of eleven card views exists under the given
 * root. bind walks nested null checks in a fixed order and, on the first view not found, throws an
 * exception naming that view's resource. inflate creates the tree and passes its root to bind. The
 * private constructor is reached only from bind, so every public view field of a built instance is
 * non-null and belongs to the tree whose root getRoot returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

// ViewBinding-Klasse für das item_bratevex-Layout. Kapselt die View-Referenzen
// der Bratevex-Karte (Bild, IBAN, Kartennummer, Inhaber, Gueltigkeit) inklusive
// des "Not Ready"-Overlays. Die statischen Methoden bind und inflate erzeugen das Objekt.

public final class ItemBratevexBinding implements ViewBinding {
    public final TextView cardNumberValue;

    public final TextView cardOwnerValue;

    /**
     * The root passed to bind, returned by getRoot.
     */
    private final ConstraintLayout rootView;

    /**
     * bind passes the same cast root view as both rootView and rootLayout.
     */
    private ItemBratevexBinding(ConstraintLayout rootView, TextView cardIbanLabel, TextView cardIbanValue,
                                ImageView cardImage,
                                ImageView cardNotReadyForPaymentLayover,
                                TextView cardNotReadyForPaymentText,
                                ProgressBar cardNotReadyProgress,
                                TextView cardNumberLabel, TextView cardNumberValue,
                                TextView cardOwnerValue, TextView cardValidityLabel,
                                TextView cardValidityValue,
                                ConstraintLayout rootLayout) {
        this.rootView = rootView;
        this.cardIbanValue = cardIbanValue;
        this.cardImage = cardImage;
        this.cardNotReadyForPaymentLayover = cardNotReadyForPaymentLayover;
        this.cardNotReadyForPaymentText = cardNotReadyForPaymentText;
        this.cardNotReadyProgress = cardNotReadyProgress;
        this.cardNumberValue = cardNumberValue;
        this.cardOwnerValue = cardOwnerValue;
        this.cardValidityValue = cardValidityValue;
    }

    /**
     * id is reassigned before every lookup, so when a check fails, control drops out of the
     * nesting with id naming exactly the missing view. For example, with card_image absent, id
     * stays card_image and nothing after it is looked up.
     */
    public static ItemBratevexBinding bind(View rootView) {
        int id = ViewIds.card_iban_label;

        TextView cardIbanLabel = rootView.findViewById(id);

        if (cardIbanLabel != null) {
            id = ViewIds.card_iban_value;

            TextView cardIbanValue = rootView.findViewById(id);

            if (cardIbanValue != null) {
                id = ViewIds.card_image;

                ImageView cardImage = rootView.findViewById(id);

                if (cardImage != null) {
                    id = ViewIds.card_not_ready_for_payment_layover;

                    ImageView cardNotReadyForPaymentLayover = rootView.findViewById(id);

                    if (cardNotReadyForPaymentLayover != null) {
                        id = ViewIds.card_not_ready_for_payment_text;

                        TextView cardNotReadyForPaymentText = rootView.findViewById(id);

                        if (cardNotReadyForPaymentText != null) {
                            id = ViewIds.card_not_ready_progress;

                            ProgressBar cardNotReadyProgress = rootView.findViewById(id);

                            if (cardNotReadyProgress != null) {
                                id = ViewIds.card_number_label;

                                TextView cardNumberLabel = rootView.findViewById(id);

                                if (cardNumberLabel != null) {
                                    id = ViewIds.card_number_value;

                                    TextView cardNumberValue = rootView.findViewById(id);

                                    if (cardNumberValue != null) {
                                        id = ViewIds.card_owner_value;

                                        TextView cardOwnerValue = rootView.findViewById(id);

                                        if (cardOwnerValue != null) {
                                            id = ViewIds.card_validity_label;

                                            TextView cardValidityLabel = rootView.findViewById(id);

                                            if (cardValidityLabel != null) {
                                                id = ViewIds.card_validity_value;

                                                TextView cardValidityValue = rootView.findViewById(id);

                                                if (cardValidityValue != null) {
                                                    // Reached only when all eleven checks have passed;
                                                    // the root must be a ConstraintLayout or this cast
                                                    // throws ClassCastException.
                                                    return new ItemBratevexBinding((
                                                            ConstraintLayout) rootView,
                                                            cardIbanLabel, cardIbanValue, cardImage,
                                                            cardNotReadyForPaymentLayover,
                                                            cardNotReadyForPaymentText,
                                                            cardNotReadyProgress,
                                                            cardNumberLabel, cardNumberValue,
                                                            cardOwnerValue, cardValidityLabel,
                                                            cardValidityValue,
                                                            (ConstraintLayout) rootView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every path that skips the return ends here, so this runs only when a view is missing.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ItemBratevexBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root that bind needs; the
        // parent, if any, only supplies layout parameters.
        View root = inflater.inflate(LayoutIds.item_bratevex, parent, false);

        // A true attachToParent with a null parent makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * These fields sit below the methods but are final like the ones above and are assigned in the
     * constructor, so they are non-null in any built instance.
     */
    public final TextView cardIbanValue;

    public final ImageView cardImage;

    public final ImageView cardNotReadyForPaymentLayover;

    public final TextView cardNotReadyForPaymentText;

    public final ProgressBar cardNotReadyProgress;

    public final TextView cardValidityValue;

    // Wurzel-View des Layouts
    @Override
    public ConstraintLayout getRoot() {
        // The same object as the view given to bind.
        return rootView;
    }
}
