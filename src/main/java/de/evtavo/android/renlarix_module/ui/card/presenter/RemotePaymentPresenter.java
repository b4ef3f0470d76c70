/*
 * Drives the remote-payment screen: it lists cards from the TaldeLiaManager, produces a payment
 * result for a chosen card and answers the payment server through the PaymentRepository, registers
 * a physical card read over NFC, and registers an email address for app payments. Network work is
 * built as RxJava Maybe or Completable chains, and each observer is passed to setSubscription
 * right after subscribing. Callbacks check the view for null before every call, because it may be
 * absent or replaced through attachView. The pan, sequence-number, expiry and token fields are
 * filled in runCardRegistration and read by its flatMap step. requestSignedToken stores a token in
 * SessionHolder, where requestEmailRegistration later reads it.
 */
package de.evtavo.android.renlarix_module.ui.card.presenter;

import android.content.Context;

import com.melnerio.android.cpclient.CPClient;
import com.melnerio.android.cpclient.CPPaymentCard;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.service.CpTransactionHandler;
import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.ClientProfile;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.PaymentResponse;
import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.logging.DebugLog;

import bratevex.model.SignedTokenForCards;
import bratevex.model.SignedTokenForClientId;

import app.resources3.StringResourceIds;
import app.session.SessionHolder;
import app.taldelia.CardRepository;
import app.taldelia.PaymentRepository;
import app.taldelia.AuthenticationManager;
import app.taldelia.TaldeLiaManager;
import app.renlarix.payment.CardType;
import app.renlarix.payment.ErrorLookupKt;
import app.renlarix.payment.ErrorType;
import app.renlarix.payment.ServerMessage;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableMaybeObserver;

import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.IOException;
import java.util.List;

/**
 * Presenter for the remote payment view.
 */
public final class RemotePaymentPresenter extends DisposableHolder {
    /**
     * Set by the constructor and replaced by attachView. Callbacks read this field when they fire,
     * not when their work starts, so a view attached later receives results of work that was
     * already running.
     */
    private RemotePaymentView view;
    /**
     * CardRepository used for both signed-token requests: getSignedTokenForCards during card
     * registration and getSignedTokenForAuthServer in requestSignedToken.
     */
    private CardRepository accountManager;
    private final TaldeLiaManager taldeLiaManager;
    /**
     * Answers remote payments and cancellations, registers physical cards and creates payment
     * profiles.
     */
    private PaymentRepository paymentManager;

    /**
     * Card data copied from the NFC result in runCardRegistration. The fields keep the values of
     * the most recent registration attempt until the next one overwrites them.
     */
    private String pan;
    private String panSequenceNumber;
    private String expirationDate;
    /**
     * Token from the cards token response, set just before registerPhysicalCard is called. It is
     * separate from the session's signed token used for email registration.
     */
    private String signedToken;

    /**
     * Creates the presenter with the necessary managers/repositories, which will be injected in the
     * constructor of the presenter.
     *
     * @param view The view, which is controlled by this presenter
     */
    public RemotePaymentPresenter(RemotePaymentView view) {
        // Chains to the two-argument constructor, which adds a new TaldeLiaManager and a
        // PaymentRepository.
        this(view, new CardRepository(SessionHolder.getInstance()));
    }

    /**
     * Creates the presenter with the necessary managers/repositories, which will be injected in the
     * constructor of the presenter.
     *
     * @param view     The view, which is controlled by this presenter
     * @param cardRepository The {@link CardRepository} is needed to get the signed token from the
     *                 ebanking
     */
    public RemotePaymentPresenter(RemotePaymentView view, CardRepository cardRepository) {
        // The payment base URL is read from the session at the moment the presenter is built.
        this(view, cardRepository, new TaldeLiaManager(),
                new PaymentRepository(SessionHolder.getInstance().provideAppPaymentBaseUrl()));
    }

    /**
     * Creates the presenter with the necessary managers/repositories, which will be injected in the
     * constructor of the presenter.
     *
     * @param view     The view, which is controlled by this presenter
     */
    public RemotePaymentPresenter(RemotePaymentView view, CardRepository cardRepository, TaldeLiaManager taldeLiaManager,
                                  PaymentRepository paymentRepository) {
        this.view = view;
        this.accountManager = cardRepository;
        this.taldeLiaManager = taldeLiaManager;
        this.paymentManager = paymentRepository;
    }

    /**
     * Loads the list of cards for the current user and shows them in the view
     */
    public void loadCards() {
        // The full list is shown before the selection is resolved below, so the view gets
        // showCards before showSelectedCard.
        List<PaymentCard> cards = taldeLiaManager.getCardList(true);
        if (view != null) {
            view.showCards(cards);
        }

        PaymentCard activeCard = taldeLiaManager.getActiveCard();
        // A stored active card is kept unless it is null or a credit card; in those cases the
        // first listed card replaces it. Example: active card is a credit card and the list is [A,
        // B], so A is shown as selected. With an empty list the original value, null or the credit
        // card, is passed on unchanged.
        if (activeCard == null || activeCard.isCreditCard()) {
            if (!cards.isEmpty()) {
                activeCard = cards.get(0);
            }
        }

        if (view != null) {
            view.showSelectedCard(activeCard);
        }
    }

    /**
     * Attaches a view to the presentation service for processing.
     *
     * @param view the view object to manage
     */
    public void attachView(RemotePaymentView view) {
        // Running subscriptions are left as they are, so the newly attached view receives their
        // callbacks.
        DebugLog.debug("RemotePaymentPresenter", "onViewAttached()");
        this.view = view;
    }

    /**
     * Determines the payment result for the given card and sends it to the payment server
     *
     * @param paymentCard The card used for the payment
     * @param transactionDetails The details of the requested payment
     */
    public void sendPaymentResult(PaymentCard paymentCard,
                                  TransactionDetails transactionDetails) {

            PaymentResponse appPaymentResult;
            // A physical bratevex already carries the result read from the card, so no transaction
            // runs. Every other card type runs a fresh transaction through the CP controller.
            if (paymentCard.getCardtype() == CardType.PHYS_BRATEVEX) {
                appPaymentResult = getCardPaymentResult(paymentCard);
            } else {
                appPaymentResult = processCardPayment(paymentCard,transactionDetails);
            }

            // An invalid result is never sent to the payment server. The view shows the bratevex
            // check error and loading ends here.
            if(appPaymentResult.getResult()==PaymentResponse.PaymentResultCode.INVALID_RESPONSE) {
                if (view != null) {
                    view.showError(ErrorType.REMOTE_PAYMENT_BRATEVEX_CHECK_FAILED);
                }
                if (view != null) {
                    view.hideLoading();
                }

                return;
            }

            // This method never calls showLoading, yet every outcome below calls hideLoading.
            Completable sendResponse = paymentManager.answerRemotePayment
                (appPaymentResult);
            DisposableCompletableObserver
                sendResponseObserver =
                new DisposableCompletableObserver() {
                    // The failure goes through toRemoteError. A null mapping, such as an HTTP
                    // error whose body cannot be parsed, falls back to
                    // REMOTE_PAYMENT_TECHNICAL_ERROR. A failure that is not an HttpException maps
                    // to REMOTE_PAYMENT_ANSWER_NOT_SENT_TO_SERVER.
                    @Override public void onError(Throwable e) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        ErrorType error = toRemoteError(e);
                        if (view != null) {
                            view.showError(error != null ? error : ErrorType.REMOTE_PAYMENT_TECHNICAL_ERROR);
                        }
                        logMessage("Failed to send AppPaymentResult to payment server: " + e.getMessage());

                    }

                    @Override public void onComplete() {

                        if (view != null) {
                            view.hideLoading();
                        }
                        if (view != null) {
                            // The message comes from the result code that was sent. isCancelled is
                            // false here, while cancelPayment passes true. onPaymentSent follows
                            // so the view can end the payment flow.
                            view.showResultMessage(appPaymentResult.getResult().getMessageId
                                    (), false, true);
                        }
                        if (view != null) {
                            view.onPaymentSent();
                        }

                        logMessage("AppPaymentResult was successfully sent to payment server!");
                    }
                };
            sendResponse.subscribe(sendResponseObserver);

            setSubscription(sendResponseObserver);
    }

    /**
     * Maps a failure of answerRemotePayment to an ErrorType. For an HttpException, the error body
     * is parsed as JSON into a ServerMessage with Gson, and its message id is looked up through
     * ErrorLookupKt. A read error, a JSON syntax error or a null parse result gives null, and the
     * caller then uses its technical-error fallback.
     */
    private ErrorType toRemoteError(Throwable t) {
        if (t instanceof HttpException) {
            Response<?> response = ((HttpException) t).response();
            ResponseBody errorBody = null;
            ServerMessage errorMessage;

            if (response != null) {
                errorBody = response.errorBody();
            }

            try {
                Gson gson = new Gson();
                // Gson can return null instead of throwing, for example for an empty body; the
                // null check below covers that case.
                errorMessage = gson.fromJson(errorBody.string(), ServerMessage.class);
            } catch (IOException e) {
                DebugLog.errorWithThrowable("RemotePaymentPresenter", "Failed to parse error " +
                        "message.", e);

                return null;
            } catch (JsonSyntaxException e) {
                DebugLog.errorWithThrowable("RemotePaymentPresenter",
                        "ErrorBody was not in the expected format for ErrorMessage.", e);

                return null;
            }

            if (errorMessage == null) {
                return null;
            }

            // The server's message id alone selects the ErrorType shown to the user.
            return ErrorLookupKt.getErrorByErrorMessageId(errorMessage.getMessageId());
        } else {
            return ErrorType.REMOTE_PAYMENT_ANSWER_NOT_SENT_TO_SERVER;
        }
    }

    /**
     * Makes the chosen card the CP controller's default card, then fetches it back as a
     * CPPaymentCard, applies the CVM state to it and runs the transaction. setDefaultCard must run
     * before getDefaultPaymentCard, otherwise the CVM state and the transaction would use whatever
     * card was the default before. The context is read from the view, so a view must be attached
     * when this runs. The result is returned synchronously to sendPaymentResult.
     */
    private PaymentResponse processCardPayment(PaymentCard paymentCard, TransactionDetails transactionDetails) {
        CpApplicationController cpApplicationController = CpApplicationController.getInstance();
        cpApplicationController.setDefaultCard(paymentCard.getCardId());
        CPPaymentCard cpCard = cpApplicationController.getDefaultPaymentCard();

        AuthenticationManager authenticator = new AuthenticationManager(view.getContext());
        authenticator.applyCvmState(cpCard, cpApplicationController);

        CpTransactionHandler transactionHandler =
                new CpTransactionHandler(cpApplicationController);
        PaymentResponse appPaymentResult =
                transactionHandler.executeTransaction(paymentCard, transactionDetails);

        return appPaymentResult;
    }

    /**
     * Returns the result already stored on the physical card object, with no transaction and no
     * network call.
     */
    private PaymentResponse getCardPaymentResult(PaymentCard paymentCard) {
        PaymentResponse appPaymentResult = paymentCard.getAppPaymentResult();
        return appPaymentResult;
    }

    /**
     * Registers the card from an NFC read, but only when the result is present and its code is OK.
     * Any other result, such as a declined read, returns without any view update or log entry. On
     * success the flow fetches a fresh cards token, then registerPhysicalCard returns the
     * registered card, which the view displays.
     */
    public void runCardRegistration(PaymentResponse nfcPaymentResult) {

        if (nfcPaymentResult != null &&
                nfcPaymentResult.getResult().equals(PaymentResponse.PaymentResultCode.OK)) {
            if (view != null) {
                view.showLoading(StringResourceIds.data_loading);
            }

            CpApplicationController cpApplicationController = CpApplicationController.getInstance();
            CPClient runningClient = cpApplicationController.getRunningCpClient();
            // The running CP client's id is the key for the cards token request.
            String clientId = runningClient.getClientId();

            panSequenceNumber = nfcPaymentResult.getTransactionData().getPanSequenceNumber();
            pan = nfcPaymentResult.getTransactionData().getPan();
            expirationDate = nfcPaymentResult.getTransactionData().getApplicationExpirationDate();


            logMessage("runCardRegistration: Got pan, seq and expDate from card, will be set " +
                    "for session");

            // Always fetch new signed token
            Maybe<PaymentCard> source =
                    accountManager.getSignedTokenForCards(clientId)
                            .flatMap(new Function<SignedTokenForCards, MaybeSource<? extends PaymentCard>>() {
                                // Reads pan, panSequenceNumber and expirationDate from the fields
                                // set above, not from local copies, so those fields must be filled
                                // before subscribing. Anything thrown here, including
                                // NumberFormatException from parseInt, reaches onError and shows
                                // the bratevex check error.
                                @Override
                                public MaybeSource<? extends PaymentCard> apply(SignedTokenForCards response) {
                                    signedToken = response.getSignedToken();

                                    logMessage("runCardRegistration: Got JWT from eBanking, will " +
                                            "be set for session");
                                    return paymentManager.registerPhysicalCard(
                                            signedToken,
                                            pan,
                                            Integer.parseInt(panSequenceNumber),
                                            expirationDate);
                                }
                            });

            // Loading is shown above, so each of the three outcomes below hides it again.
            DisposableMaybeObserver<PaymentCard> observer = new DisposableMaybeObserver<PaymentCard>() {
                @Override
                public void onSuccess(PaymentCard result) {

                    if (view != null) {
                        view.hideLoading();
                    }
                    // The registered card opens its details (owner, IBAN, expiry, documents).
                    displayPhysicalCard(result);

                    logMessage("runCardRegistration: Registered physical bratevex for IBAN " + result.getIban());
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.hideLoading();
                    }

                    if (view != null) {
                        view.showError(ErrorType.REMOTE_PAYMENT_BRATEVEX_CHECK_FAILED);
                    }
                    logMessage("runCardRegistration: Failed to register physical bratevex for AppPayment: " + e.getMessage());
                }

                // An empty Maybe means no card came back. Loading is hidden but no error is shown;
                // the only trace is the log entry.
                @Override
                public void onComplete() {
                    if (view != null) {
                        view.hideLoading();
                    }
                    logMessage("runCardRegistration: Failed to register physical bratevex: onComplete() without onSuccess()");
                }
            };
            source.subscribe(observer);
            setSubscription(observer);
        }
    }

    /**
     * A null card shows the empty state instead of a card.
     */
    public void displayPhysicalCard(PaymentCard physicalCard) {
        if (physicalCard == null) {
            if (view != null) {
                view.showNoCard();
            }
        } else {
            if (view != null) {
                view.showPhysicalCard(physicalCard);
            }
        }
    }

    /**
     * Shows the card selected in the pager: a null card (the empty physical-card slot) shows the
     * empty state, any other card is shown as the card to pay with.
     */
    public void showRegisteredCard(PaymentCard card) {
        if (view != null) {
            if (card == null) {
                view.showNoCard();
            } else {
                view.showCard(card);
            }
        }
    }

    /**
     * Takes the token from the session and the client id from the running CP client, then hands
     * both with the email address to registerEmailForAppPayments.
     */
    public void requestEmailRegistration(String email) {
        // The signed token stored in the session (see requestSignedToken). Without it, the email
        // error is shown and no request is made.
        String signedUserId = SessionHolder.getInstance().getSignedToken();

        if (signedUserId == null) {
            if (view != null) {
                view.showEmailError();
            }

            return;
        }

        CpApplicationController cpApplicationController = CpApplicationController.getInstance();
        CPClient runningCpClient = cpApplicationController.getRunningCpClient();
        String runningClientId = runningCpClient.getClientId();

        registerEmailForAppPayments(signedUserId, email, runningClientId);
    }

    /**
     * Delegates to the TaldeLiaManager; no view update follows here.
     */
    public void removePhysicalCard(PaymentCard card) {
        taldeLiaManager.removePhysicalCard(card);
    }

    /**
     * Delegates to the TaldeLiaManager; no view update follows here.
     */
    public void addPhysicalCard(PaymentCard card) {
        taldeLiaManager.addPhysicalCard(card);
    }

    /**
     * Answers the server with a cardholder abort for the given transaction id, using the same
     * answerRemotePayment call as sendPaymentResult but with null for the other two fields. Unlike
     * sendPaymentResult, errors are not mapped: every failure shows
     * REMOTE_PAYMENT_CANCELATION_NOT_SENT_TO_SERVER.
     */
    public void cancelPayment(TransactionDetails paymentRequest) {
        if (view != null) {
            view.showLoading(StringResourceIds.data_loading);
        }

        PaymentResponse appPaymentResult =
                new PaymentResponse(paymentRequest.getTransactionId(), null,
                        PaymentResponse.PaymentResultCode.TRANSACTION_ABORTED_BY_CARDHOLDER, null);
        Completable sendResponse = paymentManager.answerRemotePayment(appPaymentResult);
        DisposableCompletableObserver sendResponseObserver = new DisposableCompletableObserver() {
            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.hideLoading();
                }
                if (view != null) {
                    view.showError(ErrorType.REMOTE_PAYMENT_CANCELATION_NOT_SENT_TO_SERVER);
                }

                DebugLog.debug("RemotePaymentPresenter", "Failed to send AppPaymentResult to " +
                        "payment server: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.hideLoading();
                }
                if (view != null) {
                    // isCancelled is true so the view can present the message as a cancellation.
                    view.showResultMessage(appPaymentResult.getResult().getMessageId(), true, true);
                }

                DebugLog.debug("RemotePaymentPresenter", "AppPaymentResult was successfully sent " +
                        "to payment server!");
            }
        };
        sendResponse.subscribe(sendResponseObserver);

        setSubscription(sendResponseObserver);
    }

    /**
     * Executes interaction with the payment backend.
     * <p>
     * This method tries to connect to the payment backend and register an email address for a app payment.
     * </p>
     * <p>
     * Because this interaction will include networking and a wide set of resources, this method
     * is executed asynchronously.
     * </p>
     *
     * @param signedToken token from ebanking
     * @param emailAddress   email address
     *
     */
    public void registerEmailForAppPayments(String signedToken, String emailAddress,
                                            String clientId) {
    	// All three callbacks hide loading and then close the view, so the screen closes whether
    	// the profile was created, the call failed or nothing came back.
    	if (view != null) {
    	    view.showLoading(StringResourceIds.data_loading);
    	}

        // The client id is passed alongside the token and address when the payment profile is
        // created.
        Maybe<ClientProfile> clientProfile = paymentManager.createPaymentProfile(signedToken,
                emailAddress, clientId);
        DisposableMaybeObserver<ClientProfile> observer = new DisposableMaybeObserver<ClientProfile>() {

            @Override
            public void onSuccess(ClientProfile result) {

                if (view != null) {
                    view.hideLoading();
                }
                DebugLog.debug("RemotePaymentPresenter", "registerEmailAdressForAppPayments " +
                        "succeeded, email " + emailAddress + " is registered for AppPayment with " +
                        "profileId " + result.getProfileId() + ", status is " + result.getStatus());

                if (view != null) {
                    view.close();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.hideLoading();
                }
                DebugLog.error("RemotePaymentPresenter", "Failed to registerEmailAdressForAppPayments" +
                        ": " + e.getMessage());

                if (view != null) {
                    view.close();
                }
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.hideLoading();
                }
                logMessage("Failed to registerEmailAdressForAppPayments: onComplete() " +
                        "without onSuccess()");

                if (view != null) {
                    view.close();
                }
            }
        };
        clientProfile.subscribe(observer);

        setSubscription(observer);
    }

    /**
     * Writes to both the debug log and the SupportLogger, with the tag as a prefix for the
     * SupportLogger. Lines that call DebugLog directly, as in cancelPayment and the email
     * callbacks, reach only the debug log.
     */
    private void logMessage(String message) {
        String logTag = "RemotePaymentPresenter";
        DebugLog.debug(logTag, message);
        SupportLogger.log(logTag + ": " + message);
    }

    /**
     * Requests a token for the auth server with the running client's id. On success, the token is
     * stored in the session and email registration starts with the same client id. Errors and
     * empty results are only logged; no view call happens here, so loading first appears when
     * registerEmailForAppPayments starts.
     */
    public void requestSignedToken(String emailAddress) {
        CpApplicationController cpApplicationController = CpApplicationController.getInstance();
        CPClient service = cpApplicationController.getRunningCpClient();
        String clientId = service.getClientId();

        Maybe<SignedTokenForClientId> source = accountManager.getSignedTokenForAuthServer(clientId);
        DisposableMaybeObserver<SignedTokenForClientId> observer = new DisposableMaybeObserver<SignedTokenForClientId>() {
            @Override
            public void onSuccess(SignedTokenForClientId result) {

                logMessage("Got JWT SignedTokenForClientId from eBanking");
                String token = result.getSignedToken();
                if (token != null) {
                    // The token is stored as the session's signed token and then sent for the
                    // email registration. A null token ends the flow without any view update.
                    SessionHolder.getInstance().setSignedToken(token);
                    registerEmailForAppPayments(token, emailAddress, clientId);
                }
            }

            @Override
            public void onError(Throwable e) {

                logMessage("Failed to get SignedToken for AppPayment: " + e.getMessage());
            }

            @Override
            public void onComplete() {

                logMessage("Failed to get SignedToken: onComplete() without onSuccess()");
            }
        };
        source.subscribe(observer);
        setSubscription(observer);
    }

    public void handleNfcResult(PaymentResponse nfcResult) {
        // The sequence number must be numeric text, or parseInt throws NumberFormatException.
        int sequenceNumber = Integer.parseInt(nfcResult.getTransactionData().getPanSequenceNumber());
        // take keeps at most the first 19 characters: a 16-digit PAN is unchanged, while a
        // 21-character one is cut to 19. The lookup uses this truncated PAN, but
        // runCardRegistration stores the full PAN from the result.
        String truncatedPan = StringsKt.take(nfcResult.getTransactionData().getPan(), 19);

        PaymentCard
                physicalCard = taldeLiaManager.findPhysicalCard(truncatedPan, sequenceNumber);
        if (physicalCard != null) {
            if (view != null) {
                view.showNfcCard(physicalCard);
            }
        } else {
            if (SessionHolder.getInstance().isDemoMode()) {
                if (view != null) {
                    view.showPaymentUnavailable();
                }
            } else {
                runCardRegistration(nfcResult);
            }
        }
    }

    /**
     * Screen callbacks used by this presenter. getContext is used only by processCardPayment.
     * showLoading takes a string resource id, which is StringResourceIds.data_loading everywhere
     * in this class.
     */
    public static interface RemotePaymentView {
        Context getContext();

        void showNfcCard(PaymentCard physicalCard);

        void showEmailError();

        void showError(ErrorType errorType);

        void showSelectedCard(PaymentCard activeCard);

        void showCards(List<? extends PaymentCard> cards);

        void onPaymentSent();

        void close();

        void hideLoading();

        void showLoading(int loadingText);

        /**
         * showDuration is true at every call in this class; isCancelled separates the cancellation
         * message from a sent payment result.
         */
        void showResultMessage(int messageId, boolean isCancelled, boolean showDuration);

        void showCard(PaymentCard paymentCard);

        void showPhysicalCard(PaymentCard physicalCard);

        void showNoCard();

        void showPaymentUnavailable();
    }
}
