/*
 * Connects a CardsOverviewActivity to its inflated layout. The constructor looks up each required
 * view in source by id, checks that it has the expected class, and stores it in the matching field
 * of target. It then attaches debounced click listeners that forward taps to the target's handler
 * methods. A missing view or a view of the wrong class makes the Utils lookup fail, and the
 * description string is used in that failure's message. The layout must already be inflated in
 * source, and the target's fields are usable only after the constructor returns.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.evtavo.android.renlarix_module.ui.EmptyRecyclerView;
import de.evtavo.android.renlarix_module.ui.HintSwipeRefreshLayout;

import app.resources3.ViewIds;

/**
 * Keeps no state of its own; every result of the binding is written into the target passed to the
 * constructor.
 */
public class CardsOverviewActivity_ViewBinding implements Unbinder {
    public CardsOverviewActivity_ViewBinding(final CardsOverviewActivity target, View source) {
        target.emptyText = Utils.findRequiredViewAsType(source, ViewIds.cardsoverview_empty_text, "field 'emptyText'", TextView.class);
        // The express payment view is fetched once as a plain View and used twice: castView stores
        // it in expressPaymentLayout, and the same instance receives the click listener, which is
        // why the description names both the field and the method.
        View view = Utils.findRequiredView(source, ViewIds.layout_express_payment, "field 'expressPaymentLayout' and method 'showExpressZahlungDialog'");
        target.expressPaymentLayout = Utils.castView(view, ViewIds.layout_express_payment, "field 'expressPaymentLayout'", RelativeLayout.class);
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled on the main thread, so a quick double tap calls showExpressZahlungDialog only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showExpressZahlungDialog();
            }
        });
        target.activeCardLayout = Utils.findRequiredViewAsType(source, ViewIds.active_card_layout, "field 'activeCardLayout'", ConstraintLayout.class);
        target.overviewMainLayout = Utils.findRequiredViewAsType(source, ViewIds.overview_main_layout, "field 'overviewMainLayout'", RelativeLayout.class);
        target.recyclerViewCardStack = Utils.findRequiredViewAsType(source, ViewIds.recycler_view_card_stack, "field 'recyclerViewCardStack'", RecyclerView.class);
        target.cardStackLayout = Utils.findRequiredViewAsType(source, ViewIds.card_stack_layout, "field 'cardStackLayout'", RelativeLayout.class);
        // The card_image id is also used inside the express payment list rows, but this lookup
        // searches only source, the activity's own hierarchy.
        target.imageActiveCard = Utils.findRequiredViewAsType(source, ViewIds.card_image, "field 'imageActiveCard'", ImageView.class);
        target.cardNotReadyForPaymentText = Utils.findRequiredViewAsType(source, ViewIds.card_not_ready_for_payment_text, "field 'cardNotReadyForPaymentText'", TextView.class);
        target.cardNotReadyForPaymentLayover = Utils.findRequiredViewAsType(source, ViewIds.card_not_ready_for_payment_layover, "field 'cardNotReadyForPaymentLayover'", ImageView.class);
        target.progressImageLoader = Utils.findRequiredViewAsType(source, ViewIds.progress_image_loader, "field 'progressImageLoader'", ProgressBar.class);
        target.transactionsSwipe = Utils.findRequiredViewAsType(source, ViewIds.transactions_swipe, "field 'transactionsSwipe'", HintSwipeRefreshLayout.class);
        target.refreshTransactionsHint = Utils.findRequiredViewAsType(source, ViewIds.refresh_transactions_hint, "field 'refreshTransactionsHint'", LinearLayout.class);
        target.noTransactionsHint = Utils.findRequiredViewAsType(source, ViewIds.no_transactions_hint, "field 'noTransactionsHint'", TextView.class);
        // The cast requires the layout to declare an EmptyRecyclerView here; a plain RecyclerView
        // would fail the type check.
        target.activeCardTransactionsRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.active_card_last_transactions, "field 'activeCardTransactionsRecyclerView'", EmptyRecyclerView.class);
        target.activeCardImageLayout = Utils.findRequiredViewAsType(source, ViewIds.active_card_image_layout, "field 'activeCardImageLayout'", ConstraintLayout.class);
        // The field name and the id differ (brateVexTextLayout comes from giro_card_text_layout),
        // so search by the id when tracing this view in the layout.
        target.brateVexTextLayout = Utils.findRequiredViewAsType(source, ViewIds.giro_card_text_layout, "field 'brateVexTextLayout'", LinearLayout.class);
        target.giroData = Utils.findRequiredViewAsType(source, ViewIds.giro_data, "field 'giroData'", TextView.class);
        target.creditCardTextLayout = Utils.findRequiredViewAsType(source, ViewIds.credit_card_text_layout, "field 'creditCardTextLayout'", ConstraintLayout.class);
        target.creditActiveCardNumber = Utils.findRequiredViewAsType(source, ViewIds.credit_number, "field 'creditActiveCardNumber'", TextView.class);
        // Despite its name, nfcInfoText holds a LinearLayout bound to nfc_info_frame, not a
        // TextView.
        target.nfcInfoText = Utils.findRequiredViewAsType(source, ViewIds.nfc_info_frame, "field 'nfcInfoText'", LinearLayout.class);
        target.lastTransactionsLabel = Utils.findRequiredViewAsType(source, ViewIds.text_last_transactions, "field 'lastTransactionsLabel'", TextView.class);
        target.kkaNotification = Utils.findRequiredViewAsType(source, ViewIds.text_kka_notification, "field 'kkaNotification'", TextView.class);
        // This view and the two after it are bound only for clicks; their View references are not
        // stored on the target, so the activity has no field for them.
        Utils.findRequiredView(source, ViewIds.card_details_layout, "method 'onActiveCardDetailsClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActiveCardDetailsClicked();
            }
        });
        Utils.findRequiredView(source, ViewIds.kka_notification_layout, "method 'goToKKAInBanking'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToKKAInBanking();
            }
        });
        Utils.findRequiredView(source, ViewIds.nfc_settings_button, "method 'goToNFCSettings'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToNFCSettings();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
