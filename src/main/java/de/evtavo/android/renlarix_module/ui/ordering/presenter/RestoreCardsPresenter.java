/*
 * Restores payment cards in two server steps, then applies the per-card results. setCards supplies
 * the cards to show and update. submitRestoreOrder records orderedCards and builds one request
 * entry per card from client settings and device data, then sends the request, after a CDCVM
 * warning if any token calls for it. When RestoreBratevexObserver succeeds, the view gets the
 * transaction id with the session's auth mode and user id. confirmBrateVexOrder later sends that
 * transaction id, and RestoreConfirmObserver merges the returned CardRequest list into the cards,
 * stores the restored ones and reports the counts. requestCloudId fetches the Firebase token
 * separately. Each network observer goes through setSubscription so detachView's clearSubscription
 * can dispose it.
 */
package de.evtavo.android.renlarix_module.ui.ordering.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardRequest;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.OrderConfirmation;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ErrorHandler;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.logging.DebugLog;
import app.resources3.AppVersionInfo;
import app.resources3.StringResourceIds;
import app.session.SessionHolder;
import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.renlarix.payment.DeviceInformation;
import bratevex.model.RestoreBratevexRequestV3;
import bratevex.model.RestoreBratevexV3;

import java.util.ArrayList;
import java.util.List;

public class RestoreCardsPresenter extends DisposableHolder
{
    /**
     * Source of the restore and confirm calls, each returned as an RxJava Maybe.
     */
    private final CardRepository cardRepository;
    /**
     * Provides cloud id, client id, registration code and device data for each request entry,
     * stores restored cards, and answers hasCards for the partial-result message.
     */
    private final TaldeLiaManager clientSettings;
    private static final String TAG = "g";
    private RestoreView view;
    /**
     * Set only by setCards, and only with a non-empty list; applyConfirmations iterates it, so it
     * must be set before a confirmation succeeds.
     */
    private List<CardToken> cardsToRestore;
    /**
     * Set by submitRestoreOrder; its size is the total that the restored count is compared
     * against.
     */
    private List<CardToken> orderedCards;


    /**
     * Passed to requestCloudId and called once a token has been stored while a view is still
     * attached.
     */
    public interface Callback {
        void onCloudIdReceived();
    }

    /**
     * Builds the default repository from the session singleton and a fresh settings manager.
     */
    public RestoreCardsPresenter(RestoreView restoreView)
    {
        this(restoreView, new CardRepository(SessionHolder.getInstance()), new TaldeLiaManager());
    }

    /**
     * Returns at the first matching card, so an empty list gives false.
     */
    private boolean hasCdcvmIncapableCard(List<RestoreBratevexV3> cards) {
        for (RestoreBratevexV3 item: cards)
        {
            Log.d(TAG, "Token: "+item.getTokenID());
            // a '0' at the fifth-last position of the token id marks a card without CDCVM support
            char charSequence = item.getTokenID().charAt( item.getTokenID().length()-5 );
            boolean isIncapable = charSequence == '0';
            Log.d(TAG, "Ident "+charSequence+" is incapable of handling CDCVM: "+isIncapable);
            if (isIncapable) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null card is not stored; only a support log entry is written.
     */
    private void saveRestoredCardInSecureStorage2(CardToken card) {
        if(card != null)
        {
            PaymentCard paymentCard = new PaymentCard(card);
            clientSettings.storeOrderedCard( paymentCard);
        }
        else
        {
            SupportLogger.log( "RestoreCardsPresenter: saveRestoredCardInSecureStorage(): eine Karte, die wiederhergestellt werden sollte, war null!" );
        }
    }


    /**
     * Pairs each card with the first confirmation whose last card number equals the card's number.
     * If that confirmation has an error response with a message list and non-empty text, the card
     * becomes FAILED and keeps the error text. Otherwise it takes over the new token, account,
     * number, expiry, IBAN and image URL, becomes RESTORED and is stored. Cards with no match stay
     * unchanged. Example: three cards, two matched, one of them with an error, returns 1.
     */
    private int applyConfirmations(List<CardRequest> confirmations) {
        int successfullyRestored = 0;

        for (CardToken card : cardsToRestore) {
            for (CardRequest confirm : confirmations) {
                if (card != null && card.getCardNumberLong().equals(confirm.getLastCardNumberLong())) {
                    if (confirm.getErrorResponse() != null && confirm.getErrorResponse().getListMeldungen() != null && !confirm.getErrorResponse().toString().isEmpty()) {
                        card.setStatus(CardToken.TokenStatus.FAILED);
                        String errorMessage = confirm.getErrorResponse().toString();
                        card.setErrorMessage( errorMessage );
                        String debugTextForLog = "could not restore for tokenId = " + card.getTokenId() + " and chipCardNumber = " + confirm.getCardNumberLong() + " because:\n" + errorMessage;
                        DebugLog.error(TAG, debugTextForLog);
                        SupportLogger.log("RestoreCardsPresenter: " + debugTextForLog);
                    } else {
                        card.setTokenId(confirm.getTokenID());
                        card.setAccountNumber(confirm.getAccountNumber());
                        // After this, the card carries the new card number. The inner loop stops
                        // after the first match, so later confirmations are not compared with it.
                        card.setCardNumberLong(confirm.getCardNumberLong());
                        card.setExpiryDate(confirm.getExpiryDate());
                        // Keeps the first two characters of the card's existing IBAN and builds
                        // the rest from the confirmation's bank code and account number.
                        card.setIban(UiHelper.buildIban(card.getIban().substring(0, 2), confirm.getBlz(), confirm.getAccountNumber()));
                        // The confirmation's image path is joined onto the session's base URL.
                        card.setCardImageUrl(UiHelper.joinPath(SessionHolder.getInstance().getBaseUrl(), confirm.getCardImageUrl()));
                        card.setStatus(CardToken.TokenStatus.RESTORED);
                        saveRestoredCardInSecureStorage2(card);
                        successfullyRestored++;
                    }
                    break;
                }
            }
        }
        return successfullyRestored;
    }

    /**
     * Progress is shown only with a view attached, but the confirm call is made either way.
     */
    public void confirmBrateVexOrder(String transactionID) {
        if (view != null) {
            view.showProgress();
        }
        io.reactivex.Maybe<List<CardRequest>> single = this.cardRepository.confirmRestoreGirocards(transactionID);
        RestoreConfirmObserver restoreConfirmObserver = new RestoreConfirmObserver();
        single.subscribe(restoreConfirmObserver);
        setSubscription(restoreConfirmObserver);
        SupportLogger.log( "RestoreCardsPresenter: bratevex order has been confirmed with transactionID: " + transactionID);
    }

    public class RestoreConfirmObserver extends io.reactivex.observers.DisposableMaybeObserver<List<CardRequest>> {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess(List<CardRequest> confirmations) {
            SupportLogger.log("RestoreCardsPresenter: RestoreConfirmObserver: onSuccess() has been called: confirmations : " + confirmations.toString());
            // Without a view the confirmations are not applied at all: no card status changes and
            // nothing is stored.
            if (view == null) {
                DebugLog.warn( TAG, "Successful RestoredCards but no view available." );
                return;
            }

            int successfullyRestored = applyConfirmations( confirmations );

            // Example: with three ordered cards, three restored calls showAllCardsRestored; two
            // restored calls showRestoreResult(3, 2, hasCards()).
            boolean areAllCardsRestored = successfullyRestored == orderedCards.size();
            // The cards are shown again first so their new statuses and error texts appear before
            // the outcome message.
            view.showCards( cardsToRestore );
            if (areAllCardsRestored) {
                view.showAllCardsRestored();
                DebugLog.debug( TAG, "Successfully restored all cards!" );
            } else {
                view.showRestoreResult( orderedCards.size(), successfullyRestored, clientSettings.hasCards() );
            }
            view.hideProgress();
        }

        @Override
        public void onError(Throwable e) {
            if(view != null)
            {
                view.hideProgress();
                // Maps the failure to a string resource id for the error message; false keeps the
                // activity open.
                int errorMessageId = ErrorHandler.getHttpErrorResource( e );
                view.showError( errorMessageId, false );
            }
            SupportLogger.log("RestoreCardsPresenter: RestoreConfirmObserver: onError() has been called: errorMessage: " + e.getMessage());
        }
    }

    /**
     * A null or empty list is ignored and the previous list stays; a non-empty list needs an
     * attached view.
     */
    public void setCards( ArrayList<CardToken> cardsToRestore ) {

        if ( cardsToRestore != null && !cardsToRestore.isEmpty()) {
            this.cardsToRestore = cardsToRestore;
            this.view.showCards( this.cardsToRestore );
        }
    }

    public class RestoreBratevexObserver extends io.reactivex.observers.DisposableMaybeObserver<OrderConfirmation> {
        @Override
        public void onComplete() {
        }

        /**
         * The auth mode and user id come from the session data map and are cast to String before
         * going to the confirmation screen.
         */
        @Override
        public void onSuccess(OrderConfirmation orderConfirmation) {

                view.hideProgress();
                String authMode = (String) SessionHolder.getInstance().getSessionData().get( "used_authmode" );
                String serviceKey = (String) SessionHolder.getInstance().getSessionData().get( "nutzerkennung" );
                view.startOrderConfirmation( orderConfirmation.getTransactionID(), authMode, serviceKey );
                SupportLogger.log( "RestoreCardsPresenter: RestoreBratevexObserver: onSuccess() has been called: transactionID: " + orderConfirmation.getTransactionID() );
        }

        @Override
        public void onError(Throwable e) {
            if(view != null)
            {
                view.hideProgress();
                int errorMessageId = ErrorHandler.getHttpErrorResource( e );
                view.showError( errorMessageId, false );
            }
            SupportLogger.log("RestoreCardsPresenter: RestoreBratevexObserver: onError() has been called: errorMessage: " + e.getMessage());
        }
    }

    /**
     * The callback fires only on the branch that stores the received token, and only while a view is
     * attached. notifyCpClientPushNotificationChange
     * runs after the preference is written, so it sees the new id. On the other branch an empty cloud
     * id is stored and the callback is not called.
     */
    public void requestCloudId( AppPreferences appPreferences, final Callback callback ) {
        // Needs an attached view at call time; the listener runs later, when the token task
        // completes.
        view.showProgress();
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener( task -> {
            if ( view != null ) {
                view.hideProgress();
            }
            if ( task.isSuccessful() ) {
                String cloudId = task.getResult().getToken();
                appPreferences.setCloudId( cloudId );
                SupportLogger.log( "RestoreCradsPresenter: FCMToken (cloudId) received: " + cloudId );
                CpApplicationController.getInstance().notifyCpClientPushNotificationChange();
                if ( view != null ) {
                    callback.onCloudIdReceived();
                }
            } else {
                if ( view != null ) {
                    view.showError( StringResourceIds.error_order_cloudID, false );
                }
                SupportLogger.log( "RestoreCradsPresenter: No FCMToken (cloudId) received" );
                appPreferences.setCloudId( "" );
            }
            if ( view != null ) {
                view.hideProgress();
            }
        } );
    }

    /**
     * cardsList is used here only for the logged size; the request already holds all card data.
     */
    public void restoreGirocards2(RestoreBratevexRequestV3 restoreBratevexRequest, List<CardToken> cardsList) {
        if (view != null) {
            view.showProgress();
        }

        io.reactivex.Maybe<OrderConfirmation> single = cardRepository.restoreGirocards(restoreBratevexRequest);
        RestoreBratevexObserver restoreBratevexObserver = new RestoreBratevexObserver();
        single.subscribe(restoreBratevexObserver);
        setSubscription(restoreBratevexObserver);
        SupportLogger.log( "RestoreCardsPresenter: restoreGirocards() has been called: listsize is " + cardsList.size());
    }

    public void setView( RestoreView view ) {
        this.view = view;
    }

    public void detachView() {
        clearSubscription();
        view = null;
    }

    /**
     * Every entry gets the same client-level values and CDCVM as its verification method. The
     * view's context is read for each card, and the warning also needs the view, so a view must be
     * attached.
     */
    public void submitRestoreOrder(List<CardToken> cardList, String androidAuthenticationMethod) {
        RestoreBratevexRequestV3 restoreBratevexRequest = new RestoreBratevexRequestV3();
        this.orderedCards = cardList;
        restoreBratevexRequest.setAuthMode( androidAuthenticationMethod );

        for (CardToken card : cardList) {
            RestoreBratevexV3 restoreBratevex = new RestoreBratevexV3();
            restoreBratevex.setTokenID( card.getTokenId() );
            restoreBratevex.setCardNumberLong( card.getCardNumberLong() );
            restoreBratevex.cloudId( clientSettings.getCloudId() );
            restoreBratevex.setClientId( clientSettings.getClientId3() );
            restoreBratevex.setRegistrationCode( clientSettings.getRegistrationCode() );
            DeviceInformation deviceInfo = clientSettings.getDeviceInformation();
            restoreBratevex.setAndroidVersion( deviceInfo.getAndroidVersion() );
            restoreBratevex.setDeviceManufacturer( deviceInfo.getDeviceManufacturer() );
            restoreBratevex.setDeviceModell( deviceInfo.getDeviceModell() );
            restoreBratevex.setRooted( deviceInfo.isRooted() );
            restoreBratevex.setMethodOfVerification( PaymentCard.AuthenticationMethod.CDCVM.getSystemValue() );
            // Version info is loaded from the context before the version name is read.
            AppVersionInfo.loadVersionInfo( view.getContext() );
            restoreBratevex.setAppVersion( AppVersionInfo.getVersionName() );
            restoreBratevexRequest.addCardListItem(restoreBratevex);
        }

        // With a warning, the request is sent only when the dialog listener fires; otherwise it is
        // sent at once.
        if (hasCdcvmIncapableCard(restoreBratevexRequest.getCardList())) {
            DialogInterface.OnClickListener listener = (dialog, which) -> restoreGirocards2( restoreBratevexRequest, cardList );
            view.showCdcvmWarning(listener);
        } else {
            restoreGirocards2( restoreBratevexRequest, cardList );
        }
    }

    /**
     * Any positive count is reported as success; zero or less is reported as failure.
     */
    public void showOrderResult(final int successfullyRestored) {
        if(successfullyRestored > 0)
        {
            view.showRestoreSuccess();
        }
        else
        {
            view.showRestoreFailure();
        }
    }


    public interface RestoreView {
        void showRestoreFailure();

        Context getContext();

        void hideProgress();

        void showProgress();

        void showAllCardsRestored();

        void showRestoreSuccess();

        void showRestoreResult(int allCards, int restoredCards, boolean integrationb2b);

        void startOrderConfirmation(String transactionID, String authMode, String serviceKey);

        void showError(int messageId, boolean finishActivity);

        void showCards( List<CardToken> cardsToRestore );

        void showCdcvmWarning(DialogInterface.OnClickListener listener);
    }

    /**
     * Sets the view directly, so setView is needed only to attach a different view later or to
     * reattach one after detachView.
     */
    public RestoreCardsPresenter(RestoreView restoreView, CardRepository cardRepository, TaldeLiaManager clientSettings) {
        this.view = restoreView;
        this.cardRepository = cardRepository;
        this.clientSettings = clientSettings;
    }
}
