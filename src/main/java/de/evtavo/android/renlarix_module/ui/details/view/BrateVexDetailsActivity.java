/*
 * Shows a card's details and transaction list and routes every card action through a
 * BrateVexDetailsPresenter, which reports back through the BrateVexView callbacks such as
 * showPayments, showTerminationResult and onCardDeleted. The presenter gets this view in onResume
 * and loses it in onStop, so callbacks only reach a started screen. Termination takes several
 * steps: the confirm dialog calls deleteCard, showTerminationResult opens the TAN screen with
 * request code 200, and onActivityResult passes the parsed secret to confirmTermination. Two
 * fields carry state across the lifecycle: pendingDelete skips one transaction reload after that
 * TAN round trip, and pendingAction keeps an action that waited for login so onResume can run it.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import lib.wallet.module.app.R2;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.EmptyRecyclerView;
import de.evtavo.android.renlarix_module.ui.HintSwipeRefreshLayout;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.cards.details.BrateVexDetailsPresenter;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.session.Session;
import app.session.SessionHolder;
import app.tan.launch.TanCredentials;
import app.tan.launch.TanLauncher;

import java.util.List;

/**
 * Detail screen for a bratevex. It shows owner, IBAN, card number, expiry and transactions, and
 * runs termination and verification method changes through the presenter. Both of those actions
 * ask for login first when the session needs it.
 */
public class BrateVexDetailsActivity extends AbstractCardDetailsActivity implements BrateVexDetailsPresenter.BrateVexView {

    private static final String TAG = BrateVexDetailsActivity.class.getSimpleName();

    @BindView(R2.id.account_owner_text)
    protected TextView accountOwnerDesc;

    @BindView(R2.id.card_number_value)
    protected TextView cardNumberValue;

    @BindView(R2.id.account_owner_value)
    protected TextView accountOwner;

    @BindView(R2.id.card_owner_value)
    TextView cardOwner;

    @BindView(R2.id.iban_text)
    protected TextView ibanDesc;

    @BindView(R2.id.iban_value)
    protected TextView iban;

    @BindView(R2.id.valid_thru_value)
    protected TextView valid_thru;

    @BindView(R2.id.transaction_list)
    protected EmptyRecyclerView transaction;

    @BindView(R2.id.transactions_swipe)
    protected HintSwipeRefreshLayout transactionsSwipe;

    @BindView(R2.id.refresh_transactions_hint)
    protected LinearLayout refreshTransactionsHint;

    @BindView(R2.id.no_transactions_hint)
    protected TextView noTransactionsHint;

    /**
     * Created in onCreate; showPayments checks it for null before handing over rows.
     */
    private PaymentListAdapter paymentAdapter = null;

    private BrateVexDetailsPresenter presenter = null;

    /**
     * Set just before confirmTermination. Android calls onActivityResult before onResume, so the
     * next onResume sees true, skips one transaction load and clears the flag.
     */
    private boolean pendingDelete = false;

    /**
     * Holds one of the two action constants, or null. It is set while the login dialog is shown
     * and consumed by handlePendingAction on the next onResume.
     */
    public String pendingAction;

    /**
     * Both action names are compile-time constants because handlePendingAction uses them as switch
     * case labels.
     */
    private static final String actionTerminateCard = "terminateCard";

    private static final String actionChangeAuthenticationMethod = "changeAuthenticationMethod";

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_giro_card_details;
    }

    @Override
    protected int getMenuResId() {
        return MenuIds.menu_detail_bratevex;
    }

    @Override
    protected int getDeleteItemId() {
        return ViewIds.action_terminate_bratevex;
    }

    /**
     * Does nothing when there is no card, including the parent's part. It is also called again
     * after activate or deactivate so the details match the new state.
     */
    @Override
    protected void bindCardDetails() {
        PaymentCard paymentCard = getPaymentCard();

        if(paymentCard != null) {

            super.bindCardDetails();

            accountOwner.setText(paymentCard.getAccountOwnerName());
            String ownerName = paymentCard.getOwnerName();
            // A null or empty owner name on the card both count as missing, and then the owner
            // name saved in AppPreferences is shown.
            if((ownerName == null) || ownerName.isEmpty()) {
                ownerName = new AppPreferences(getApplicationContext()).getOwnerName();
            }
            cardOwner.setText(ownerName);
            String formattedIban = UiHelper.formatAccountNumber(paymentCard.getIban());
            iban.setText(formattedIban);

            String cardNumber = UiHelper.lastElevenCharacters(paymentCard.getChipCardNumber());
            cardNumberValue.setText(cardNumber);

            String expiryDateFormatted = ConversionUtils.getTrailingSegment(paymentCard.getExpiryDate(), paymentCard.isCreditCard());
            valid_thru.setText(expiryDateFormatted);
        }
    }

    /**
     * The presenter supplies the transaction, amount and Benutzerkennung, and all three go
     * unchanged into the TAN launch intent.
     */
    @Override
    public void showTerminationResult(String result, String amount, String benutzerkennung) {
        DebugLog.debug("AbstractCardDetailsActivity", "starting TAN handling with transaction " + result + " and Benutzerkennung " + benutzerkennung);
        Intent intent = TanLauncher.createLoadIntent(this,
                benutzerkennung,
                result,
                amount);
        // The request code 200 must match the check in onActivityResult, or the TAN result is
        // ignored.
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(TAG, "TAN transaction successful, confirm order");

        // Anything other than this request code, result code -5 and a non-null parse ends here
        // with nothing confirmed.
        if (requestCode == 200) {
            if (resultCode == -5) {
                TanCredentials credentials = TanLauncher.parseInputResult(data);
                if (credentials != null) {
                    // onStop detached the view while the TAN screen covered this one, so it is
                    // attached again before confirming. Otherwise the presenter's answer would
                    // have no view.
                    presenter.setView(this);
                    pendingDelete = true;
                    presenter.confirmTermination(credentials.getSecret());
                }
            }
        }

    }

    /**
     * The bound views are used straight after super.onCreate, so they must be bound by the time it
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This can run before the presenter exists because the refresh lambda reads the presenter
        // field only when a refresh fires.
        setupSwipeRefresh();

        presenter = new BrateVexDetailsPresenter(this);

        paymentAdapter = new PaymentListAdapter(this, LayoutIds.item_transaction);
        transaction.setAdapter(paymentAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        transaction.setLayoutManager(layoutManager);
        transaction.setNestedScrollingEnabled(false);
        transaction.setHasFixedSize(true);
        // Two empty-state hints: the list shows noTransactionsHint, and the swipe layout shows
        // refreshTransactionsHint whenever showPayments marks its hint visible.
        transaction.setEmptyView(noTransactionsHint);
        transactionsSwipe.setEmptyView(refreshTransactionsHint);
    }

    /**
     * Terminate and change-verification both check the session first. If login is required, they
     * store pendingAction and show the login hint, and handlePendingAction resumes the action on
     * return. Deactivate and reactivate act at once, then rebuild the menu and rebind the details.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();
        if (id == ViewIds.action_terminate_bratevex) {
            boolean loginRequired = SessionHolder.getInstance().isLoginRequired();
            if(loginRequired) {
                pendingAction = actionTerminateCard;
                runOnUiThread(() -> UiHelper.showLoginDialog(BrateVexDetailsActivity.this, getString(StringResourceIds.go_to_login_hint_terminate_bratevex)));
            } else {
                showTerminateDialog();
            }
            return true;
        } else if (id == ViewIds.action_deactivate_card) {
            this.presenter.deactivateCard(getPaymentCard());
            invalidateOptionsMenu();
            bindCardDetails();
            return true;
        } else if (id == ViewIds.action_reactivate_card) {
            this.presenter.activateCard(getPaymentCard());
            invalidateOptionsMenu();
            bindCardDetails();
            return true;
        } else if (id == ViewIds.action_change_cvmmode) {
            boolean loginRequired = SessionHolder.getInstance().isLoginRequired();
            if(loginRequired) {
                pendingAction = actionChangeAuthenticationMethod;
                runOnUiThread(() -> UiHelper.showLoginDialog(BrateVexDetailsActivity.this, getString(StringResourceIds.go_to_login_hint_change_cvmmode_bratevex)));
            } else {
                showCvmModeDialog();
            }
            return true;
        }
        // Any other item is reported as not handled.
        return false;
    }

    /**
     * The verification change item shows only for a card activated from HCE that is not marked for
     * deletion and supports CDCVM. In every other case it is hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (getPaymentCard().isActivatedFromHCE() && !getPaymentCard().isToBeDeleted() && getPaymentCard().isCdcvmAble()) {
            menu.findItem(ViewIds.action_change_cvmmode).setVisible(true);
        } else {
            menu.findItem(ViewIds.action_change_cvmmode).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Attaches the view on every resume to pair with the detach in onStop. It then loads
     * transactions and runs any action that waited for login.
     */
    @Override
    protected void onResume() {
        DebugLog.debug(TAG, "onResume() deleteCard -> " + pendingDelete);

        super.onResume();
        presenter.setView(this);

        if (!pendingDelete) {
            // The swipe refresh listener passes true instead.
            presenter.loadTransactions(false);
        } else {
            pendingDelete = false;
        }

        handlePendingAction();
    }


    @Override
    protected void onStop() {
        DebugLog.debug(TAG, "onStop()");
        presenter.detachView();
        super.onStop();
    }

    /**
     * The argument is a string resource id, so setText(int) shows the resolved text in the
     * inherited cardCvmMode view.
     */
    @Override
    public void showAuthMethodName(int authMethodName) {
        cardCvmMode.setText(authMethodName);
    }

    @Override
    public void showPayments(List<TransactionRecord> payments) {
        PaymentCard paymentCard = getPaymentCard();
        // Pull-to-refresh is allowed only for a card activated from HCE, and any running refresh
        // indicator is stopped.
        this.transactionsSwipe.setEnabled(paymentCard.isActivatedFromHCE());
        this.transactionsSwipe.setRefreshing(false);

        if (this.paymentAdapter != null) {
            this.paymentAdapter.setItems(payments);
            // A null list and an empty list both show the refresh hint. The adapter treats null as
            // zero rows.
            this.transactionsSwipe.setHintVisible(payments == null || payments.isEmpty());
            this.paymentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every presenter message is shown in the login dialog, whatever its text.
     */
    @Override
    public void showMessage(int messageRes) {
        UiHelper.showLoginDialog(BrateVexDetailsActivity.this, getString(messageRes));
    }

    @Override
    public void onCardDeleted() {
        runOnUiThread(() -> {
            Dialog deleteResultDialog = UiHelper.createInfoDialog(BrateVexDetailsActivity.this, getString(StringResourceIds.terminate_bratevex_successful_text));
            // Closing the success dialog opens the overview and finishes this screen.
            deleteResultDialog.setOnDismissListener(dialog -> startOverviewAndFinish());
            deleteResultDialog.show();
        });

        hideLoading();
    }

    /**
     * The dialog is built and shown on the UI thread because the presenter may call this from
     * elsewhere.
     */
    @Override
    public void showActiveCardError() {
        runOnUiThread(() -> UiHelper.createSimpleAlertDialog(BrateVexDetailsActivity.this,
                getString(StringResourceIds.deactivate_card_text),
                false).show());
    }

    /**
     * The visibility of the CDCVM check icon holds the choice. The initial state marks the card's
     * current method, each button switches the icons and backgrounds, and confirm reads the icon.
     * INVISIBLE, so the icons keep their layout space.
     */
    public AlertDialog createCvmModeDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.dialog_choose_cvmmode, null);

        final ImageView selectedCDCVM = (ImageView) dialogView.findViewById(ViewIds.image_cdcvm_active);
        final ImageView selectedOnline = (ImageView) dialogView.findViewById(ViewIds.image_online_pin_active);
        final RelativeLayout btnCDCVM = (RelativeLayout) dialogView.findViewById(ViewIds.button_cdcvm);
        final RelativeLayout btnOnline = (RelativeLayout) dialogView.findViewById(ViewIds.button_online_pin);

        // Any method other than CDCVM starts the dialog with online PIN marked as selected.
        if (getPaymentCard().getAuthenticationMethod().equals(PaymentCard.AuthenticationMethod.CDCVM)) {
            selectedOnline.setVisibility(View.INVISIBLE);
            btnCDCVM.setBackgroundColor(Color.LTGRAY);
        } else {
            selectedCDCVM.setVisibility(View.INVISIBLE);
            btnOnline.setBackgroundColor(Color.LTGRAY);
        }

        btnCDCVM.setOnClickListener((View v) -> {
            selectedCDCVM.setVisibility(View.VISIBLE);
            btnCDCVM.setBackgroundColor(Color.LTGRAY);
            selectedOnline.setVisibility(View.INVISIBLE);
            btnOnline.setBackgroundColor(Color.WHITE);
        });

        btnOnline.setOnClickListener((View v) -> {
            selectedOnline.setVisibility(View.VISIBLE);
            btnOnline.setBackgroundColor(Color.LTGRAY);
            selectedCDCVM.setVisibility(View.INVISIBLE);
            btnCDCVM.setBackgroundColor(Color.WHITE);
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(StringResourceIds.cvmmode_selection));
        builder.setView(dialogView);
        builder.setNegativeButton(getText(StringResourceIds.cancel), (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(getString(StringResourceIds.cvmmode_change_confirmation), (dialog, which) -> {
            // 1 when CDCVM is selected, 2 for online PIN
            presenter.updateMethodOfVerification(selectedCDCVM.getVisibility() == View.VISIBLE ? 1 : 2);
            dialog.dismiss();
        });
        // Without cancel, only the two buttons close the dialog, so a choice is either confirmed
        // or dropped explicitly.
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Runs the stored action only if login is no longer required. The field is cleared in every
     * case, so a login that failed or was abandoned drops the action. Example: terminate is tapped
     * while login is required, so pendingAction becomes terminateCard; after login onResume shows
     * the terminate dialog and sets it back to null.
     */
    private void handlePendingAction() {
        String action = pendingAction;
        if(action == null) return;

        Session sessionHolder = SessionHolder.getInstance();

        if(!sessionHolder.isLoginRequired()) {
            switch (action) {
                case actionTerminateCard:
                    showTerminateDialog();
                    break;
                case actionChangeAuthenticationMethod:
                    showCvmModeDialog();
                    break;
            }
        }

        // reset
        pendingAction = null;
    }

    /**
     * Built inside runOnUiThread, so this can be called from any thread.
     */
    private void showCvmModeDialog() {
        runOnUiThread(() -> {
            Dialog dialog = createCvmModeDialog();
            dialog.show();
        });
    }

    /**
     * OK hands off to presenter.deleteCard, which starts termination. Cancel closes the dialog
     * without side effects.
     */
    private void showTerminateDialog() {
        runOnUiThread(() -> {
            UiHelper.showTwoButtonDialogOnUi(this,
                    this.getString(StringResourceIds.hinweis),
                    this.getString(StringResourceIds.terminate_bratevex_text),
                    this.getString(StringResourceIds.cancel),
                    () -> {
                        // nothing to do on cancel
                    },
                    this.getString(StringResourceIds.ok),
                    presenter::deleteCard);
        });
    }

    /**
     * A pull gives loadTransactions true, while onResume gives false.
     */
    private void setupSwipeRefresh() {
        transactionsSwipe.setOnRefreshListener(() -> presenter.loadTransactions(true));
    }

    /**
     * The card goes into the intent through the inherited putPaymentCardExtra, which is where
     * getPaymentCard later reads it from.
     */
    public static Intent createIntent(Context context, PaymentCard card) {
        Intent intent = new Intent(context, BrateVexDetailsActivity.class);
        putPaymentCardExtra(intent, card);
        return intent;
    }

}
