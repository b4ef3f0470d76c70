/*
 * Shows one payment card's details on screen. Subclasses supply the layout, menu and delete-item
 * ids. onCreate inflates the layout, binds the views, reads the card from the launching intent and
 * fills in its type, authentication method, image and status. The options menu appears only for
 * credit cards or cards with a chip card number, and its delete, deactivate and reactivate items
 * follow the card's state. Back and toolbar-up both return to the cards overview and close this
 * screen. The progress dialog and the hint dialog are each created once and reused.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import lib.wallet.module.app.R2;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;

import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;

public abstract class AbstractCardDetailsActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading call and reused afterwards; hideLoading only cancels it, so
     * a later showLoading shows the same instance again.
     */
    private ProgressDialog progressDialog;

    @BindView(R2.id.card_image)
    ImageView cardImage;

    @BindView(R2.id.card_status)
    TextView cardStatusText;

    @BindView(R2.id.card_status_layover)
    ImageView cardStatusLayover;

    @BindView(R2.id.card_type)
    TextView cardType;

    @BindView(R2.id.card_type_icon)
    ImageView cardTypeIcon;

    @BindView(R2.id.cvmmode_value)
    TextView cardCvmMode;

    @BindView(R2.id.icon_cdcvm_info)
    ImageView iconCdcvmInfo;

    /**
     * Built on the first tap of the info icon and reused on later taps, so its text and position
     * come from the card state and layout at that first tap.
     */
    private Dialog cdcvmInfoDialog;

    /**
     * Read from the intent in onCreate and dereferenced by the binding, menu and error methods, so
     * launchers must set it with putPaymentCardExtra.
     */
    private PaymentCard paymentCard;

    public AbstractCardDetailsActivity() {
        getClass().getSimpleName();
    }

    /**
     * Routes toolbar-up through onBackPressed so both lead to the overview; returning true marks
     * the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Back in Toolbar pressed
        onBackPressed();
        return true;
    }
    protected void startOverviewAndFinish() {
        Intent intent = CardsOverviewActivity.createIntent(this, true);
        // CLEAR_TOP brings an overview instance already in the task to the top and removes the
        // activities above it, instead of stacking a second overview.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Closes this screen as well, in case it was not above the overview and so was not
        // cleared.
        finish();
    }

    /**
     * Must use the same "paymentcard" key that onCreate reads back; returns the same intent so
     * calls can be chained.
     */
    protected static Intent putPaymentCardExtra(Intent intent, PaymentCard paymentCard) {
        intent.putExtra("paymentcard", paymentCard);
        return intent;
    }

    /**
     * Only location[1], the anchor's screen y, is used. For example, an anchor at y=640 places the
     * dialog's top 640 pixels down, against the start edge.
     */
    protected Dialog createCdcvmHintDialog(int[] location, int messageResId) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_cdcvm_hint);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView hintTextView = dialog.findViewById(ViewIds.cdcvm_info_hint);
        hintTextView.setText(messageResId);

        // A transparent window background lets only the hint layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.y = location[1];
        wlp.gravity = Gravity.START | Gravity.TOP;
        // Clearing this flag keeps the screen behind the hint undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        return dialog;
    }

    /**
     * Posts to the UI thread, so it may be called from a background thread; it does nothing if
     * showLoading never ran.
     */
    public void hideLoading() {
        runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        });
    }

    /**
     * The status text and its overlay share one visibility: both are hidden when the card is ready
     * for payment; otherwise the status text is set first and then both are shown.
     */
    protected void updateCardImageAndStatus() {
        CardImageLoader.getInstance(this).loadCardImage(cardImage, paymentCard);
        int cardStatusVisibility;
        if (paymentCard.isReadyForPayment()) {
            cardStatusVisibility = View.GONE;
        } else {
            cardStatusText.setText(paymentCard.getCardStatusText(this));
            cardStatusVisibility = View.VISIBLE;
        }
        cardStatusText.setVisibility(cardStatusVisibility);
        cardStatusLayover.setVisibility(cardStatusVisibility);
    }

    /**
     * Posts to the UI thread. It builds a non-cancelable, indeterminate dialog only once, but sets
     * the loading message on every call.
     */
    public void showLoading() {
        runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setMessage(getResources().getString(StringResourceIds.data_loading));
            progressDialog.show();
        });
    }

    protected void bindCardDetails() {
        cardType.setText(paymentCard.getCardtype().getNameResourceId());
        cardTypeIcon.setImageResource(paymentCard.getCardtype().getIconResourceId());
        cardCvmMode.setText(paymentCard.getAuthenticationMethod().getNameResourceId());
        updateCardImageAndStatus();
    }

    protected abstract int getLayoutResId();

    protected abstract int getMenuResId();

    /**
     * Must name an item of the menu from getMenuResId, because onPrepareOptionsMenu disables the
     * found item without a null check once the card is marked for deletion.
     */
    protected abstract int getDeleteItemId();

    /**
     * -1 means "pick the default": it becomes the card-kind termination-failed text and recurses
     * once into the else branch. For example, -1 on a credit card shows
     * error_termination_creditcard_failed.
     */
    public void showError(int errorTextResId, boolean finish) {
        if (errorTextResId == -1) {
            if (paymentCard.isCreditCard()) {
                showError(StringResourceIds.error_termination_creditcard_failed, finish);
            } else {
                showError(StringResourceIds.error_termination_bratevex_failed, finish);
            }
        } else {
            UiHelper.showErrorResource(errorTextResId, finish, this);
        }
    }

    public PaymentCard getPaymentCard() {
        return paymentCard;
    }

    @Override
    public void onBackPressed() {
        startOverviewAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the views inside it; the
        // card must be read before bindCardDetails uses it.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);

        paymentCard = (PaymentCard) getIntent().getSerializableExtra("paymentcard");
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setTitle(getString(StringResourceIds.carddetails));
        bindCardDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false leaves the screen without an options menu.
        if (paymentCard.isCreditCard() || paymentCard.getChipCardNumber() != null) {
            getMenuInflater().inflate(getMenuResId(), menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (paymentCard.isToBeDeleted()) {
            menu.findItem(getDeleteItemId()).setEnabled(false);
        }
        // The activation items are handled only when the menu has both of them. There are three
        // states: not activated from HCE hides both, deactivated by the user shows only
        // reactivate, and otherwise only deactivate is shown.
        if (null != menu.findItem(ViewIds.action_reactivate_card) && null != menu.findItem(ViewIds.action_deactivate_card)) {
            if (!paymentCard.isActivatedFromHCE()) {
                menu.findItem(ViewIds.action_deactivate_card).setVisible(false);
                menu.findItem(ViewIds.action_reactivate_card).setVisible(false);
            } else if (paymentCard.isDeactivatedByUser()) {
                menu.findItem(ViewIds.action_deactivate_card).setVisible(false);
                menu.findItem(ViewIds.action_reactivate_card).setVisible(true);
            } else {
                menu.findItem(ViewIds.action_deactivate_card).setVisible(true);
                menu.findItem(ViewIds.action_reactivate_card).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * No ids are given here; the generated binding attaches this method to the icon_cdcvm_info
     * view.
     */
    @OnClick
    void showCdcvmInfoDialog() {
        if (null == cdcvmInfoDialog) {
            int[] location = new int[2];
            cardCvmMode.getLocationOnScreen(location);
            int messageResId;

            // Credit cards get the CDCVM or PIN hint. Other cards get the CDCVM hint, a separate
            // hint for ONLINE_PIN on CDCVM-capable cards, and otherwise the PIN hint.
            if(paymentCard.isCreditCard()) {
                if (paymentCard.getAuthenticationMethod().equals(PaymentCard.AuthenticationMethod.CDCVM)) {
                    messageResId = StringResourceIds.cdcvm_info_hint_creditcard;
                } else {
                    messageResId = StringResourceIds.pin_info_hint_creditcard;
                }
            } else {
                if (paymentCard.getAuthenticationMethod().equals(PaymentCard.AuthenticationMethod.CDCVM)) {
                    messageResId = StringResourceIds.cdcvm_info_hint_bratevex;
                } else if(paymentCard.getAuthenticationMethod().equals(PaymentCard.AuthenticationMethod.ONLINE_PIN) && paymentCard.isCdcvmAble()) {
                    messageResId = StringResourceIds.cdcvmable_pin_info_hint_bratevex;
                } else {
                    messageResId = StringResourceIds.pin_info_hint_bratevex;
                }

            }
            cdcvmInfoDialog = createCdcvmHintDialog(location, messageResId);
        }
        cdcvmInfoDialog.show();
    }
}
