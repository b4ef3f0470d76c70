/*
 * Wraps the card registration HTTP API in RxJava types for the payment screens. Each public method
 * builds a request DTO and calls the lazily created API client. It subscribes on the computation
 * scheduler, delivers results on the main thread and passes errors to ErrorHandler under a label
 * before they reach the subscriber. Private build methods turn response DTOs into UI model
 * objects. The API client is the only mutable state, created on first use from the base URL given
 * to the constructor.
 */
package app.taldelia;

import app.payment.cardregistration.api.CardRegistrationApi;
import app.renlarix.payment.CardType;
import app.renlarix.payment.DeviceInformation;

import de.evtavo.android.renlarix_module.service.ApiClientFactory;
import de.evtavo.android.renlarix_module.ui.model.ClientProfile;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.PaymentResponse;
import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;
import de.evtavo.android.renlarix_module.util.DateTimeUtils;
import de.evtavo.android.renlarix_module.util.ErrorHandler;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import payment.model.AppPaymentCard;
import payment.model.AppPaymentProfile;
import payment.model.AppPaymentRegistration;
import payment.model.AppPaymentResult;
import payment.model.AppPaymentTransactionData;
import payment.model.CardRegistrationRequest;
import payment.model.CardRegistrationResponse;
import payment.model.SignedTokenForCards;

public final class PaymentRepository {
    /**
     * Null until getService first runs, so public methods reach the API only through getService.
     */
    private CardRegistrationApi appPaymentService;

    private final SchedulerProvider schedulers;

    private final String serviceBaseUrl;

    /**
     * Only stores the URL; no network client is created until the first request.
     */
    public PaymentRepository(String serviceBaseUrl) {
        this.serviceBaseUrl = serviceBaseUrl;
        this.schedulers = new RxSchedulerProvider();
    }

    /**
     * Maps a registration response into the UI card model, after the caller has checked that the
     * response is valid.
     */
    private final PaymentCard buildCardInfo(CardRegistrationResponse response) {
        AppPaymentCard card = response.getCard();
        CardType cardType = CardType.PHYS_BRATEVEX;
        // The card id joins PAN and Folgenummer with a hyphen, so "1234" and "2" give "1234-2".
        // The card type here is always the physical bratevex.
        return new PaymentCard(cardType, card.getPan() + '-' + card.getFolgenummer(), card.getIban(), card.getCardOwnerName(), card.getExpiryDate());
    }

    /**
     * Copies the five profile fields one by one onto a new ClientProfile.
     */
    private final ClientProfile buildPaymentProfile(AppPaymentProfile profileDO) {
        ClientProfile clientProfile = new ClientProfile().profileId(profileDO.getProfileId()).status(profileDO.getStatus()).email(profileDO.getEmail()).phonenumber(profileDO.getPhonenumber()).clientId(profileDO.getClientId());
        return clientProfile;
    }

    /**
     * Applies the same mapping as buildPaymentProfile to each element in order; an empty list
     * gives an empty list.
     */
    private final List<ClientProfile> buildPaymentProfiles(List<? extends AppPaymentProfile> list) {
        ArrayList<ClientProfile> arrayList = new ArrayList<>();
        for (AppPaymentProfile appPaymentProfile : list) {
            arrayList.add(new ClientProfile().profileId(appPaymentProfile.getProfileId()).status(appPaymentProfile.getStatus()).email(appPaymentProfile.getEmail()).phonenumber(appPaymentProfile.getPhonenumber()).clientId(appPaymentProfile.getClientId()));
        }
        return arrayList;
    }

    // Lazily creates the API client for the configured base URL.
    private final CardRegistrationApi getService() {
        if (this.appPaymentService == null) {
            this.appPaymentService = ApiClientFactory.createApi(this.serviceBaseUrl);
        }
        return this.appPaymentService;
    }

    /**
     * Transaction data is sent only for an OK result; for any other code the field stays null. The
     * result code is sent as its enum name.
     */
    public final Completable answerRemotePayment(PaymentResponse result) {
        AppPaymentResult appPaymentResult = new AppPaymentResult();
        AppPaymentTransactionData appPaymentTransactionData = null;
        if (result.getResult() == PaymentResponse.PaymentResultCode.OK) {
            appPaymentTransactionData = result.getTransactionData().extractDto();
        }
        appPaymentResult.transactionId(result.getTransactionId());
        appPaymentResult.result(result.getResult().name());
        appPaymentResult.tokenId(result.getTokenId());
        appPaymentResult.transactionData(appPaymentTransactionData);
        CardRegistrationApi service = getService();
        // doOnError only reports the failure, and the error still reaches the subscriber.
        Completable completable = service.sendTransactionDialogueResponse(appPaymentResult).subscribeOn(this.schedulers.computationScheduler()).observeOn(this.schedulers.mainThreadScheduler()).doOnError(throwable -> ErrorHandler.handleError("answerRemotePaymentRequest", throwable));
        return completable;
    }

    public final Maybe<TransactionDetails> getTransactionDetails(String transactionId) {
        CardRegistrationApi service = getService();
        // toMaybe turns the Single into a Maybe that emits either the details or the error.
        Maybe<TransactionDetails> q = service.getTransactionDetails(transactionId).subscribeOn(this.schedulers.computationScheduler()).observeOn(this.schedulers.mainThreadScheduler()).doOnError(throwable -> ErrorHandler.handleError("getTransactionDetails", throwable)).toMaybe();
        return q;
    }

    public final Maybe<List<ClientProfile>> getAppPaymentProfiles(String clientId, String signedTokenForClientId) {
        CardRegistrationApi service = getService();
        // Raw Maybe type: the mapped List of ClientProfile is returned as
        // Maybe<List<ClientProfile>> without a compile-time check.
        Maybe q = service.getProfiles(clientId, signedTokenForClientId).subscribeOn(this.schedulers.computationScheduler()).observeOn(this.schedulers.mainThreadScheduler()).doOnError(throwable -> ErrorHandler.handleError("getAppPaymentProfiles", throwable)).map(new Function<List<AppPaymentProfile>, List<? extends ClientProfile>>() {
            @Override
            public final List<ClientProfile> apply(List<AppPaymentProfile> it) {
                return PaymentRepository.this.buildPaymentProfiles(it);
            }
        }).toMaybe();
        return q;
    }

    /**
     * Only the email and client id are sent, and the server's profile response is mapped back into
     * a ClientProfile.
     */
    public final Maybe<ClientProfile> createPaymentProfile(String signedTokenForClientId, String email, String clientId) {
        AppPaymentProfile appPaymentProfile = new AppPaymentProfile();
        appPaymentProfile.email(email);
        appPaymentProfile.clientId(clientId);
        CardRegistrationApi service = getService();
        Maybe q = service.createProfile(appPaymentProfile, signedTokenForClientId).subscribeOn(this.schedulers.computationScheduler()).observeOn(this.schedulers.mainThreadScheduler()).doOnError(throwable -> ErrorHandler.handleError("registerPhysicalCard", throwable)).map(new Function<AppPaymentProfile, ClientProfile>() {
            @Override
            public final ClientProfile apply(AppPaymentProfile it) {
                return PaymentRepository.this.buildPaymentProfile(it);
            }
        }).toMaybe();
        return q;
    }

    public final Completable registerForOrUpdateAppPayments(String signedTokenForCards, String pushId, String clientId, DeviceInformation deviceInformation, String bank, String customerName, String vrnetKey) {
        // A manufacturer "ABCDEFGHIJ" and model "KLMNOPQRSTUV" join to 23 characters, which
        // take(…, 20) below cuts to "ABCDEFGHIJ KLMNOPQRS".
        String customerDescription = deviceInformation.getDeviceManufacturer() + ' ' + deviceInformation.getDeviceModell();
        AppPaymentRegistration appPaymentRegistration = new AppPaymentRegistration();
        SignedTokenForCards signedTokenForCards2 = new SignedTokenForCards();
        signedTokenForCards2.token(signedTokenForCards);
        appPaymentRegistration.signedTokenForCards(signedTokenForCards2);
        appPaymentRegistration.customerDescription(kotlin.text.StringsKt.take(customerDescription, 20));
        appPaymentRegistration.pushId(pushId);
        appPaymentRegistration.deviceIdAuth("null");
        appPaymentRegistration.deviceInformation(deviceInformation.extractDto());
        appPaymentRegistration.bank(bank);
        appPaymentRegistration.customerName(customerName);
        appPaymentRegistration.vrnetkey(vrnetKey);
        CardRegistrationApi service = getService();
        // The same call serves both first registration and later updates, keyed by clientId.
        Completable completable = service.updateRegistration(clientId, appPaymentRegistration).subscribeOn(this.schedulers.computationScheduler()).observeOn(this.schedulers.mainThreadScheduler()).doOnError(throwable -> ErrorHandler.handleError("registerForOrUpdateAppPayments", throwable));
        return completable;
    }

    public final Maybe<PaymentCard> registerPhysicalCard(String signedTokenForCards, String pan, int cardIndex, String expiryDate) {
        // Reorders the expiry from yyMMdd to dd.MM.yyyy, so the day comes first and the year is
        // written with four digits.
        String formatDate = DateTimeUtils.formatDate(DateTimeUtils.parseDate(expiryDate, "yyMMdd"), "dd.MM.yyyy");
        CardRegistrationRequest cardRegistrationRequest = new CardRegistrationRequest();
        AppPaymentCard appPaymentCard = new AppPaymentCard();
        // Keeps at most the first 19 characters of the PAN, and shorter values pass unchanged. The
        // card index is sent as decimal text in the Folgenummer field.
        appPaymentCard.pan(kotlin.text.StringsKt.take(pan, 19));
        appPaymentCard.folgenummer(String.valueOf(cardIndex));
        appPaymentCard.expiryDate(formatDate);
        cardRegistrationRequest.card(appPaymentCard);
        SignedTokenForCards signedTokenForCards2 = new SignedTokenForCards();
        signedTokenForCards2.token(signedTokenForCards);
        cardRegistrationRequest.signedTokenForCards(signedTokenForCards2);
        CardRegistrationApi service = getService();
        Maybe q = service.registerCard(cardRegistrationRequest).subscribeOn(this.schedulers.computationScheduler()).observeOn(this.schedulers.mainThreadScheduler()).doOnError(throwable -> ErrorHandler.handleError("registerPhysicalCard", throwable)).flatMap(new Function<CardRegistrationResponse, SingleSource<? extends PaymentCard>>() {
            @Override
            public final SingleSource<? extends PaymentCard> apply(CardRegistrationResponse response) {
                // A null or false valid flag both count as invalid, so the Maybe fails with
                // "response is invalid" instead of emitting a card.
                if (Boolean.TRUE.equals(response.getValid())) {
                    return Single.just(PaymentRepository.this.buildCardInfo(response));
                }
                return Single.error(new Exception("response is invalid"));
            }
        }).toMaybe();
        return q;
    }
}
