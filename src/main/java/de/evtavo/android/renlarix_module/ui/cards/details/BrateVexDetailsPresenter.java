/*
 * Drives the bratevex details screen through the BrateVexView callbacks, using CardRepository for
 * remote calls and TaldeLiaManager for local card and payment data. Each remote call subscribes a
 * private observer and registers it with setSubscription, so detachView can dispose it. Every
 * observer checks the view for null before touching it. Termination takes two calls in order:
 * deleteCard sends the request and TerminationObserver shows the result with its transaction ID.
 * confirmTermination then sends that ID, and on completion the card is removed from local storage.
 */
package de.evtavo.android.renlarix_module.ui.cards.details;

import com.melnerio.android.cpclient.CPPaymentCard;

import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.OrderConfirmation;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;
import de.evtavo.android.renlarix_module.util.DateTimeUtils;
import de.evtavo.android.renlarix_module.util.ErrorHandler;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import app.session.SessionHolder;
import bratevex.model.TerminateCardRequest;
import bratevex.model.UpdateVerificationRequest;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.List;

/**
 * Loads payments, changes the verification method and runs the two-step termination of a bratevex.
 */
public class BrateVexDetailsPresenter extends DisposableHolder {
    /**
     * Log tag passed to DebugLog by the presenter and all its observers.
     */
    private static final String TAG = "b";
    /**
     * Set by the constructor or setView and cleared by detachView; callbacks that arrive after
     * detaching skip all view work.
     */
    private BrateVexView view;
    /**
     * Remote service used for fetching payments, changing the verification method and the
     * termination requests.
     */
    private CardRepository cardService;
    /**
     * Local store; payments from a successful fetch are written here and read back by
     * loadCachedPayments.
     */
    private TaldeLiaManager bratevexStorage;

    /**
     * Screen contract; the int arguments of showError, showMessage and showAuthMethodName are
     * string resource IDs.
     */
    public interface BrateVexView {
        void showLoading();

        void showTerminationResult(String str, String str2, String str3);

        void hideLoading();

        void showError(int i, boolean z);

        void onCardDeleted();

        PaymentCard getPaymentCard();

        void showActiveCardError();

        void showAuthMethodName(int i);

        void showPayments(List<TransactionRecord> list);

        void showMessage(int i);
    }

    /**
     * Convenience constructor that wires the session-backed repository and a new local manager
     * into the full constructor.
     */
    public BrateVexDetailsPresenter(BrateVexView brateVexView) {
        this(brateVexView, new CardRepository(SessionHolder.getInstance()), new TaldeLiaManager());
    }

    /**
     * Shows payments previously stored by PaymentObserver.onSuccess; used when login is required
     * and as the fallback after a failed fetch.
     */
    private void loadCachedPayments() {
        this.view.showPayments(this.bratevexStorage.loadPayments(this.view.getPaymentCard().getCardId()));
    }

    private void displayPayments(List<TransactionRecord> list) {
        this.view.showPayments(list);
    }

    /**
     * Reads through getTransactions rather than loadPayments; used only for cards that have no
     * chip card number.
     */
    private void loadStoredPayments() {
        this.view.showPayments(this.bratevexStorage.getTransactions(this.view.getPaymentCard().getCardId()));
    }

    // requests the payments from 90 days ago up to tomorrow
    private void fetchPaymentsForPeriod() {
        // Both bounds are computed relative to now: one day ahead is passed as the end date and 90
        // days back as the start date.
        String formatIsoDate = DateTimeUtils.formatIsoDate(DateTimeUtils.dateInDays(1));
        String formatIsoDate2 = DateTimeUtils.formatIsoDate(DateTimeUtils.dateInDays(-90));
        this.view.showLoading();
        Maybe<List<TransactionRecord>> payments = this.cardService.getPayments(this.view.getPaymentCard().getChipCardNumber(), formatIsoDate2, formatIsoDate, "10");
        PaymentObserver paymentObserver = new PaymentObserver();
        payments.subscribe(paymentObserver);
        // Registering the observer lets detachView dispose the request, so no callback reaches a
        // detached screen.
        setSubscription((Disposable) paymentObserver);
    }

    /**
     * Second termination step: sends the confirmation for the given transaction ID, and
     * TerminationConfirmObserver handles the outcome.
     */
    public void confirmTermination(String str) {
        BrateVexView brateVexView = this.view;
        // The view may already be detached; the spinner is then skipped, but the confirmation is
        // still sent.
        if (brateVexView != null) {
            brateVexView.showLoading();
        }
        Completable terminateBrateVexConfirmation = this.cardService.confirmTerminateBratevex(str);
        TerminationConfirmObserver terminationConfirmObserver = new TerminationConfirmObserver();
        terminateBrateVexConfirmation.subscribe(terminationConfirmObserver);
        setSubscription((Disposable) terminationConfirmObserver);
        SupportLogger.log("TerminationConfirmObserver: bratevex termination has been confirmed with transactionID: " + str);
    }

    // cards without chip card number show stored transactions; otherwise cached ones or freshly fetched ones
    public void loadTransactions(boolean showLoginHint) {
        // The int flag is 1 when the card has no chip card number. Example: with no chip number,
        // stored transactions are shown whatever the login state. With a chip number and login
        // required, the hint is shown when asked for and cached payments are loaded. Otherwise a
        // fresh fetch runs.
        boolean loginRequired = true;
        int i = 0;
        if (this.view.getPaymentCard().getChipCardNumber() == null) {
            i = 1;
        }
        if (!SessionHolder.getInstance().isLoginRequired()) {
            loginRequired = false;
        }
        if (i != 0) {
            loadStoredPayments();
        } else if (loginRequired) {
            if (showLoginHint) {
                this.view.showMessage(StringResourceIds.login_for_newes_transactions);
            }
            loadCachedPayments();
        } else {
            fetchPaymentsForPeriod();
        }
    }

    /**
     * Selection 1 sends verification method "1" and selection 2 sends "2"; any other value leaves
     * the method unset on the request.
     */
    public void updateMethodOfVerification(int i) {
        UpdateVerificationRequest updateVerificationRequest = new UpdateVerificationRequest();
        updateVerificationRequest.setTokenId(this.view.getPaymentCard().getCardId());
        updateVerificationRequest.setCardNumberLong(this.view.getPaymentCard().getChipCardNumber());
        if (i == 1) {
            updateVerificationRequest.setMethodOfVerification("1");
            DebugLog.debug(TAG, "changing auth mode to CDCVM...");
        } else if (i == 2) {
            updateVerificationRequest.setMethodOfVerification("2");
            DebugLog.debug(TAG, "changing auth mode to Karten-PIN...");
        }
        Completable updateMethodOfVerification = this.cardService.updateMethodOfVerification(updateVerificationRequest);
        // The observer gets the target method up front, so on completion it can update the screen
        // and the card without a second lookup.
        AuthModeObserver authModeObserver = new AuthModeObserver(PaymentCard.AuthenticationMethod.systemValueOf(updateVerificationRequest.getMethodOfVerification()));
        updateMethodOfVerification.subscribe(authModeObserver);
        setSubscription((Disposable) authModeObserver);
        SupportLogger.log("UpdateMethodOfVerificationObserver: bratevex with cardId: " + updateVerificationRequest.getCardNumberLong() + " method of Verification will be set to: " + updateVerificationRequest.getMethodOfVerification());
    }

    /**
     * When the card is the current express card, the view is told, but the deactivation still goes
     * ahead: the card is flagged and its data is removed from local storage.
     */
    public void deactivateCard(PaymentCard paymentCard) {
        if (isSelectedCard(paymentCard.getCardId())) {
            this.view.showActiveCardError();
        }
        paymentCard.setDeactivatedByUser(true);
        this.bratevexStorage.removeCardData(paymentCard);
    }

    /**
     * Clears the user-deactivated flag and saves the card back into local storage.
     */
    public void activateCard(PaymentCard paymentCard) {
        paymentCard.setDeactivatedByUser(false);
        this.bratevexStorage.saveCard(paymentCard);
    }

    /**
     * First termination step: the card is marked as being deleted and not ready before the request
     * is sent. The request carries the card ID as token ID, the chip card number as card ID and
     * the auth mode from the session's "used_authmode" entry.
     */
    public void deleteCard() {
        this.view.showLoading();
        this.view.getPaymentCard().setCardState(CPPaymentCard.CardState.BEING_DELETED);
        this.view.getPaymentCard().setReadinessState(CPPaymentCard.PaymentReadinessState.NOT_READY_CARD_BEING_DELETED);
        TerminateCardRequest terminateCardRequest = new TerminateCardRequest();
        terminateCardRequest.setTokenID(this.view.getPaymentCard().getCardId());
        terminateCardRequest.setCardID(this.view.getPaymentCard().getChipCardNumber());
        terminateCardRequest.setAuthMode((String) SessionHolder.getInstance().getSessionData().get("used_authmode"));
        Maybe<OrderConfirmation> terminateBratevex = this.cardService.terminateBratevex(terminateCardRequest);
        TerminationObserver terminationObserver = new TerminationObserver();
        terminateBratevex.subscribe(terminationObserver);
        setSubscription((Disposable) terminationObserver);
        SupportLogger.log("BrateVexDetailsPresenter: bratevex with cardId: " + terminateCardRequest.getCardID() + " will be terminated!");
    }

    /**
     * True when the ID equals the express card ID in local storage; a null argument throws
     * NullPointerException.
     */
    public boolean isSelectedCard(String str) {
        return str.equals(this.bratevexStorage.getExpressCardId());
    }

    public void setView(BrateVexView brateVexView) {
        this.view = brateVexView;
    }

    /**
     * Disposes pending requests before dropping the view, so their callbacks neither run against
     * the old view nor keep the request alive.
     */
    public void detachView() {
        clearSubscription();
        this.view = null;
    }

    private class AuthModeObserver extends DisposableCompletableObserver {
        private PaymentCard.AuthenticationMethod authMethod;

        /**
         * On success, the method's name is shown and the same method is stored on the view's
         * payment card.
         */
        @Override
        public void onComplete() {
            if (BrateVexDetailsPresenter.this.view != null) {
                BrateVexDetailsPresenter.this.view.showAuthMethodName(this.authMethod.getNameResourceId());
                BrateVexDetailsPresenter.this.view.getPaymentCard().setAuthenticationMethod(this.authMethod);
            }
            DebugLog.debug(BrateVexDetailsPresenter.TAG, "UpdateMethodOfVerificationObserver: onComplete() has been called");
        }

        /**
         * On failure, only the generic change-failed error is shown, and the card's method is left
         * unchanged.
         */
        @Override
        public void onError(Throwable error) {
            if (BrateVexDetailsPresenter.this.view != null) {
                BrateVexDetailsPresenter.this.view.showError(StringResourceIds.error_change_authmode_failed, false);
            }
            DebugLog.debug(BrateVexDetailsPresenter.TAG, "UpdateMethodOfVerificationObserver: onError() has been called: errorMessage: " + error.getMessage());
        }

        public AuthModeObserver(PaymentCard.AuthenticationMethod authenticationMethod) {
            this.authMethod = authenticationMethod;
        }
    }

    private class PaymentObserver extends DisposableMaybeObserver<List<TransactionRecord>> {
        private PaymentObserver() {
        }

        /**
         * A failed fetch hides the spinner and falls back to cached payments; nothing happens if
         * the view is already detached.
         */
        @Override
        public void onError(Throwable error) {
            if (BrateVexDetailsPresenter.this.view != null) {
                BrateVexDetailsPresenter.this.view.hideLoading();
                SupportLogger.log("BrateVexDetailsPresenter: PaymentObserver: onError() has been called: errorMessage: " + error.getMessage());
                DebugLog.errorWithThrowable(BrateVexDetailsPresenter.TAG, "could not get Payments", error);
                BrateVexDetailsPresenter.this.loadCachedPayments();
            }
        }

        /**
         * The list is stored before it is displayed, so a later cached load shows the same data.
         */
        @Override
        public void onSuccess(List<TransactionRecord> list) {
            if (BrateVexDetailsPresenter.this.view != null) {
                BrateVexDetailsPresenter.this.view.hideLoading();
                BrateVexDetailsPresenter.this.bratevexStorage.storePayments(BrateVexDetailsPresenter.this.view.getPaymentCard().getCardId(), list);
                BrateVexDetailsPresenter.this.displayPayments(list);
            }
        }

        @Override
        public void onComplete() {
        }
    }

    private class TerminationConfirmObserver extends DisposableCompletableObserver {
        private TerminationConfirmObserver() {
        }

        /**
         * The card reference is read before onCardDeleted is called, and the card is then deleted
         * from local storage.
         */
        @Override
        public void onComplete() {
            if (BrateVexDetailsPresenter.this.view != null) {
                PaymentCard paymentCard = BrateVexDetailsPresenter.this.view.getPaymentCard();
                BrateVexDetailsPresenter.this.view.onCardDeleted();
                BrateVexDetailsPresenter.this.bratevexStorage.deleteCard(paymentCard);
            }
        }

        /**
         * Maps the error to an HTTP error string resource via ErrorHandler, and logs it even when
         * the view is gone.
         */
        @Override
        public void onError(Throwable error) {
            if (BrateVexDetailsPresenter.this.view != null) {
                BrateVexDetailsPresenter.this.view.hideLoading();
                BrateVexDetailsPresenter.this.view.showError(ErrorHandler.getHttpErrorResource(error), false);
            }
            SupportLogger.log("BrateVexDetailsPresenter: TerminationConfirmObserver: onError() has been called: errorMessage: " + error.getMessage());
        }
    }

    private class TerminationObserver extends DisposableMaybeObserver<OrderConfirmation> {
        private TerminationObserver() {
        }

        @Override
        public void onError(Throwable error) {
            DebugLog.debug(BrateVexDetailsPresenter.TAG, "TerminationObserver onError() called");
            if (BrateVexDetailsPresenter.this.view != null) {
                BrateVexDetailsPresenter.this.view.hideLoading();
                BrateVexDetailsPresenter.this.view.showError(ErrorHandler.getHttpErrorResource(error), false);
            }
            SupportLogger.log("BrateVexDetailsPresenter: TerminationObserver: onError() has been called: errorMessage: " + error.getMessage());
        }

        /**
         * The view receives the order's transaction ID together with the auth mode and user login,
         * both read from session data.
         */
        @Override
        public void onSuccess(OrderConfirmation orderConfirmation) {
            DebugLog.debug(BrateVexDetailsPresenter.TAG, "TerminationObserver onSuccess() called");
            if (BrateVexDetailsPresenter.this.view != null) {
                BrateVexDetailsPresenter.this.view.hideLoading();
                String usedAuthMode = (String) SessionHolder.getInstance().getSessionData().get("used_authmode");
                String userLogin = (String) SessionHolder.getInstance().getSessionData().get("nutzerkennung");
                BrateVexDetailsPresenter.this.view.showTerminationResult(orderConfirmation.getTransactionID(), usedAuthMode, userLogin);
            }
            SupportLogger.log("BrateVexDetailsPresenter: TerminationObserver: onSuccess() has been called");
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Full constructor, which allows a repository and a local manager to be supplied in place of
     * the default ones.
     */
    public BrateVexDetailsPresenter(BrateVexView brateVexView, CardRepository cardRepository, TaldeLiaManager taldeLiaManager) {
        this.view = brateVexView;
        this.cardService = cardRepository;
        this.bratevexStorage = taldeLiaManager;
    }
}
