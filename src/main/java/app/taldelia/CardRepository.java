/*
 * Wraps card-related remote services in RxJava streams for the UI. Each public method gets a
 * lazily built, cached API client, runs the call on the computation scheduler and delivers the
 * result on the main-thread scheduler; checkVersion delivers on the I/O scheduler instead. Errors
 * are reported to ErrorHandler under the method's name, and the service models are mapped into UI
 * models by the private to* methods. Several of those mappers prefix image URLs with the base URL
 * of SessionHolder's static session rather than the constructor's session. getAllCards and
 * getDocumentsForAppPayment combine several calls with Single.zip.
 */
package app.taldelia;

import de.evtavo.android.renlarix_module.service.ApiClientFactory2;
import de.evtavo.android.renlarix_module.service.ApiFactory;
import de.evtavo.android.renlarix_module.service.AppApiFactory;
import de.evtavo.android.renlarix_module.service.AuthServiceFactory;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.CardDetails2;
import de.evtavo.android.renlarix_module.ui.model.CardInfo;
import de.evtavo.android.renlarix_module.ui.model.CardRequest;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.CardTokenIds;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.DocumentInfo;
import de.evtavo.android.renlarix_module.ui.model.BrateVex;
import de.evtavo.android.renlarix_module.ui.model.OrderConfirmation;
import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;
import de.evtavo.android.renlarix_module.util.ErrorHandler;

import app.payment.api.CreditcardApi;
import app.payment.api.BratevexApi;
import app.session.Session;
import app.session.SessionHolder;
import app.renlarix.payment.AppVersionInfo;
import app.renlarix.payment.CardCollection;
import app.renlarix.payment.CardType;
import app.renlarix.payment.CheckResult;
import app.renlarix.payment.CreditCardRequest;
import app.renlarix.payment.BrateVexRequest;

import bratevex.model.Creditcard;
import bratevex.model.CreditcardUpdate;
import bratevex.model.ExistingBratevex;
import bratevex.model.Bratevex;
import bratevex.model.BratevexProduct;
import bratevex.model.Payment;
import bratevex.model.ProductOrderDetails;
import bratevex.model.RestoreConfirmationV3;
import bratevex.model.RestoreBratevexRequestV3;
import bratevex.model.SignedTokenForCards;
import bratevex.model.SignedTokenForClientId;
import bratevex.model.TerminateCardRequest;
import bratevex.model.Transaction;
import bratevex.model.UpdateVerificationRequest;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

// Repository fuer Kartenoperationen: ruft die Karten-APIs auf und
// uebersetzt deren Antworten in die Modelle der Oberflaeche.

public class CardRepository {

    /**
     * Cached version-check client, created on the first getAuthorization call and reused
     * afterwards, whatever clientId later calls pass.
     */
    private ApiFactory.VersionCheckApi authCache;
    /**
     * Cached logout client, built once by getUserService.
     */
    private AuthServiceFactory.LogoutService userService;
    /**
     * Cached girocard product client shared by most public methods, built once by
     * getBratevexService.
     */
    private BratevexApi bratevexService;
    /**
     * Cached credit card client, built once by getCreditCardService.
     */
    private CreditcardApi creditCardService;
    /**
     * Supplies the computation, main-thread and I/O schedulers that every stream here is bound to.
     */
    private SchedulerProvider schedulers;
    /**
     * Source of the base URL, server endpoint and cookie manager for building clients; these are
     * read only when a client is first created.
     */
    private Session session;

    /**
     * Creates no API client yet. Each client is built lazily on first use, so the session needs
     * its base URL, endpoint and cookie manager set by then. Later changes to those values do not
     * reach clients already cached.
     */
    public CardRepository(Session session) {
        this.session = session;
        this.schedulers = new RxSchedulerProvider();
    }
    /**
     * Returns the cached client if present; otherwise it builds one from clientId plus the
     * session's endpoint and cookie manager and stores it through the assignment inside the
     * conditional. Because of the cache, a call with token "a" followed by one with token "b" both
     * use the client built for "a".
     */
    private ApiFactory.VersionCheckApi getAuthorization(String clientId) {
        return authCache == null
                ? authCache = ApiFactory.create(clientId, session.getServerEndpoint(),
                session.getCookieManager())
                : authCache;
    }
    /**
     * Keeps only the card ID and token ID of the confirmation; shared by both the credit card and
     * the girocard order confirmations.
     */
    private CardTokenIds toOrderRequest(bratevex.model.OrderConfirmation orderConfirmation) {
        return new CardTokenIds(orderConfirmation.getCardID(), orderConfirmation.getTokenID());
    }

    private List<CreditCard> toCreditCards(List<Creditcard> creditcards) {
        // The base URL comes from SessionHolder, not from the session field. If no session has
        // been set there, getInstance returns null and this line throws NullPointerException
        // inside the map step.
        String baseUrl = SessionHolder.getInstance().getBaseUrl();
        List<CreditCard> appInternalModel = new ArrayList<>();
        for (Creditcard cc : creditcards) {
            // The image URL from the service is joined with the base URL, giving the UI a combined
            // path.
            String imagePath = UiHelper.joinPath(baseUrl, cc.getImageUrl());
            // The numeric card type is resolved through CardType.getById, and an empty string is
            // passed as the sixth constructor argument.
            appInternalModel.add(
                    new CreditCard(cc.getId(), cc.getBankidentifier(), cc.getAccountnumber(),
                            cc.getCardnumber(), CardType.getById(cc.getCardType()),
                            "", cc.getExpiryDate(), cc.getPricing(), imagePath));
        }
        return appInternalModel;
    }
    /**
     * One CardDetails per ExistingBratevex, in input order. Fields are copied as they are, and no
     * image path is built.
     */
    private List<de.evtavo.android.renlarix_module.ui.model.CardDetails> toGirocards (List<ExistingBratevex> girocards) {
        List<de.evtavo.android.renlarix_module.ui.model.CardDetails> appInternalModel = new ArrayList<>();
        for (ExistingBratevex cd: girocards) {
            appInternalModel.add(new CardDetails(cd.getImprintNameFirst(), cd.getImprintNameSecond(), cd.getIban(),
                    cd.getExpiryDate(), cd.getCardNumber(), cd.getCardNumberLong(), cd.getTechCardNumberOne(),
                    cd.getTechCardNumberTwo()));

        }
        return appInternalModel;
    }
    private List<BrateVex> toGiroCards(List<BratevexProduct> bratevexProducts) {
        // Same SessionHolder dependency as toCreditCards: it fails with NullPointerException if no
        // static session is set.
        String baseUrl = SessionHolder.getInstance().getBaseUrl();
        List<BrateVex> appInternalModel = new ArrayList<>();
        for (BratevexProduct gp : bratevexProducts) {
            String imagePath = UiHelper.joinPath(baseUrl, gp.getCardImageUrl());
            // Output order matches input order, and the last constructor argument is always an
            // empty string.
            appInternalModel.add(new BrateVex(gp.getProductId(),imagePath, gp.getAccountDescription(),
                    gp.getAccountNumber(), gp.getIban(),
                    gp.getCustomerName(), ""));        }
        return appInternalModel;
    }
    /**
     * Copies each Payment field one-to-one into a TransactionRecord, one per payment in input
     * order; no base URL is involved.
     */
    private List<TransactionRecord> toPayments (List<Payment> payments) {
        List<TransactionRecord> appInternalModel = new ArrayList<>();
        for (Payment pt : payments) {
            appInternalModel.add(new TransactionRecord(pt.getDateOfTransaction(), pt.getAmount(), pt.getShop(), pt.getLocation(),
                    pt.getCurrency(), pt.getTrxNumber(), pt.getTransactionType(),
                    pt.getTeminalID(), pt.getResult()));
        }
                return appInternalModel;
    }

    /**
     * All field extraction is left to the CardDetails2 constructor, which receives the whole
     * service object.
     */
    private de.evtavo.android.renlarix_module.ui.model.CardDetails2 toProductDetails (ProductOrderDetails productOrderDetails) {
        return new de.evtavo.android.renlarix_module.ui.model.CardDetails2(productOrderDetails);
    }

    private List<CardToken> toRestorableCards (List<Bratevex> girocards) {
        List<CardToken> appInternalModel = new ArrayList<>();
        String baseUrl = SessionHolder.getInstance().getBaseUrl();
        for (Bratevex gi : girocards) {
            // Unlike toRestoredCards, this method prefixes the card image URL with the base URL.
            String imagePath = UiHelper.joinPath(baseUrl, gi.getCardImageUrl());
            appInternalModel.add(new CardToken(gi.getTokenId(), gi.getImprintNameFirst(), gi.getImprintNameSecond(),
                    gi.getIban(), gi.getExpiryDate(), gi.getCardNumberLong(), gi.getAccountOwnerName(),
                    gi.getDeviceInformation(), imagePath));
        }
        return appInternalModel;
    }

    private List<CardRequest> toRestoredCards(List<RestoreConfirmationV3> restoreConfirmationV3) {
        List<CardRequest> appInternalModel = new ArrayList<>();
        for (RestoreConfirmationV3 rc : restoreConfirmationV3) {
            // The image URL and the error response are passed through unchanged. A restore
            // confirmation that carries an error still yields a CardRequest, so each card's result
            // has to be checked on its own.
            appInternalModel.add(new CardRequest((rc.getTokenID()), rc.getCardNumberLong(), rc.getLastCardNumberLong(),
                    rc.getBlz(), rc.getExpiryDate(), rc.getAccountNumber(), rc.getCardImageUrl(),
                    rc.getErrorResponse()));
        }
        return appInternalModel;
    }

    /**
     * Only the transaction ID survives. Both order methods, restoreGirocards and terminateBratevex
     * use this mapper.
     */
    private OrderConfirmation toOrderResult (Transaction t) {
      return new OrderConfirmation(t.getTransactionID());
    }

    private List<CardInfo> toRefreshedCards (List<CreditcardUpdate> cu) {
        String baseUrl = SessionHolder.getInstance().getBaseUrl();
        List<CardInfo> appInternalModel = new ArrayList<>();
        for (CreditcardUpdate cc : cu) {
            String imagePath = UiHelper.joinPath(baseUrl, cc.getImageUrl());
            // Carries each card's isUpdated flag over alongside the joined image path.
            appInternalModel.add(new CardInfo(cc.getId(), cc.getCardnumber(), cc.getExpiryDate(), imagePath, cc.getIsUpdated()));
        }
        return appInternalModel;
    }

    /**
     * Same lazy caching as the other client getters; this one is built from the session's base
     * URL.
     */
    private AuthServiceFactory.LogoutService getUserService() {
        return userService == null ? userService = AuthServiceFactory.createLogoutService(session.getBaseUrl(), session.getServerEndpoint(),
                session.getCookieManager())
                : userService;
    }

     /**
      * Lazily builds the credit card client from the session's base URL, endpoint and cookie
      * manager, then reuses it.
      */
     private CreditcardApi getCreditCardService() {
            return creditCardService == null ? creditCardService =  ApiClientFactory2.createApiClient(session.getBaseUrl(), session.getServerEndpoint(),
                    session.getCookieManager())
                    : creditCardService;
    }

    /**
     * Lazily builds the girocard client in the same way; most public methods go through this one
     * instance.
     */
    private BratevexApi getBratevexService() {
        return bratevexService == null ? bratevexService = AppApiFactory.createAppApi(session.getBaseUrl(), session.getServerEndpoint(),
                session.getCookieManager())
                : bratevexService;
    }

    /**
     * Pipeline shape shared by the public methods. subscribeOn moves the call to the computation
     * scheduler and observeOn delivers on the main thread. doOnError reports under this method's
     * name and still propagates the error. map translates the list, and toMaybe converts the
     * result to a Maybe.
     */
    public Maybe<List<CardToken>> getRestorableGiroCards() {
        return getBratevexService().getRestorableGirocards()
         .subscribeOn(schedulers.computationScheduler())
         .observeOn(schedulers.mainThreadScheduler())
         .doOnError(err -> ErrorHandler.handleError("getRestorableGiroCards", err))
         .map(this::toRestorableCards)
         .toMaybe();
       }

    /**
     * Returns the service model as-is, with no mapping step.
     */
    public Maybe<SignedTokenForClientId>  getSignedTokenForAuthServer(String username) {
        return getBratevexService().getSignedTokenForClient(username)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("getSignedTokenForAuthServer", err))
                .toMaybe();

    }

    /**
     * The cookie string goes straight to the service; the token model is returned unmapped.
     */
    public Maybe<SignedTokenForCards> getSignedTokenForCards(String cookie) {
        return getBratevexService().getSignedTokenForCards(cookie)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("getSignedTokenForCards", err))
                .toMaybe();
    }

        /**
         * The only method here that delivers on the I/O scheduler rather than the main-thread
         * scheduler, so subscribers must switch threads before touching views.
         */
        public Maybe<CheckResult> checkVersion(String token, AppVersionInfo version) {
            return getAuthorization(token).checkAppVersion(version)
                    .subscribeOn(schedulers.computationScheduler())
                    .observeOn(schedulers.ioScheduler())
                    .doOnError(err -> ErrorHandler.handleError("checkVersion", err))
                    .toMaybe();

        }


    /**
     * ignoreElement drops the logout response and keeps only completion or error.
     */
    public Completable closeSession() {
        return getUserService().logout()
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("closeSession", err))
                .ignoreElement();
    }

    /**
     * Both order confirmations are mapped to CardTokenIds through toOrderRequest.
     */
    public Maybe<CardTokenIds> confirmCreditcardOrder(String cookie) {
        return getCreditCardService().confirmOrder(cookie)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("confirmCreditcardOrder", err))
                .map(this::toOrderRequest)
                .toMaybe();
    }

    public Maybe<CardTokenIds> confirmBratevexOrder(String cookie) {
        return getBratevexService().confirmBratevexOrder(cookie)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("confirmBratevexOrder", err))
                .map(this::toOrderRequest)
                .toMaybe();
    }

    /**
     * doOnError sits before map, so an exception thrown inside toRestoredCards is not passed to
     * ErrorHandler.
     */
    public Maybe<List<CardRequest>> confirmRestoreGirocards(String cookie) {
        return getBratevexService().confirmRestore(cookie)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("confirmRestoreGirocards", err))
                .map(this::toRestoredCards)
                .toMaybe();
    }

    /**
     * Returns the service Completable directly, with no mapping and no value.
     */
    public Completable confirmTerminateBratevex(String cookie) {
        return getBratevexService().confirmTermination(cookie)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("confirmTerminateBratevex", err));
    }

    /**
     * request.extractDTO() runs when this method is called, before any subscription, so it
     * executes on the caller's thread.
     */
    public Maybe<OrderConfirmation> orderCreditcard(CreditCardRequest request) {
        return getCreditCardService().orderProduct(request.extractDTO())
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("orderCreditcard", err))
                .map(this::toOrderResult)
                .toMaybe();
    }

    public Maybe<OrderConfirmation> orderBratevex(BrateVexRequest request) {
        return getBratevexService().orderBratevexProduct(request.extractDTO())
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("orderBratevex", err))
                .map(this::toOrderResult)
                .toMaybe();
    }

    /**
     * The card list is passed to the service unchanged; the response is converted with
     * toRefreshedCards.
     */
    public Maybe<List<CardInfo>> refreshCreditcards(List<Creditcard> cardIds) {
        return getCreditCardService().refreshCards(cardIds)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("refreshCreditcards", err))
                .map(this::toRefreshedCards)
                .toMaybe();
    }

    /**
     * The restore request model is forwarded unchanged, and only the resulting transaction ID is
     * kept.
     */
    public Maybe<OrderConfirmation> restoreGirocards(RestoreBratevexRequestV3 restoreRequest) {
        return getBratevexService().restoreBratevex(restoreRequest)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("restoreGirocards", err))
                .map(this::toOrderResult)
                .toMaybe();
    }

    /**
     * Service Completable: completion carries no data, and errors are reported and then
     * propagated.
     */
    public Completable terminateCreditcard(TerminateCardRequest request) {
        return getCreditCardService().terminateCard(request)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("terminateCreditcard", err));
    }

    /**
     * Zips the girocard and credit card lists. Each Maybe becomes a Single via toSingle, so an
     * empty Maybe fails the zip with NoSuchElementException. An error in either call disposes the
     * other and is reported twice, once under the inner method's name and once as getAllCards.
     * CardCollection receives the girocard list first and the credit card list second.
     */
    public Maybe<CardCollection> getAllCards() {
        return Single.zip(getGiroCards().toSingle(),
                getCreditCards().toSingle(),
                CardCollection::new)
                .subscribeOn(schedulers.computationScheduler())
              .observeOn(schedulers.mainThreadScheduler())
              .doOnError(err -> ErrorHandler.handleError("getAllCards", err))
              .toMaybe();

    }
    /**
     * Here map comes before doOnError, so an exception from toOrderResult is also reported to
     * ErrorHandler, unlike the methods that report before mapping.
     */
    public Maybe<OrderConfirmation> terminateBratevex(TerminateCardRequest request) {
        return getBratevexService().terminateBratevex(request)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .map(this::toOrderResult)
                .doOnError(err -> ErrorHandler.handleError("terminateBratevex", err))
                .toMaybe();
    }

    /**
     * Also the second source of getAllCards, where its own error reporting stays active.
     */
    public Maybe<List<CreditCard>> getCreditCards() {
        return getCreditCardService().getCreditcards()
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("getCreditCards", err))
                .map(this::toCreditCards)
                .toMaybe();
    }

    /**
     * Same pattern as terminateCreditcard: no result value, only completion or a reported error.
     */
    public Completable updateMethodOfVerification(UpdateVerificationRequest request) {
        return getBratevexService().updateVerification(request)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler()).doOnError(err -> ErrorHandler.handleError("updateMethodOfVerification", err));
    }

    public Maybe<List<DocumentInfo>> getDocumentsForAppPayment(String tokenId) {
        // Four document requests with fixed identifiers, each with its own subscribeOn so they can
        // run concurrently. zip waits for all four and fails as soon as any one fails.
        return Single.zip(getBratevexService().getDocument("130240", tokenId)
                .subscribeOn(schedulers.computationScheduler())
               ,getBratevexService().getDocument("146110", tokenId)
                        .subscribeOn(schedulers.computationScheduler()),
                getBratevexService().getDocument("551490", tokenId)
                        .subscribeOn(schedulers.computationScheduler()),
                getBratevexService().getDocument("551620", tokenId)
                        .subscribeOn(schedulers.computationScheduler()),
                (first, second, third, fourth) -> {
                    // List order follows the zip argument order, so index 0 holds the document for
                    // the first identifier and index 3 the one for the fourth.
                    List<DocumentInfo> responseObject = new ArrayList<>(4);
                    responseObject.add(new DocumentInfo(first));
                    responseObject.add(new DocumentInfo(second));
                    responseObject.add(new DocumentInfo(third));
                    responseObject.add(new DocumentInfo(fourth));
                    return responseObject;
                })
                  .observeOn(schedulers.mainThreadScheduler())
                  .doOnError(err -> ErrorHandler.handleError("getDocumentsForAppPayment", err))
                  .toMaybe();

    }

    /**
     * Converted with toGirocards, which builds no image path.
     */
    public Maybe<List<CardDetails>> getExistingGirocards() {
       return getBratevexService().getExistingGirocards()
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("getExistingGirocards", err))
                .map(this::toGirocards)
               .toMaybe();
    }


    /**
     * Also the first source of getAllCards; the girocard image paths need SessionHolder's session
     * to be set.
     */
    public Maybe<List<BrateVex>> getGiroCards() {
        return getBratevexService().getBratevexProducts()
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("getGiroCards", err))
                .map(this::toGiroCards)
                .toMaybe();
    }

    /**
     * All four arguments go straight to the service; from and till are neither parsed nor
     * validated here.
     */
    public Maybe<List<TransactionRecord>> getPayments(String tokenId, String accountNumber, String from, String till) {
        return getBratevexService().getPayments(tokenId, accountNumber, from, till)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("getPayments", err))
                .map(this::toPayments)
                .toMaybe();
    }

    /**
     * The three identifiers are forwarded unchanged, and the single product response becomes one
     * CardDetails2.
     */
    public Maybe<CardDetails2> getProductDetails(String cardType, String blz, String orderId) {
        return getBratevexService().getProduct(cardType, blz, orderId)
                .subscribeOn(schedulers.computationScheduler())
                .observeOn(schedulers.mainThreadScheduler())
                .doOnError(err -> ErrorHandler.handleError("getProductDetails", err))
                .map(this::toProductDetails)
                .toMaybe();
    }
}
