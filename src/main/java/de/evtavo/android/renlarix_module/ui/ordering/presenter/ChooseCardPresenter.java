/*
 * Drives the card-choice screen. It loads the cards that can be ordered, reacts to the user's
 * selection, and sends the user to order details, PIN selection, the card list or the restore
 * screen through the attached ChooseCardView. Remote calls come from CardRepository as RxJava
 * Maybes, and each observer is registered with the inherited subscription holder; detachView
 * clears that holder and drops the view. attachView must run before the selection handlers,
 * because they call the view directly. Demo mode in the Session blocks both ordering paths with an
 * offline notice.
 */
package de.evtavo.android.renlarix_module.ui.ordering.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.MenuNavigator;
import de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningActivity;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;
import de.evtavo.android.renlarix_module.ui.ordering.view.CardListActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.OrderDetailsCreditCardActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.OrderDetailsBrateVexActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.RestoreCardsActivity;
import de.evtavo.android.renlarix_module.ui.ordering.view.SelectPinActivty;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.session.Session;
import app.session.SessionHolder;
import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.renlarix.payment.CardCollection;
import app.renlarix.payment.CardType;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardPresenter extends DisposableHolder {

    private static final String TAG = "e";

    private ChooseCardView view;
    private CardRepository cardRepository;
    /**
     * Session used here only for its demo-mode check.
     */
    private Session network;
    /**
     * Local card store, queried for credit cards already held via HCE and used to drop chip card
     * duplicates from restore results.
     */
    private TaldeLiaManager cardStore;

    /**
     * Builds every dependency from the SessionHolder singleton; the three-argument constructor
     * lets them be supplied directly.
     */
    public ChooseCardPresenter() {
        this(new CardRepository(SessionHolder.getInstance()),SessionHolder.getInstance(), new TaldeLiaManager());
    }

    public ChooseCardPresenter(CardRepository cardRepository, Session network, TaldeLiaManager cardStore) {
        this.cardRepository = cardRepository;
        this.network = network;
        this.cardStore = cardStore;
    }

    public void attachView(ChooseCardView view) {
        this.view = view;
    }

    /**
     * Routes a credit card selection. A single card already in the HCE store only shows its type
     * name, and a single new card opens its order details. Zero or several cards open the card
     * list.
     */
    public void onCardsSelected(List<CreditCard> selected) {
        if (network.isDemoMode()) {
            view.showOffline();
        } else if (selected.size() == 1) {
            CreditCard card = selected.get(0);
            if (cardStore.hasCreditCardFromHce(card)) {
                view.showCardTypeName(card.getCardtype().getNameResourceId());
            } else {
                Intent intent = OrderDetailsCreditCardActivity.createIntent(view.getContext(), card);
                view.launchActivity(intent);
            }
        } else {
            Intent intent = CardListActivity.createCreditCardIntent(view.getContext(), selected);
            view.launchActivity(intent);
        }
    }

    /**
     * Giro card path: unless in demo mode, it first fetches the existing giro cards, which decide
     * between PIN selection and direct ordering.
     */
    public void onGiroCardsSelected(List<BrateVex> selected) {
        if (network.isDemoMode()) {
            view.showOffline();
        } else {
            loadOrderableCards(selected);
        }
    }

    /**
     * Disposes the current subscription through the inherited holder before dropping the view.
     */
    public void detachView() {
        this.clearSubscription();
        this.view = null;
    }

    /**
     * Handles the restore and QR scanning actions itself and returns true for them; any other item
     * goes to MenuNavigator, whose result is returned.
     */
    public boolean onMenuItemSelected(Context context, MenuItem item) {

        int id = item.getItemId();
        if (id == ViewIds.action_restore_cards) {

            view.showProgress();
            io.reactivex.Maybe<List<CardToken>> restAPICallSingle = cardRepository.getRestorableGiroCards();
            RestoreObserver observer = new RestoreObserver();
            restAPICallSingle.subscribe(observer);
            // Registering the observer lets detachView dispose the pending restore request.
            setSubscription(observer);
            return true;

        } else if (id == ViewIds.action_qrcode_scanning) {
            // QR scanning is started directly on the passed context, not through the view.
            Intent i = QRCodeScanningActivity.createIntent(context);
            context.startActivity(i);
            return true;
        }

        return MenuNavigator.handleMenuItem(context, item);
    }

    /**
     * Loads all cards and shows either the giro and credit card choices or the no-cards state;
     * view calls are skipped once the view is detached.
     */
    public void loadOrderCards() {
        if (view != null) view.showProgress();
        io.reactivex.Maybe<CardCollection> restAPICallSingle = cardRepository.getAllCards();
        io.reactivex.observers.DisposableMaybeObserver<CardCollection> observer = new io.reactivex.observers.DisposableMaybeObserver<CardCollection>() {

            @Override
            public void onSuccess(CardCollection coll) {
                if (view != null) {
                    view.hideProgress();
                    // True when at least one list is non-null and non-empty; for example, no giro
                    // cards and two credit cards still show the choices.
                    if (hasOrderableCards(coll)) {
                        view.showCardChoices(coll.getGiroCards(), coll.getCreditCards());
                    } else {
                        view.showNoCards();
                    }
                }

                // Logged only when both lists are null; two empty lists show the no-cards state
                // without this log entry.
                if (coll.getGiroCards() == null && coll.getCreditCards() == null) {
                    SupportLogger.log("ChooseCardPresenter: there are no cards available for ordering!");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.hideProgress();
                    DebugLog.errorWithThrowable(TAG, " Failed to load cards for ordering: ", e);
                    view.showNoCards();
                    view.showError(StringResourceIds.error_choose_card_head, false);
                }
            }

            @Override
            public void onComplete() {

            }

        };

        restAPICallSingle.subscribe(observer);
        this.setSubscription(observer);
    }

    private boolean hasOrderableCards(CardCollection coll) {

        return (coll.getGiroCards() != null && !coll.getGiroCards().isEmpty())
                || (coll.getCreditCards() != null && !coll.getCreditCards().isEmpty());

    }

    /**
     * Precondition: the list is non-empty, since the first card is read before the size check.
     * With several cards it finds the first card whose type name differs from the first card's;
     * for types [X, X, MASTERCARD], index 0 pairs with index 2 and both open. If every type
     * matches, only the first card is shown.
     */
    public void chooseCard(List<CreditCard> possibleCards) {
        CreditCard card = possibleCards.get(0);
        if (possibleCards.size() == 1) {
            view.showSelectedCard(card);
        } else {
            // ensure, two cards have a different type and show up in different colums
            for (int i = 1; i < possibleCards.size(); i++) {
                if (!(possibleCards.get(i).getCardtype().name().equals(card.getCardtype().name()))) {
                    orderCardsByType(card, possibleCards.get(i));
                    return;
                }
            }
            view.showSelectedCard(card);
        }
    }

    /**
     * One possible giro card opens its order details directly; several open the card list.
     */
    private void startOrderActivity(List<BrateVex> possibleCards) {

        if (possibleCards.size() == 1) {
            Intent intent = OrderDetailsBrateVexActivity.createIntent(view.getContext(), possibleCards.get(0));
            view.launchActivity(intent);
        } else {
            Intent intent = CardListActivity.createBrateVexIntent(view.getContext(), possibleCards);
            view.launchActivity(intent);
        }
    }

    /**
     * MASTERCARD first
     */
    private void orderCardsByType(CreditCard creditcard1, CreditCard creditcard2) {
        // Only the first argument is checked. If it is not MASTERCARD, the second card goes first,
        // even when neither card is a MasterCard.
        if (creditcard1.getCardtype() == CardType.MASTERCARD) {
            view.openCardOrder(creditcard1, creditcard2);
        } else {
            view.openCardOrder(creditcard2, creditcard1);
        }
    }

    /**
     * possibleCards is final so the anonymous observer can still use it when the request returns.
     */
    private void loadOrderableCards(final List<BrateVex> possibleCards) {
        view.showProgress();
        io.reactivex.Maybe<List<CardDetails>> restAPICallSingle = cardRepository.getExistingGirocards();
        io.reactivex.observers.DisposableMaybeObserver<List<CardDetails>> observer = new io.reactivex.observers.DisposableMaybeObserver<List<CardDetails>>() {

            @Override
            public void onSuccess(List<CardDetails> existingGiroCards) {
                if (view != null) {
                    view.hideProgress();
                    // Any existing giro card leads to PIN selection with those cards passed along;
                    // none leads straight to ordering.
                    if (existingGiroCards.size() > 0) {
                        startSelectPin(existingGiroCards, possibleCards);
                    } else {
                        startOrderActivity(possibleCards);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                DebugLog.errorWithThrowable(TAG, " Failed to load cards for ordering: ", e);
                // Shows the choose-card error without closing the screen.
                view.showError(StringResourceIds.error_choose_card_head, false);
            }

            @Override
            public void onComplete() {

            }

        };

        restAPICallSingle.subscribe(observer);
        this.setSubscription(observer);

    }

    /**
     * The existing cards are copied into an ArrayList, the form handed to both intent factories.
     * One possible card goes to PIN selection, several to the card list with the existing cards
     * attached.
     */
    private void startSelectPin(List<CardDetails> existingGiroCards, List<BrateVex> possibleCards) {
        ArrayList<CardDetails> existingGiroCardsAList = new ArrayList<>(existingGiroCards);
        if (possibleCards.size() == 1) {
            Intent intent = SelectPinActivty.createIntent(view.getContext(), possibleCards.get(0), existingGiroCardsAList);
            view.launchActivity(intent);
        } else {
            Intent intent = CardListActivity.createBrateVexIntentWithExisting(view.getContext(), possibleCards, existingGiroCardsAList);
            view.launchActivity(intent);
        }
    }

    /**
     * Handles the reply to the restore-cards request started from the menu.
     */
    private class RestoreObserver extends io.reactivex.observers.DisposableMaybeObserver<List<CardToken>> {

        public RestoreObserver() {

        }

        @Override
        public void onSuccess(List<CardToken> restoreCards) {
            // Logs the count as received, before removeChipCardDuplicates runs.
            DebugLog.debug(TAG, " Retrieved restorable cards: " + restoreCards.size());
            view.hideProgress();
            cardStore.removeChipCardDuplicates(restoreCards);
            // The empty check runs after the duplicate removal on the same list; an empty result
            // shows an error instead of opening the restore screen.
            if (restoreCards.isEmpty()) {
                view.showError(StringResourceIds.error_no_restoreable_cards, false);
            } else {
                Intent intent = RestoreCardsActivity.createIntent(view.getContext(), (ArrayList<CardToken>) restoreCards);
                // Started through the view's context rather than through launchActivity.
                view.getContext().startActivity(intent);
            }
        }

        @Override
        public void onError(Throwable e) {
            DebugLog.errorWithThrowable(TAG, " Failed to load restorable cards: ", e);
            view.hideProgress();
            view.showError(StringResourceIds.error_restore_cards, false);
        }

        @Override
        public void onComplete() {

        }

    }

    /**
     * Screen contract the presenter drives; getContext supplies the context for the intent
     * factories.
     */
    public interface ChooseCardView {

        public void showProgress();

        public void hideProgress();

        public void showCardChoices(List<BrateVex> giroCards, List<CreditCard> cards);

        public void openCardOrder(CreditCard creditcard1, CreditCard creditcard2);

        public void showNoCards();

        public void showSelectedCard(CreditCard creditcard);

        public void showCardTypeName(int typeName);

        public void launchActivity(Intent intent);

        public void showError(int stringId, boolean closeAfterAction);

        public void showOffline();

        public Context getContext();

    }
}
