/*
 * Lets the user switch express payment on or off and choose the card it uses. onCreate reads the
 * preselected card id and the card list from the launching intent and builds an
 * ExpressPaymentSwitchPresenter, which is attached in onResume and detached in onPause. The
 * presenter drives the screen through the ExpressPaymentView callbacks such as showCards,
 * showNoCards, setExpressCard and hideExpressPaymentDetails. expressCardId is the shared current
 * choice: it comes from the intent, changes on card taps reported by the list adapter or through
 * setDefaultCardId, and decides whether the switch starts checked. Saving or resetting the default
 * card runs on an io thread, and the views are restored on the main thread once that finishes.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import lib.wallet.module.app.R2;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.overview.presenter.ExpressPaymentSwitchPresenter;

import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ExpressPaymentActivity extends AppCompatActivity implements ExpressPaymentSwitchPresenter.ExpressPaymentView, ExpressPaymentListAdapter.CardSelectionListener {
    @BindView(R2.id.express_payment_deactivated_text) TextView expressPaymentDeactivatedTextView;
    @BindView(R2.id.switch_express_payment) Switch expressPaymentSwitch;
    @BindView(R2.id.express_payment_loading_view) RelativeLayout expressPaymentLoadingView;
    /**
     * Id of the card chosen for express payment; null means none is preselected, which leaves the
     * switch unchecked in showCards.
     */
    private String expressCardId;
    private ExpressPaymentSwitchPresenter presenter;
    @BindView(R2.id.express_payment_list) RecyclerView expressPaymentList;
    /**
     * Set by showCards to the list the presenter delivered, and handed back to it through
     * getCards.
     */
    private List<PaymentCard> cards;
    private ExpressPaymentListAdapter adapter;

    /**
     * Opens the overview with createIntent(this, true) and the flag set below, then finishes so
     * this screen is removed.
     */
    private void navigateToOverview() {
        Intent intent = CardsOverviewActivity.createIntent(this, true);
        intent.setFlags(67108864);
        startActivity(intent);
        finish();
    }

    /**
     * Both extras use the keys that onCreate reads back. The list is stored as a Serializable
     * ArrayList, so callers must pass an ArrayList; any other List implementation fails the cast.
     */
    public static Intent createIntent(Context context, String expressCardId2, List<PaymentCard> cardList) {
        Intent intent = new Intent(context, ExpressPaymentActivity.class);
        intent.putExtra("expresscardid", expressCardId2);
        intent.putExtra("intent_paymentcards", (ArrayList) cardList);
        return intent;
    }

    /**
     * Passing null still writes the expresscardid key, so hasExtra in onCreate is true and
     * expressCardId ends up null, the same as having no preselection.
     */
    public static Intent createIntent(Context context, List<PaymentCard> cardList) {
        return createIntent(context, null, cardList);
    }

    /**
     * Gives this activity to the presenter so it can handle the switch; called from showCards once
     * the adapter exists.
     */
    private void attachPresenterView() {
        this.presenter.bindSwitchListener(this);
    }

    @Override
    public Switch getSwitch() {
        return this.expressPaymentSwitch;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCardSelected(String selectedCardId) {
        this.expressCardId = selectedCardId;
        // Keep the scroll position while the adapter is reattached
        Parcelable mListState = this.expressPaymentList.getLayoutManager().onSaveInstanceState();
        // Setting the same adapter again makes the RecyclerView rebind every row, which moves the
        // highlight to the new selection; that rebind is why the layout state is saved and
        // restored around it.
        this.expressPaymentList.setAdapter(this.adapter);
        this.expressPaymentList.getLayoutManager().onRestoreInstanceState(mListState);
        // The loading view is shown and the switch is blocked until setExpressCard's
        // second lambda undoes both.
        this.expressPaymentLoadingView.setVisibility(View.VISIBLE);
        this.expressPaymentSwitch.setClickable(false);
        setExpressCard(selectedCardId);
    }

    @Override
    public void hideExpressPaymentDetails() {
        // resetDefaultCard runs on an io thread and the views change only after it completes.
        // Because clearSelection leaves the adapter's id null, the rebind highlights the first row
        // again and stores its id, even though the list is now hidden.
        Completable.fromAction(() -> this.presenter.resetDefaultCard()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            this.expressPaymentLoadingView.setVisibility(View.INVISIBLE);
            this.expressPaymentDeactivatedTextView.setVisibility(View.VISIBLE);
            this.expressPaymentList.setVisibility(View.INVISIBLE);
            this.adapter.clearSelection();
            this.expressPaymentList.setAdapter(this.adapter);
            this.expressPaymentSwitch.setClickable(true);
        });
    }

    @Override
    public RecyclerView getCardList() {
        return this.expressPaymentList;
    }

    @Override
    public TextView getStatusText() {
        return this.expressPaymentDeactivatedTextView;
    }

    @OnClick
    void expressSwitchClicked() {
        // The binding routes taps on the whole switch row here; the toggle is skipped while the
        // switch is disabled, as after showNoCards, or unclickable, as while a card is being
        // saved.
        if (this.expressPaymentSwitch.isEnabled() && this.expressPaymentSwitch.isClickable()) {
            this.expressPaymentSwitch.toggle();
        }
    }

    @Override
    public void showCards(List<PaymentCard> cardList) {
        this.cards = cardList;
        // A new adapter is built on each call and seeded with expressCardId so the stored card is
        // highlighted; with a null id the adapter falls back to the first card.
        this.adapter = new ExpressPaymentListAdapter(this, cardList, this, this.expressCardId);
        this.expressPaymentList.setAdapter(this.adapter);
        this.expressPaymentList.setLayoutManager(new LinearLayoutManager(this));
        attachPresenterView();
        if (this.expressCardId != null) {
            this.expressPaymentSwitch.setChecked(true);
        }
    }

    @Override
    public RelativeLayout getProgressLayout() {
        return this.expressPaymentLoadingView;
    }

    @Override
    public List<PaymentCard> getCards() {
        return this.cards;
    }

    @Override
    public void setExpressCard(String ecid) {
        // Shows nothing by itself: the loading view is expected to be visible already, as
        // onCardSelected makes it, and is hidden again once setDefaultCard finishes on the io
        // thread.
        Completable.fromAction(() -> this.presenter.setDefaultCard(ecid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            // The row keeps its space, so the layout does not jump.
            this.expressPaymentLoadingView.setVisibility(View.INVISIBLE);
            this.expressPaymentSwitch.setClickable(true);
        });
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the overview rather than the previous screen, and the up arrow ends
        // here too through onSupportNavigateUp.
        navigateToOverview();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_express_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(StringResourceIds.expressPayment);
        // Must follow setContentView, since the fields are looked up in the inflated layout.
        ButterKnife.bind(this);
        if (getIntent().hasExtra("expresscardid")) {
            this.expressCardId = getIntent().getStringExtra("expresscardid");
        }
        // The card list extra is read as a Serializable and cast to ArrayList, matching how
        // createIntent stores it.
        this.presenter = new ExpressPaymentSwitchPresenter(this, (ArrayList) getIntent().getSerializableExtra("intent_paymentcards"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.presenter.detachView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExpressPaymentSwitchPresenter expressPaymentSwitchPresenter = this.presenter;
        if (expressPaymentSwitchPresenter != null) {
            // Attaching on every resume pairs with detachView in onPause, so the presenter holds
            // this view only while it is in the foreground.
            expressPaymentSwitchPresenter.attachView(this);
        }
    }

    @Override
    public void showNoCards() {
        // Disabling the switch also makes expressSwitchClicked ignore taps on its row.
        this.expressPaymentSwitch.setEnabled(false);
        this.expressPaymentDeactivatedTextView.setText(StringResourceIds.no_ready_cards);
    }

    @Override
    public void setDefaultCardId(String cardid) {
        this.expressCardId = cardid;
    }

    @Override
    public String getDefaultCardId() {
        return this.expressCardId;
    }
}
