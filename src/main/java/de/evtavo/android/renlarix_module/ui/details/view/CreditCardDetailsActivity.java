/*
 * Shows the details of a credit card and runs its delete, deactivate and reactivate actions
 * through a CreditCardDetailsPresenter. The overridden getters give AbstractCardDetailsActivity
 * the layout, menu and delete item, and bindCardDetails adds the digital card number and validity.
 * The presenter gets this view in onResume, loses it in onStop, and reports back through
 * onCardDeleted and onActiveCardDeactivated. A delete requested while a login is required is
 * deferred: pendingAction is set, the login dialog is shown, and handlePendingAction shows the
 * delete confirmation at a later resume once no login is required.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import lib.wallet.module.app.R2;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.cards.details.CreditCardDetailsPresenter;
import de.evtavo.android.renlarix_module.ui.cards.details.CreditCardDetailsPresenter.CreditCardView;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.session.SessionHolder;

/**
 * Anzeigeaktivität für Detailansicht einer Kreditkarte.
 */
public class CreditCardDetailsActivity extends AbstractCardDetailsActivity implements CreditCardView {

    @BindView(R2.id.digital_cardnumber_value)
    TextView digitalCreditcardNumber;

    @BindView(R2.id.text_kka_notification)
    TextView kkaNotificationText;

    @BindView(R2.id.valid_thru_value)
    TextView validThru;

    private CreditCardDetailsPresenter cardActionPresenter;
    private final String TAG = CreditCardDetailsActivity.class.getSimpleName();
    /**
     * Names an action to run at the next onResume; only "terminateCard" is handled.
     */
    private String pendingAction;

    public static Intent createIntent(Context context, PaymentCard card) {
        Intent intent = new Intent(context, CreditCardDetailsActivity.class);
        putPaymentCardExtra(intent, card);
        return intent;
    }

    /**
     * The presenter is created once per activity instance but only gets the view in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kkaNotificationText.setVisibility(View.VISIBLE);
        cardActionPresenter = new CreditCardDetailsPresenter(this);
    }

    /**
     * The view is attached before handlePendingAction, so a deferred delete confirmation can reach
     * the presenter.
     */
    @Override
    protected void onResume() {
        DebugLog.debug(TAG, "onResume()");
        super.onResume();
        cardActionPresenter.setView(this);
        handlePendingAction();
    }

    /**
     * The view is detached here and attached again in onResume, so it is attached only between
     * those two calls.
     */
    @Override
    protected void onStop() {
        DebugLog.debug(TAG, "onStop()");
        cardActionPresenter.detachView();
        super.onStop();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_credit_card_details;
    }

    @Override
    protected int getMenuResId() {
        return MenuIds.menu_detail_creditcard;
    }

    @Override
    protected int getDeleteItemId() {
        return ViewIds.action_delete_creditcard;
    }

    /**
     * Without a card nothing is bound, not even the base fields; with one, the base fields are
     * bound first.
     */
    @Override
    protected void bindCardDetails() {
        PaymentCard card = getPaymentCard();
        if (card != null) {
            super.bindCardDetails();
            digitalCreditcardNumber.setText(card.getDigitalCardNumber());
            String validDate = ConversionUtils.getTrailingSegment(card.getExpiryDate(), card.isCreditCard());
            validThru.setText(validDate);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_delete_creditcard) {
            // While SessionHolder requires a login, deletion is deferred: pendingAction is set and
            // the login dialog is shown. Otherwise confirmation is asked at once.
            if (SessionHolder.getInstance().isLoginRequired()) {
                pendingAction = "terminateCard";
                runOnUiThread(() -> {
                    UiHelper.showLoginDialog(
                            this,
                            getString(StringResourceIds.go_to_login_hint_delete_credit_card));
                });
            } else {
                showDeleteConfirmation();
            }
            return true;
        } else if (itemId == ViewIds.action_deactivate_card) {
            // After deactivating or reactivating, the menu is rebuilt and the details redrawn, so
            // the menu items and card data follow the new state.
            cardActionPresenter.deactivateCard(getPaymentCard());
            invalidateOptionsMenu();
            bindCardDetails();
            return true;
        } else if (itemId == ViewIds.action_reactivate_card) {
            cardActionPresenter.activateCard(getPaymentCard());
            invalidateOptionsMenu();
            bindCardDetails();
            return true;
        } else{
            return false;
        }
    }

    private void showDeleteConfirmation() {
        runOnUiThread(() -> {
            AlertDialog dialog = createDeleteDialog(this, getString(StringResourceIds.delete_creditcard_text, getPaymentCard().getCardNumber()));
            dialog.show();
        });
    }

    /**
     * Back and outside taps don't close the dialog; OK deletes through the presenter, which
     * reports back through onCardDeleted, and the neutral button only closes the dialog.
     */
    public AlertDialog createDeleteDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Default_AlertDialog);
        builder.setTitle(StringResourceIds.hinweis);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> cardActionPresenter.deleteCard());
        builder.setNeutralButton(android.R.string.no, (dialog, id) -> dialog.dismiss());
        builder.setCancelable(false);
        return builder.create();
    }

    private void handlePendingAction() {
        if (pendingAction != null && !SessionHolder.getInstance().isLoginRequired()) {
            // The pending action runs only when no login is required at this resume.
            switch (pendingAction) {
                case "terminateCard":
                    showDeleteConfirmation();
                    break;
                default:
                    break;
            }
        }
        // Cleared unconditionally, so a pending action is tried at most once. It is dropped if a
        // login is still required.
        pendingAction = null;
    }

    @OnClick
    void goToKKAInBanking() {
        UiHelper.openBankingApp(this);
    }


    /**
     * Implementierung der Kreditkarten Aktionen.
     */

    @Override
    public void onCardDeleted() {
        // Posted to the UI thread, so the presenter can call it from any thread; the success text
        // names the deleted card's number, read from getPaymentCard.
        runOnUiThread(() -> {
            Dialog infoDialog = UiHelper.createInfoDialog(
                    this,
                    getString(StringResourceIds.delete_creditcard_successful_text, getPaymentCard().getCardNumber()));
            // The overview opens once the dialog is closed.
            infoDialog.setOnDismissListener(dialog -> {
                startOverviewAndFinish();
            });
            infoDialog.show();
        });
    }

    @Override
    public void onActiveCardDeactivated() {
        // Posted to the UI thread like onCardDeleted; it only shows the deactivation text.
        runOnUiThread(() -> {
            UiHelper.createSimpleAlertDialog(this, getString(StringResourceIds.deactivate_card_text), false).show();
        });
    }
}
