/*
 * Binds the activity_remote_payment layout, which holds a paged card view with its dots indicator,
 * the transaction amount and merchant texts, and confirm, decline and quit buttons. bind looks up
 * each required child under the root in a fixed order and throws, naming the first missing one.
 * Otherwise it builds the instance through the private constructor, and the inflate overloads
 * create the tree first and then call bind. Every public field of a built instance is therefore
 * non-null and belongs to the tree returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public final class ActivityRemotePaymentBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ViewPager2 cardPager;

    public final MaterialButton remotePayConfirm;

    /**
     * Filled from the view with id remote_pay_decline, so the field name differs from the id.
     */
    public final MaterialButton declineButton;

    /**
     * Filled from the view with id remote_pay_quit.
     */
    public final MaterialButton quitButton;

    public final SpringDotsIndicator springDotsIndicator;

    public final TextView transactionAmount;

    public final TextView transactionMerchant;

    private ActivityRemotePaymentBinding(ConstraintLayout rootView, TextView cardName,
        ViewPager2 cardPager, TextView merchantType, MaterialButton remotePayConfirm,
        MaterialButton remotePayDecline, ConstraintLayout constraintLayout, MaterialButton remotePayQuit,
        SpringDotsIndicator springDotsIndicator, TextView title, TextView transactionAmount,
        TextView transactionMerchant) {
        this.root = rootView;
        this.cardPager = cardPager;
        this.remotePayConfirm = remotePayConfirm;
        this.declineButton = remotePayDecline;
        this.quitButton = remotePayQuit;
        this.springDotsIndicator = springDotsIndicator;
        this.transactionAmount = transactionAmount;
        this.transactionMerchant = transactionMerchant;
    }

    public static ActivityRemotePaymentBinding bind(View view) {
        int id;

        // A break jumps to the throw below with id left at the failed lookup. Reaching the return
        // means all ten lookups succeeded.
        missingId: {
            id = ViewIds.card_name;
            TextView cardName = view.findViewById(id);
            if (cardName == null) {
                break missingId;
            }

            id = ViewIds.card_pager;
            ViewPager2 cardPager = view.findViewById(id);
            if (cardPager == null) {
                break missingId;
            }

            id = ViewIds.merchant_type;
            TextView merchantType = view.findViewById(id);
            if (merchantType == null) {
                break missingId;
            }

            id = ViewIds.remote_pay_confirm;
            MaterialButton remotePayConfirm = view.findViewById(id);
            if (remotePayConfirm == null) {
                break missingId;
            }

            id = ViewIds.remote_pay_decline;
            MaterialButton remotePayDecline = view.findViewById(id);
            if (remotePayDecline == null) {
                break missingId;
            }

            // This is not a lookup: the root view itself serves as the container layout, so it can
            // never be reported missing. The cast throws ClassCastException if the root is not a
            // ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;

            id = ViewIds.remote_pay_quit;
            MaterialButton remotePayQuit = view.findViewById(id);
            if (remotePayQuit == null) {
                break missingId;
            }

            id = ViewIds.spring_dots_indicator;
            SpringDotsIndicator springDotsIndicator = view.findViewById(id);
            if (springDotsIndicator == null) {
                break missingId;
            }

            id = ViewIds.title;
            TextView title = view.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.transactionAmount;
            TextView transactionAmount = view.findViewById(id);
            if (transactionAmount == null) {
                break missingId;
            }

            id = ViewIds.transactionMerchant;
            TextView transactionMerchant = view.findViewById(id);
            if (transactionMerchant == null) {
                break missingId;
            }

            return new ActivityRemotePaymentBinding((ConstraintLayout) view, cardName, cardPager, merchantType,
                    remotePayConfirm, remotePayDecline, constraintLayout, remotePayQuit, springDotsIndicator,
                    title, transactionAmount, transactionMerchant);
        }
        // getResourceName maps the id kept from the failed lookup back to its resource name, so a
        // missing spring_dots_indicator gives a message naming that entry.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityRemotePaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRemotePaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root rather than the parent.
        // The parent only shapes the root's layout parameters, and attaching is done below.
        View root = inflater.inflate(LayoutIds.activity_remote_payment, parent, false);
        // Requires a non-null parent when true, or addView throws NullPointerException.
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
