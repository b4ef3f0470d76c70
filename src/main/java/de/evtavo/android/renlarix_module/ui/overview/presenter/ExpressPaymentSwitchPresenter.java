/*
 * Drives the express payment settings screen: it lists the cards that are ready for payment and
 * reacts to the on/off switch. Turning the switch on first checks that the app is the default
 * payment service; if it is not, the switch is turned back off and a dialog offers to open the
 * settings. Otherwise the card list is shown, and when no default card exists yet, the first card
 * becomes the default. Turning the switch off clears the default card id and hides the details,
 * while the stored express card changes only through setDefaultCard and resetDefaultCard.
 */
package de.evtavo.android.renlarix_module.ui.overview.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.overview.view.SettingsActivity;

import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import app.taldelia.TaldeLiaManager;

import java.util.ArrayList;
import java.util.List;

public class ExpressPaymentSwitchPresenter {

    private static final String TAG = "e";

    /**
     * Null after detachView; the switch listener reads it without a check.
     */
    private ExpressPaymentView view;
    private TaldeLiaManager repository;
    /**
     * The list passed in by the caller; only cards ready for payment are shown.
     */
    private List<PaymentCard> cards;

    public interface ExpressPaymentView {

        void hideExpressPaymentDetails();

        void setExpressCard(String cardId);

        void showNoCards();

        RelativeLayout getProgressLayout();

        Switch getSwitch();

        RecyclerView getCardList();

        TextView getStatusText();

        String getDefaultCardId();

        List<PaymentCard> getCards();

        void setDefaultCardId(String cardId);

        void showCards(List<PaymentCard> whiteCards);
    }

    public ExpressPaymentSwitchPresenter(ExpressPaymentView view, List<PaymentCard> cards) {
        this(view, cards, new TaldeLiaManager());
    }

    public ExpressPaymentSwitchPresenter(ExpressPaymentView view, List<PaymentCard> cards, TaldeLiaManager repository) {
        this.view = view;
        this.cards = cards;
        this.repository = repository;
    }

    /**
     * Removes the stored express card from the repository.
     */
    public void resetDefaultCard() {
        repository.clearExpressCard();
    }

    public void bindSwitchListener(Activity activity) {
        view.getSwitch().setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                if (!UiHelper.isDefaultPaymentService(activity)) {
                    // toggle() unchecks the switch, which runs this listener again with isChecked
                    // false, so the off branch also executes.
                    view.getSwitch().toggle();
                    //offer to open the settings
                    String dialogTitle = activity.getString(StringResourceIds.dialog_title_info);
                    String dialogMessage = activity.getString(StringResourceIds.dialog_express_payment_not_available);
                    String cancel = activity.getString(StringResourceIds.cancel);
                    String openSettings = activity.getString(StringResourceIds.android_app_settings);

                    UiHelper.showTwoButtonDialogOnUi(activity,
                            dialogTitle,
                            dialogMessage,
                            cancel,
                            () -> {
                                //after cancelling do nothing
                            },
                            openSettings,
                            () -> openSettings(activity));
                } else {
                    view.getCardList().setVisibility(View.VISIBLE);
                    view.getStatusText().setVisibility(View.INVISIBLE);

                    // if no default card is set yet, the first card becomes the default
                    if (view.getDefaultCardId() == null) {
                        // The switch is locked and progress is shown while the first card is being
                        // made the default; requires getCards to hold at least one card.
                        view.getSwitch().setClickable(false);
                        view.getProgressLayout().setVisibility(View.VISIBLE);
                        view.setDefaultCardId(view.getCards().get(0).getCardId());
                        view.setExpressCard(view.getCards().get(0).getCardId());
                    }
                }

            } else {
                // Only the view's default card id is cleared here; the repository entry is removed
                // through resetDefaultCard.
                view.setDefaultCardId(null);
                view.getProgressLayout().setVisibility(View.VISIBLE);
                view.getSwitch().setClickable(false);
                view.hideExpressPaymentDetails();
            }
        });
    }

    /**
     * Binds the view and immediately shows the filtered cards.
     */
    public void attachView(ExpressPaymentView view) {
        this.view = view;
        loadCards();
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * With a null or fully filtered list, showNoCards is called instead of showCards.
     */
    private void loadCards() {
        DebugLog.debug(TAG, "retrieveDigitalCards() started");
        List<PaymentCard> allCards = new ArrayList<>();

        // only cards that are ready for payment are listed
        if (cards != null) {
            for (PaymentCard currentCard : cards) {
                if (currentCard.isReadyForPayment()) {
                    allCards.add(currentCard);
                }
            }
        }

        if (allCards.isEmpty()) {
            view.showNoCards();
        } else {
            view.showCards(allCards);
        }
    }

    private void openSettings(Activity activity) {
        Intent intent = SettingsActivity.newIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * Stores the given card id as the express payment card in the repository.
     */
    public void setDefaultCard(String brateVexId) {
        repository.activateExpressPaymentCard(brateVexId);
    }
}
