/*
 * Drives the credit card details screen through the CreditCardView callbacks, using CardRepository
 * for the remote delete and TaldeLiaManager for local card data. Unlike the bratevex flow,
 * deletion takes a single step: deleteCard sends the request, and DeleteCardObserver removes the
 * card locally once the server completes. Activation and deactivation only flip the user flag and
 * update local storage. The request is registered with setSubscription, so detachView disposes it,
 * and the observer skips view work once the view has been cleared.
 */
package de.evtavo.android.renlarix_module.ui.cards.details;

import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ErrorHandler;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.session.SessionHolder;
import bratevex.model.TerminateCardRequest;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;

public class CreditCardDetailsPresenter extends DisposableHolder {
    private CreditCardView view;
    private CardRepository cardManager;
    private TaldeLiaManager cardStorage;

    public interface CreditCardView {
        PaymentCard getPaymentCard();

        void showLoading();

        void hideLoading();

        void showError(int i, boolean z);

        void onCardDeleted();

        void onActiveCardDeactivated();
    }

    public CreditCardDetailsPresenter(CreditCardView creditCardView) {
        this(creditCardView, new CardRepository(SessionHolder.getInstance()), new TaldeLiaManager());
    }

    /**
     * Compares with the express card ID held in local storage; a null ID throws
     * NullPointerException.
     */
    private boolean isSelectedCard(String str) {
        return str.equals(this.cardStorage.getExpressCardId());
    }

    /**
     * When the card is the express card, the view is notified first, but the card is still flagged
     * as deactivated and its data removed.
     */
    public void deactivateCard(PaymentCard paymentCard) {
        if (isSelectedCard(paymentCard.getCardId())) {
            this.view.onActiveCardDeactivated();
        }
        paymentCard.setDeactivatedByUser(true);
        this.cardStorage.removeCardData(paymentCard);
    }

    /**
     * The request carries the card ID in its card ID field; no token ID or auth mode is set for
     * credit cards.
     */
    public void deleteCard() {
        this.view.showLoading();
        TerminateCardRequest terminateCardRequest = new TerminateCardRequest();
        terminateCardRequest.setCardID(this.view.getPaymentCard().getCardId());
        Completable terminateCreditcard = this.cardManager.terminateCreditcard(terminateCardRequest);
        DeleteCardObserver deleteCardObserver = new DeleteCardObserver();
        terminateCreditcard.subscribe(deleteCardObserver);
        // Registered so that detachView can dispose the pending delete.
        setSubscription((Disposable) deleteCardObserver);
        SupportLogger.log("CreditCardDetailsPresenter: creditcard with cardId: " + terminateCardRequest.getCardID() + " will be deleted!");
    }

    /**
     * Clears the user-deactivated flag and saves the card back into local storage.
     */
    public void activateCard(PaymentCard paymentCard) {
        paymentCard.setDeactivatedByUser(false);
        this.cardStorage.saveCard(paymentCard);
    }

    public void setView(CreditCardView creditCardView) {
        this.view = creditCardView;
    }

    /**
     * Disposes the pending delete before dropping the view.
     */
    public void detachView() {
        clearSubscription();
        this.view = null;
    }

    private class DeleteCardObserver extends DisposableCompletableObserver {
        private DeleteCardObserver() {
        }

        /**
         * Hides the spinner and deletes the local copy before the view is told the card was
         * deleted; if the view is gone, the local copy stays.
         */
        @Override
        public void onComplete() {
            if (CreditCardDetailsPresenter.this.view != null) {
                CreditCardDetailsPresenter.this.view.hideLoading();
                PaymentCard paymentCard = CreditCardDetailsPresenter.this.view.getPaymentCard();
                CreditCardDetailsPresenter.this.cardStorage.deleteCard(paymentCard);
                CreditCardDetailsPresenter.this.view.onCardDeleted();
            }
            SupportLogger.log("CreditCardDetailsPresenter: TerminationObserver: onSuccess() has been called");
        }

        /**
         * The error is mapped to an HTTP error string resource and logged whether or not a view is
         * attached.
         */
        @Override
        public void onError(Throwable error) {
            if (CreditCardDetailsPresenter.this.view != null) {
                CreditCardDetailsPresenter.this.view.hideLoading();
                CreditCardDetailsPresenter.this.view.showError(ErrorHandler.getHttpErrorResource(error), false);
            }
            SupportLogger.log("CreditCardDetailsPresenter: TerminationObserver: onError() has been called: errorMessage: " + error.getMessage());
        }
    }

    public CreditCardDetailsPresenter(CreditCardView creditCardView, CardRepository cardRepository, TaldeLiaManager taldeLiaManager) {
        this.view = creditCardView;
        this.cardManager = cardRepository;
        this.cardStorage = taldeLiaManager;
    }
}
