/*
 * Order screen for a single credit card passed in the intent. onCreate fills the views straight
 * from that card and gives its price to the presenter's warnIfChargeable, so showProduct has
 * nothing to do. startTan submits the card through OrderDetailsPresenter. showOrderSuccess stores
 * it with its TAN transaction id and opens the TAN screen with request code 300, and
 * onActivityResult confirms the order with the TAN secret. showOrderCompleted then saves the
 * stored order again and opens OrderCompleteActivity. While progress is shown, the accept button
 * stays disabled.
 */
package de.evtavo.android.renlarix_module.ui.ordering.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import lib.wallet.module.app.R2;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.session.SessionHolder;
import app.tan.launch.TanCredentials;
import app.tan.launch.TanLauncher;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardDetails2;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.ordering.presenter.OrderDetailsPresenter;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

public class OrderDetailsCreditCardActivity extends AppCompatActivity implements OrderDetailsPresenter.OrderDetailsView {

    private static final String TAG                                   = OrderDetailsCreditCardActivity.class.getSimpleName();
    /**
     * Set from the TAN result right after confirmCreditCardOrder is called, and forwarded to
     * OrderCompleteActivity.
     */
    private String          tanTransactionId;
    private OrderDetailsPresenter presenter;
    /**
     * Card read from the "credit_card" extra. It is displayed, submitted, stored with its
     * transaction id and handed to the completion screen.
     */
    private CreditCard creditCard;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate and used only by startTan to check for a cloud id.
     */
    private AppPreferences cardStore;

    @BindView(R2.id.card_type)
    protected TextView cardTypeView;

    @BindView(R2.id.card_type_icon)
    protected ImageView cardTypeIcon;

    @BindView(R2.id.card_number)
    protected TextView cardNumberView;

    @BindView(R2.id.expired_date)
    protected TextView expiryDateView;

    @BindView(R2.id.price)
    protected TextView priceView;

    @BindView(R2.id.accept)
    protected Button acceptButton;

    /**
     * The key "credit_card" must match the one onCreate reads back with getSerializableExtra.
     */
    public static Intent createIntent(Context context, CreditCard creditCard) {
        final Intent intent = new Intent(context, OrderDetailsCreditCardActivity.class);
        intent.putExtra("credit_card", creditCard);
        return intent;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void hideProgress() {
        runOnUiThread(() -> {
            // Every end of progress re-enables accept. The work is posted to the UI thread, so
            // this can be called from any thread.
            acceptButton.setEnabled(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void showProgress() {
        runOnUiThread(() -> {
            // Disabling accept while a request runs keeps a second submit from starting.
            // Cancelling the dialog finishes the activity.
            acceptButton.setEnabled(false);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(OrderDetailsCreditCardActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(dialogInterface -> OrderDetailsCreditCardActivity.this.finish());
            }
            progressDialog.setMessage(getResources().getString(StringResourceIds.data_loading));
            progressDialog.show();
        });
    }

    @Override
    public void showError(int title, boolean withStackTrace) {
        // -1 selects the generic credit-card failure message. The recursive call then shows it
        // through the else branch.
        if (title == -1) {
            showError(StringResourceIds.error_order_creditcard_failed, withStackTrace);
        } else {
            UiHelper.showErrorResource(title, withStackTrace, this);
        }
    }

    /**
     * Left empty because everything this screen shows is set from the card in onCreate.
     */
    @Override
    public void showProduct(CardDetails2 card) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showWarning(int text) {
        // The warning replaces the accept button's label.
        acceptButton.setText(getResources().getString(text));
    }

    @Override
    public void showOrderCompleted(String orderId,  String referenceToken, String cardId) {
        // The stored order is found by its transaction id (the third argument). Its card id is then
        // set to the token id, as for giro cards, before it is saved again.
        PaymentCard orderDetails = this.presenter.findStoredOrder(cardId);
        if (orderDetails == null) {
            // When no stored order matches, an error is shown and the screen stays open.
            UiHelper.showErrorResource(StringResourceIds.error_no_creditcard_order_details_after_confirm, true, this);
        } else {
            orderDetails.setCardId(referenceToken);
            this.presenter.saveOrder(orderDetails);
            startActivity(OrderCompleteActivity.createIntent(this, tanTransactionId, creditCard));
            // Finishing here means back from the completion screen does not return to this order
            // screen.
            finish();
        }
    }

    @Override
    public void showOrderSuccess(String tanTransactionId, String referenceToken, String cloudId) {
        Log.d(TAG, "store order details, start TAN handling with transaction " + tanTransactionId + " and "
                + "Benutzerkennung " + cloudId);
        // Stores the card with its transaction id before the TAN screen opens; showOrderCompleted
        // depends on this to find the order.
        this.presenter.saveTransactionId(creditCard, tanTransactionId);
        Intent callTanInput = TanLauncher.createLoadIntent(this, cloudId, tanTransactionId, referenceToken);
        // Request code 300 is the value onActivityResult checks for.
        startActivityForResult(callTanInput, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logged for every result, including a cancelled TAN entry.
        Log.d(TAG, "TAN transaction successful, confirming order...");

        // Only request 300 returning result code -5 counts as TAN success. Anything else leaves
        // the order unconfirmed.
        if (requestCode == 300 && resultCode == -5) {
            TanCredentials userIdentityProof = TanLauncher.parseInputResult(data);

            if (userIdentityProof != null) {
                // onActivityResult runs before onResume, while the presenter is still detached
                // from onStop, so the view is reattached before the confirm call.
                this.presenter.attachView(this);
                this.presenter.confirmCreditCardOrder(userIdentityProof.getSecret());
                this.tanTransactionId = userIdentityProof.getIdentifier();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_order_details_credit_card);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(StringResourceIds.title_order_digital_card));

        creditCard = (CreditCard) getIntent().getSerializableExtra("credit_card");
        presenter = new OrderDetailsPresenter(this);
        // The card type supplies both the name resource and the icon resource.
        cardTypeView.setText(this.creditCard.getCardtype()
                                            .getNameResourceId());
        cardTypeIcon.setImageResource(this.creditCard.getCardtype().getIconResourceId());
        cardNumberView.setText(this.creditCard.getCardNumber());
        expiryDateView.setText(this.creditCard.getFormattedExpiryDate());
        priceView.setText(ConversionUtils.formatAmount(this.creditCard.getPrice()));
        // The presenter must exist before this call, so it is created above before the views are
        // filled.
        this.presenter.warnIfChargeable(this.creditCard.getPrice());

        this.cardStore = new AppPreferences(this);
    }

    @Override
    protected void onResume() {
        DebugLog.debug(TAG, "onResume()");
        super.onResume();
        // Attached here and detached in onStop, so presenter callbacks reach this view only while
        // it is started.
        this.presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        DebugLog.debug(TAG, "onStop()");
        super.onStop();
        this.presenter.detachView();
    }

    /**
     * Wired to the accept button by the view binding. If login is required, only a hint is shown.
     * With an empty cloud id, a token is fetched and saved first and the order is submitted in its
     * callback.
     */
    @OnClick
    void startTan() {
        if (SessionHolder.getInstance().isLoginRequired()) {
            UiHelper.showLoginDialog(this, getString(StringResourceIds.go_to_login_hint_add_card));
        } else {
            if (this.cardStore.getCloudId().isEmpty()) {
                this.presenter.fetchTokenAndSave(this.cardStore, () -> {
                    this.presenter.submitCreditCardOrder(creditCard);
                });

            } else {
                this.presenter.submitCreditCardOrder(creditCard);
            }
        }
    }

}
