/*
 * Runs the card overview screen through the CardsOverviewView interface and handles its menu
 * actions, card loading, restore, extension and payment history. retrieveDigitalCards reads the
 * cards from the TaldeLiaManager store, shows the active card apart from the others, and outside
 * demo mode asks the server to refresh the stored credit cards. The refresh result is merged back
 * into the store, and the list is then loaded again. Payment history for the selected card comes
 * from the server, from cached payments or from stored transactions, chosen by HCE activation,
 * chip card number and demo mode. Server calls run as RxJava Maybe observers, and callbacks check
 * whether a view is still attached, since the view is attached and detached with the screen. A
 * card update broadcast that arrives while no view is attached marks the list for reloading on the
 * next attach.
 */
package de.evtavo.android.renlarix_module.ui.overview.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.service.NfcStateReceiver;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.MenuNavigator;
import de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningActivity;
import de.evtavo.android.renlarix_module.ui.model.CardInfo;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;
import de.evtavo.android.renlarix_module.ui.ordering.view.ChooseCardActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.ExpressPaymentActivity;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.DateTimeUtils;
import de.evtavo.android.renlarix_module.util.NotificationHelper;
import de.evtavo.android.renlarix_module.util.AppLogger;

import bratevex.model.Creditcard;
import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.taldelia.PreferenceStore;
import app.session.Session;
import app.session.SessionHolder;

import io.reactivex.observers.DisposableMaybeObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CardsOverviewPresenter extends DisposableHolder {

    private static final String TAG = "d";

    private final AppPreferences preferences;
    private final Session session;
    /**
     * Null between detachView and the next attachView, which is why the receiver and most
     * observers check it before use.
     */
    private CardsOverviewView view;
    /**
     * Store used for cards, the active and express card ids, and cached payments and transactions.
     */
    private TaldeLiaManager cardRepository;
    /**
     * Source of the server requests; each one returns a Maybe. loadPaymentsFromServer replaces
     * this instance with a fresh one built from the current SessionHolder session.
     */
    private CardRepository creditCardRepository;
    private NfcStateReceiver nfcReceiver;

    /**
     * Set by retrieveDigitalCards. It stays null until the first load succeeds, and a load that
     * throws keeps the previous list.
     */
    private List<PaymentCard> paymentCards;
    /**
     * Set when a card update broadcast arrives with no view attached; attachView then reloads and
     * clears it.
     */
    private boolean needsRefresh;
    /**
     * Set by retrieveDigitalCards or selectCard; the payment loaders dereference it without a null
     * check.
     */
    private PaymentCard selectedCard;
    /**
     * When isZombieMode returns true, getCards is asked for cards with false instead of true.
     */
    private final PreferenceStore nfcStatusChecker;

    /**
     * Listens for the in-process "card_overview_update" broadcast registered in registerReceivers.
     */
    private BroadcastReceiver cardUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.debug(TAG, "Received Broadcast to: card_overview_update");
            if (view != null) {
                // When a newly added card id is supplied, the view only highlights that card;
                // otherwise the whole card list is reloaded.
                if (intent.hasExtra("added_card_id")) {
                    view.highlightCard(intent.getStringExtra("added_card_id"));
                } else {
                    retrieveDigitalCards();
                }
                // Runs in both branches and passes false, so no login hint is shown for a
                // background update.
                displayPaymentsHistory( false );
            } else {
                // Deferred until attachView, because the list cannot be shown without a view.
                needsRefresh = true;
            }
        }
    };

    /**
     * Builds the default collaborators from the view's context and the SessionHolder singleton;
     * the view must therefore be non-null here.
     */
    public CardsOverviewPresenter(CardsOverviewView view) {
        this(view, new TaldeLiaManager(), new AppPreferences(view.getContext()), new CardRepository(SessionHolder.getInstance()), SessionHolder.getInstance(), new PreferenceStore(view.getContext()));
    }

    /**
     * Lets the collaborators be supplied directly, for example in tests.
     */
    public CardsOverviewPresenter(CardsOverviewView view, TaldeLiaManager taldeLiaManager, AppPreferences appPreferences, CardRepository cardRepository, Session session, PreferenceStore nfcStatusChecker) {
        this.view = view;
        this.session = session;
        this.cardRepository = taldeLiaManager;
        this.preferences = appPreferences;
        this.creditCardRepository = cardRepository;
        this.nfcStatusChecker = nfcStatusChecker;
        // The view acts as the NFC state listener, because CardsOverviewView extends
        // NfcStateListener; the receiver is only registered in registerReceivers.
        nfcReceiver = new NfcStateReceiver(view);
    }

    /**
     * Reads the payments saved by PaymentsObserver through storePayments for the selected card.
     */
    private void loadCachedPayments() {
        List<TransactionRecord> payments = cardRepository.loadPayments(selectedCard.getCardId());
        displayPayments(payments);
    }

    private void displayPayments(List<TransactionRecord> payments) {
        view.showPayments(payments);
    }

    /**
     * Used for HCE cards that have no chip card number, because the server query needs that
     * number.
     */
    private void loadPaymentsWithoutChipCard() {
        List<TransactionRecord> payments = cardRepository.getTransactions(selectedCard.getCardId());
        displayPayments(payments);
    }

    /**
     * Keeps the cards that are not credit cards, were activated from HCE, and whose expiry date's
     * trailing segment equals the current year as text. For example, in 2025 a segment "2025"
     * matches, while "25" or "2026" does not. Requires paymentCards to be loaded.
     */
    private List<PaymentCard> getExtendableCards() {
        int currentYear = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.YEAR);
        List<PaymentCard> cardsWithExpiryHint = new ArrayList<>();
        for (PaymentCard tmpCard : paymentCards) {
            String year = ConversionUtils.getTrailingSegment(tmpCard.getExpiryDate(), false);
            if (year.equals(String.valueOf(currentYear))) {
                if ( ! tmpCard.isCreditCard() && tmpCard.isActivatedFromHCE() ) {
                    cardsWithExpiryHint.add(tmpCard);
                }
            }
        }
        return cardsWithExpiryHint;
    }

    /**
     * Loads the payments of the last 90 days for the selected card from the server.
     */
    private void loadPaymentsFromServer() {
        // Rebuilt on each call, so the request uses whatever session SessionHolder currently
        // holds.
        creditCardRepository = new CardRepository(SessionHolder.getInstance());
        // The window runs from 90 days before to one day after the current date, both given as ISO
        // date strings.
        Date endDate =  DateTimeUtils.dateInDays(1);
        Date startDate =  DateTimeUtils.dateInDays(-90);
        String endDateString = DateTimeUtils.formatIsoDate(endDate);
        String startDateString = DateTimeUtils.formatIsoDate(startDate);
        // Progress stays visible until PaymentsObserver hides it on success or error.
        view.showProgress();
        io.reactivex.Maybe<List<TransactionRecord>> single = creditCardRepository.getPayments(selectedCard.getChipCardNumber(), startDateString, endDateString, "10");

        PaymentsObserver observer = new PaymentsObserver();
        single.subscribe(observer);
        // Registered with the holder so that detachView's clearSubscription covers this request.
        setSubscription(observer);
    }

    /**
     *
     * @return true if action was handled by this listener
     */
    public boolean onOptionsItemSelected(Context context, MenuItem item) {

        // Add and restore are blocked in demo mode: the event is tracked and a login hint is shown
        // instead of navigating.
        int id = item.getItemId();
        if (id == ViewIds.action_add_card) {
            if (SessionHolder.getInstance().isDemoMode()) {
                view.trackEvent("addCard");
                view.showLoginHint(StringResourceIds.go_to_login_hint_add_card);
            } else {
                openChooseCard(context);
            }
            return true;
        }

        if (id == ViewIds.action_restore_cards) {
            if (SessionHolder.getInstance().isDemoMode()) {
                view.trackEvent("restoreCard");
                view.showLoginHint(StringResourceIds.go_to_login_hint_restore_card);
            } else {
                restoreCards();
            }
            return true;
        } else if (id == ViewIds.action_express_payment) {
            // With an express card set, its id is passed along.
            if (hasExpressPaymentCard()) {
                // When an express card is stored, its id is passed along with the full, unfiltered
                // card list.
                context.startActivity(ExpressPaymentActivity.createIntent(context, cardRepository.getExpressCardId(), paymentCards));
            } else {
                context.startActivity(ExpressPaymentActivity.createIntent(context, paymentCards));
            }
            return true;
        } else if (id == ViewIds.action_qrcode_scanning) {
            context.startActivity(QRCodeScanningActivity.createIntent(context));
            return true;
        }

        if (id == ViewIds.action_logout) {
            view.logout();
            return true;
        }

        // Returns false when no branch here handled the item, unless MenuNavigator handles it.
        return MenuNavigator.handleMenuItem(context, item);
    }

    /**
     * Navigate to activity to add a new payment card.
     */
    public void openChooseCard(Context context) {
        context.startActivity(new Intent(context, ChooseCardActivity.class));
    }

    /**
     * Retrieve cards that can be obtained from the server and navigate to the restore view
     */
    public void restoreCards() {
        // The observer hides this progress indicator on both success and error.
        view.showProgress();

        io.reactivex.Maybe<List<CardToken>> single = creditCardRepository.getRestorableGiroCards();
        RestorableCardsObserver observer = new RestorableCardsObserver();
        single.subscribe(observer);
        setSubscription(observer);
    }

    /**
     * user has deactivated card before, reactivate it on request of user
     */
    public void reactivateCard(PaymentCard card) {
        // The card is saved before refreshView, so the refreshed view reads the stored state.
        card.setDeactivatedByUser(false);
        cardRepository.saveCard(card);
        view.refreshView();
    }

    /**
     * Expects a month numbered 1 to 12. It returns true from October 2 through December 31: (1,
     * 10) gives false, (2, 10) gives true, and any day in months 11 or 12 gives true.
     */
    private boolean isExtensionPeriod(int day, int month) {
        if (month == 10) {
            return day >= 2;
        }

        return month == 11 || month == 12;
    }

    public boolean hasExpressPaymentCard() {
        return cardRepository.getExpressCardId() != null;
    }

    /**
     * Reloads on resume or when a broadcast was missed while detached, then clears the
     * missed-broadcast flag.
     */
    public void attachView(CardsOverviewView view, boolean isResumeAction) {
        DebugLog.debug(TAG, "attachView()");
        this.view = view;
        if (isResumeAction || needsRefresh) {
            retrieveDigitalCards();
            needsRefresh = false;
        }
    }

    /**
     * Pending work held through setSubscription is cleared before the view reference is dropped;
     * callbacks that still run test view for null.
     */
    public void detachView() {
        DebugLog.debug(TAG, "detachView()");
        clearSubscription();
        view = null;
    }

    /**
     * In demo mode the extension is replaced by a login hint. Otherwise the extendable cards are
     * converted to CardToken objects and passed to the restore view with isExtensionDialog set to
     * true.
     */
    public void extendCards() {
        if (SessionHolder.getInstance().isDemoMode()) {
            view.trackEvent("extendCard");
            view.showLoginHint(StringResourceIds.go_to_login_hint_extend_card);
            return;
        }

        List<PaymentCard> cardsWithExpiryHint = getExtendableCards();
        ArrayList<CardToken> cards = new ArrayList<>();
        CardToken tmpRestCard;
        for (PaymentCard tmpCard : cardsWithExpiryHint) {
            // A null device information value is replaced with an empty string; every other field
            // is copied as it is.
            tmpRestCard = new CardToken(tmpCard.getCardId(), tmpCard.getImprintNameFirst(), tmpCard.getImprintNameSecond(), tmpCard.getIban(), tmpCard.getExpiryDate(), tmpCard.getChipCardNumber(), tmpCard.getAccountOwnerName(),
                    tmpCard.getDeviceInformation() == null ? "" : tmpCard.getDeviceInformation(), tmpCard.getCardImageUrl());
            cards.add(tmpRestCard);
        }

        view.openRestoreCards(cards, true);
    }

    /**
     * Card updates arrive through in-process LocalBroadcastManager, while NFC adapter state
     * changes arrive as system broadcasts on the given Context.
     */
    public void registerReceivers(Context context) {
        IntentFilter cardUpdateFilter = new IntentFilter("card_overview_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(cardUpdateReceiver, cardUpdateFilter);

        IntentFilter nfcFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        context.registerReceiver(nfcReceiver, nfcFilter);
    }

    /**
     * Must be paired with registerReceivers on the same Context; Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unregisterReceivers(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cardUpdateReceiver);
        context.unregisterReceiver(nfcReceiver);
    }

    /**
     * Clears the card id that restoreSelectedCard would otherwise highlight.
     */
    public void resetSessionState() {
        preferences.clearShowDialogOnResume();
    }

    /**
     * Load all paymentCard data for logged in user and updates UI accordingly.
     */
    public void retrieveDigitalCards() {
        // Shows progress, loads the cards, and hides progress before the view is updated.
        DebugLog.debug(TAG, "retrieveDigitalCards() started");
        view.showProgress();
        try {
            // The NFC flag passed to getCards is the inverse of isZombieMode.
            boolean nfcNeeded = ! nfcStatusChecker.isZombieMode();
            this.paymentCards = cardRepository.getCards(nfcNeeded);
            DebugLog.debug(TAG, " retrieveDigitalCards() retrieved " + paymentCards.size() + " paymentCards");
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught; paymentCards then keeps its previous value, or
            // null on the first load.
            DebugLog.errorWithThrowable(TAG, "Not able to retrieve PaymentCards", e);
        }

        view.hideProgress();

        if (paymentCards == null || paymentCards.isEmpty()) {
            AppLogger.log("CardsOverviewPresenter: retrieveDigitalCards() -- paymentCards are null or empty!");
            // A null list, left by a failed first load, is shown the same way as an empty one.
            view.showNoCards();
        } else {
            AppLogger.log("CardsOverviewPresenter: retrieveDigitalCards(): " + paymentCards.size());
           String selectedCardId = cardRepository.getActiveCardId();
           // For example, with cards A, B and C and active id B, the view receives B as the
           // selected card and [A, C] as the list.
           selectedCard = findSelectedCard(paymentCards, selectedCardId);
           view.setSelectedCard(selectedCard);
           List<PaymentCard> editable = new ArrayList<>(paymentCards);
           // A copy is edited, so paymentCards still contains the selected card for later lookups.
           editable.remove(selectedCard);
           view.showCards(editable);
        }


        // On success, the refresh calls updateLastCardUpdate and then this method again;
        // isLastCardUpdateValid decides whether a later call starts another refresh.
        if ( ! session.isDemoMode() ) {
            checkCreditCardUpdates(view.getContext());
        }

    }

    /**
     * With a null id, the first card is stored as active through selectCard and returned.
     * Otherwise the first card whose id matches is returned. With no match, index 0 is returned
     * without being stored. Requires a non-empty list.
     */
    private PaymentCard findSelectedCard(List<PaymentCard> paymentCards,  String selectedCardId) {
        for (PaymentCard card : paymentCards) {
            if ( selectedCardId == null ) {
                selectCard(card);
                return card;
            } else     if ( card.getCardId().equals(selectedCardId)) {
                return card;
            }
        }
        return paymentCards.get(0); //should not happen
    }

    /**
     * Sends every stored credit card to the server as a DTO built with the session's base URL. The
     * request is made even when no card qualifies.
     */
    private void checkCreditCardUpdates( Context context) {
        if ( preferences.isLastCardUpdateValid()) {
            AppLogger.log("CardsOverviewPresenter: retrieveDigitalCards() -- looking for CreditCard updates!");
            String baseUrl = session.getBaseUrl();
            List<Creditcard> creditcards = new ArrayList<>();
            List<PaymentCard> cardsToCheck = paymentCards == null ? new ArrayList<PaymentCard>() : paymentCards;
            for (PaymentCard tmpCard : cardsToCheck) {
                if ( tmpCard.isCreditCard() ) {
                    // A card whose data makes the CreditCard constructor or extractDTO throw
                    // IllegalArgumentException is logged and left out, while the remaining cards
                    // are still sent.
                    try {
                        CreditCard cc = new CreditCard(tmpCard.getCardId(), tmpCard.getBankidentifier(), tmpCard.getAccountNumber(), tmpCard.getCardNumber(), tmpCard.getCardtype(), tmpCard.getOwnerName(), tmpCard.getExpiryDate(), tmpCard.getPrice(), tmpCard.getCardImageUrl());
                        creditcards.add(cc.extractDTO(baseUrl));
                    } catch ( IllegalArgumentException ex ) {
                        String errorMsg = " Creditcard with invalid data found: " + tmpCard.toJsonString();
                        DebugLog.errorWithThrowable(TAG, errorMsg, ex);
                        AppLogger.log("CardsOverviewPresenter: checkForCreditcardUpdate() - " + errorMsg);
                    }
                }
            }

            io.reactivex.Maybe<List<CardInfo>> single = creditCardRepository.refreshCreditcards(creditcards);
            CreditCardRefreshObserver observer = new CreditCardRefreshObserver(context);
            single.subscribe(observer);
            // The observer keeps the context to post notifications and preload images after the
            // view may be gone.
            setSubscription(observer);
        }
    }

    /**
     * Stores the given card as the active card and selects it.
     *
     * @param selectedCard that should be selected for usage
     */
    public void selectCard(PaymentCard selectedCard) {
        // The id is persisted first, so retrieveDigitalCards's getActiveCardId returns this card
        // on the next load.
        cardRepository.storeActiveCard(selectedCard.getCardId());
        this.selectedCard = selectedCard;
    }

    /**
     * The given card becomes both the active card and the express payment card.
     */
    public void setExpressCard(String getDefaultCardId) {
        cardRepository.storeActiveCard(getDefaultCardId);
        cardRepository.activateExpressPaymentCard(getDefaultCardId);
    }


    /**
     * Contract the presenter uses to drive the overview screen; it also receives NFC adapter state
     * callbacks.
     */
    public interface CardsOverviewView extends NfcStateReceiver.NfcStateListener {

        void hideProgress();

        void highlightCard(String id);

        void logout();

        void showProgress();

        void refreshView();

        /**
         * isExtensionDialog is true when called from extendCards and false when called after
         * restoreCards.
         */
        void openRestoreCards(ArrayList<CardToken> cardsWithExpiryHint, boolean isExtensionDialog);

        /**
         * message is a string resource id, such as those in StringResourceIds.
         */
        void showError(int message, boolean isWarning);

        Context getContext();

        void showLoginHint(int message);

        void showLoading(int message);

        void showPayments(List<TransactionRecord> payments);

        void showCards(List<PaymentCard> paymentCards);

        void showExtendHint();

        void showNoCards();

        void trackEvent(String go_to_login_hint_add_card);

        void setSelectedCard(PaymentCard selectedCard);

        void onLogoutSuccess();
    }

    /**
     * Handles the list of restorable cards requested by restoreCards.
     */
    private class RestorableCardsObserver extends DisposableMaybeObserver<List<CardToken>> {

        @Override
        public void onSuccess(List<CardToken> cards) {
            DebugLog.debug(TAG,  " Retrieved restorable cards: " + cards.size());
            // The same list is checked and forwarded afterwards, so any entries this call removes
            // from it are not offered.
            cardRepository.removeChipCardDuplicates(cards);

            if (view != null) {
                view.hideProgress();
                if (cards.isEmpty()) {
                    view.showError(StringResourceIds.error_no_restoreable_cards, false);
                } else {
                    AppLogger.log("CardsOverviewPresenter RestorableBrateVexObserver() onSuccess() has been called: Go To RestoreCardsActivity");
                    // The cast requires the repository to deliver an ArrayList; any other List
                    // type throws ClassCastException.
                    view.openRestoreCards((ArrayList<CardToken>) cards, false);
                }
            }
        }


        /**
         * Shows a restore error in place of the card list.
         */
        @Override
        public void onError(Throwable e) {
            DebugLog.errorWithThrowable(TAG, " Failed to load restorable cards: ", e);
            AppLogger.log("CardsOverviewPresenter RestorableBrateVexObserver() onError() has been called: errorMessage: " + e.getMessage());

            view.hideProgress();
            view.showError(StringResourceIds.error_restore_cards, false);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Merges the server's credit card refresh into the stored cards, deletes cards that no longer
     * have a card number, and then reloads the overview.
     */
    private class CreditCardRefreshObserver extends DisposableMaybeObserver<List<CardInfo>> {

        private Context context;

        private CreditCardRefreshObserver(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(List<CardInfo> updateCreditCards) {
            AppLogger.log("CardsOverviewPresenter: refreshCreditcards() -- updateCreditCards.size() " + updateCreditCards.size());

            if (!updateCreditCards.isEmpty()) {
                for ( CardInfo cardInfo : updateCreditCards) {
                    AppLogger.log("CardsOverviewPresenter: refreshCreditcards() -- " + cardInfo.getId() +" update is " + cardInfo.isUpdated());
                    // Entries not flagged as updated are only logged.
                    if ( cardInfo.isUpdated() ) {
                        PaymentCard cardToUpdate = cardRepository.getCard(cardInfo.getId());
                        boolean hasUpdates = false;
                        // The image URL is replaced only by a non-empty value that differs from
                        // the stored one.
                        if ( hasValueChanged(cardToUpdate.getCardImageUrl(), cardInfo.getImageUrl() )) {
                            AppLogger.log("CardsOverviewPresenter: refreshCreditcards() -- cardImage has changed");
                            cardToUpdate.setCardImageUrl(cardInfo.getImageUrl());
                            hasUpdates = true;
                        }
                        // A card number change also takes the server's image URL. A null number
                        // counts as a change and is stored; for example, a null card number from
                        // the server leads to the card's removal below, provided it has an account
                        // number.
                        if ( hasCardNumberChanged(cardToUpdate.getCardNumber(), cardInfo.getCardnumber()) ) {
                            AppLogger.log("CardsOverviewPresenter: refreshCreditcards() -- cardNumber has changed");
                            cardToUpdate.setCardNumber(cardInfo.getCardnumber());
                            cardToUpdate.setCardImageUrl(cardInfo.getImageUrl());
                            hasUpdates = true;
                        }

                        if ( hasValueChanged(cardToUpdate.getExpiryDate(), cardInfo.getExpiryDate() )) {
                            AppLogger.log("CardsOverviewPresenter: refreshCreditcards() -- expiryDate has changed");
                            cardToUpdate.setExpiryDate(cardInfo.getExpiryDate());
                            cardToUpdate.setCardImageUrl(cardInfo.getImageUrl());
                            hasUpdates = true;
                        }

                        if ( hasUpdates ) {
                            // Cards without an account number are only logged, and nothing is
                            // saved for them.
                            if ( cardToUpdate.getAccountNumber() != null && ! cardToUpdate.getAccountNumber().isEmpty()  ) {
                                // The literal text "null" is treated the same as a missing card
                                // number.
                                if ( cardToUpdate.getCardNumber() == null || cardToUpdate.getCardNumber().equals("null") ) {
                                    String message = "Creditcard is no longer available in the system and will be deleted: " + cardToUpdate.toJsonString();
                                    DebugLog.error(TAG, message);
                                    AppLogger.log("CardsOverviewPresenter: checkForCreditcardUpdate() - " + message);
                                    // The express card id is cleared first when it points at the
                                    // card being removed.
                                    if ( hasExpressPaymentCard() && cardRepository.getExpressCardId().equals(cardToUpdate.getCardId() ) ) {
                                        cardRepository.clearExpressCard();
                                    }
                                    cardRepository.removeCard(cardToUpdate.getCardId());
                                    NotificationHelper.showNotification(context, context.getString(StringResourceIds.pushNotificationCardDeletedTitle), context.getString(StringResourceIds.pushNotificationCardDeletedInactive), NotificationHelper.ChannelType.CARDSTATUS);

                                } else {
                                    AppLogger.log("CardsOverviewPresenter: refreshCreditcards() -- card to refresh " + cardToUpdate.getCardId());
                                    // The new image is preloaded before the updated card is saved.
                                    CardImageLoader.getInstance(context).preloadImage(cardToUpdate.getCardImageUrl());
                                    cardRepository.saveCard(cardToUpdate);
                                }
                            } else {
                                String errorMsg = " Creditcard with invalid data found: " + cardToUpdate.toJsonString();
                                DebugLog.error(TAG, errorMsg);
                                AppLogger.log("CardsOverviewPresenter: checkForCreditcardUpdate() - " + errorMsg);
                            }
                        } else {
                            AppLogger.log("CardsOverviewPresenter: refreshCreditcards() -- no changes for " + cardToUpdate.getCardId());
                        }

                    }
                }

            }

            // The update time is recorded even when nothing changed; the list is reloaded only
            // while a view is attached.
            preferences.updateLastCardUpdate();
           if ( view != null ) {
               retrieveDigitalCards();
           }
        }

        /**
         * A null or empty new value never counts as a change: ("a", "") gives false, ("a", "b")
         * gives true, and (null, "b") gives true.
         */
        private boolean hasValueChanged(String cardValue, String newValue) {
            return newValue != null && ! newValue.isEmpty() && ! newValue.equals(cardValue);
        }

        // a missing card number counts as a change
        private boolean hasCardNumberChanged(String cardValue, String newValue) {
            if (newValue == null) {
                return true;
            }
            // An empty new number is not a change, while a different non-empty one is; for
            // example, ("1", "") gives false and ("1", "2") gives true.
            return (! newValue.isEmpty() && ! newValue.equals(cardValue));
        }

        /**
         * Errors are ignored, so the last update time stays unchanged and the list is not
         * reloaded.
         */
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Receives the selected card's payments requested by loadPaymentsFromServer.
     */
    private class PaymentsObserver extends DisposableMaybeObserver<List<TransactionRecord>> {

        @Override
        public void onSuccess(List<TransactionRecord> payments) {
            if ( view != null ) {
                view.hideProgress();
                AppLogger.log("BrateVexDetailsPresenter: PaymentObserver: onSuccess() has been called payments.size = " + payments.size());
                //persist and display
                cardRepository.storePayments(selectedCard.getCardId(), payments);
                displayPayments(payments);
            }
        }

        @Override
        public void onError(Throwable e) {
            // On failure the cached payments for the selected card are shown instead; nothing
            // happens when no view is attached.
            if ( view != null ) {
                view.hideProgress();
                AppLogger.log("BrateVexDetailsPresenter: PaymentObserver: onError() has been called: errorMessage: " + e.getMessage());
                DebugLog.errorWithThrowable(TAG, "could not get Payments", e);
                loadCachedPayments();
            }
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Highlights the card stored for display on resume, if there is one.
     */
    public void restoreSelectedCard( ) {
        // The id comes from preferences and is cleared by resetSessionState.
        String selectedId = preferences.getShowDialogOnResume();
        if ( selectedId != null ) {
           view.highlightCard(selectedId);
        }
    }

    /**
     * checks if card can be extended from current date in concurrence with cards validity date
     */
    public void checkCardExtensionReminder() {

        boolean showDialog = false;

        Calendar nowInBerlinTimeZone = Calendar.getInstance(TimeZone.getDefault());
        int day = nowInBerlinTimeZone.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month that
        // isExtensionPeriod expects.
        int month = nowInBerlinTimeZone.get(Calendar.MONTH) + 1;
        int year = nowInBerlinTimeZone.get(Calendar.YEAR);

        //is inside the correct period to show the dialog + dialog is enabled
        if (isExtensionPeriod(day, month) && preferences.isLastCardExtensionValid() ) {
            //check for cards that can be extended and show dialog if needed
            if (paymentCards != null) {
                List<PaymentCard> cardsWithExpiryHint = getExtendableCards();
                if (!cardsWithExpiryHint.isEmpty()) {
                    AppLogger.log("CardsOverviewPresenter: " + cardsWithExpiryHint.size() + " cards found that can be extended");
                    showDialog = true;
                    // The extension time is recorded only when the hint is actually shown.
                    preferences.updateLastCardExtension();
                }
            }
        }

        if ( showDialog ) {
            view.showExtendHint();
        }
    }

    /**
     * Loads and displays the payments of the selected card.
     */
    public void displayPaymentsHistory(boolean showLoginHint) {

        // Nothing happens without a selected card. Cards not activated from HCE use cached
        // payments. HCE cards without a chip card number use stored transactions. In demo mode,
        // cached payments are shown with an optional login hint. Otherwise the payments are
        // fetched from the server.
        if ( selectedCard != null ) {
            if (selectedCard.isActivatedFromHCE()) {
                boolean hasNoChipCardNumber = selectedCard.getChipCardNumber() == null;
                // Demo mode is treated as offline here.
                boolean isOffline = session.isDemoMode();
                AppLogger.log("BrateVexDetailsPresenter.displayPaymentsHistory("+showLoginHint+"): hasNoChipCardNumber = " + hasNoChipCardNumber + " userIsOffline = " + isOffline);

                if (hasNoChipCardNumber ) {
                    loadPaymentsWithoutChipCard();
                } else if (isOffline) {
                    if (showLoginHint) {
                        view.showLoginHint(StringResourceIds.login_for_newes_transactions);
                    }

                    loadCachedPayments();
                } else {
                    loadPaymentsFromServer();
                }
            } else {
                loadCachedPayments();
            }
        }
    }

    /**
     * Close the current session and set the user to be offline
     */
    public void closeSessionOnAppShutdown() {

        // Not registered through setSubscription, so detachView does not clear this request.
        view.showLoading(StringResourceIds.logout_loading);
        new CardRepository(SessionHolder.getInstance()).closeSession().subscribe(new io.reactivex.CompletableObserver() {
            @Override
            @SuppressLint("CheckResult")
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onComplete() {
                // Runs on success even when no view is attached any longer.
                SessionHolder.getInstance().setRememberMe(true);

                DebugLog.debug(TAG,  "Close session successfull, user set offline");
                AppLogger.log("CardsOverviewPresenter: closeSessionOnAppShutdown(): Close session successfull, user set offline");
                // The view may have been detached while the request was running.
                if ( view == null ) {
                    return;
                }
                view.onLogoutSuccess();
                view.hideProgress();
                // The view must also be an AppCompatActivity, or this cast throws
                // ClassCastException.
                UiHelper.createMessageDialog((AppCompatActivity) view, "Logout", "Sie wurden erfolgreich abgemeldet.").show();
            }
            @Override
            public void onError(Throwable e) {
                // On failure the progress indicator is hidden but no message is shown.
                DebugLog.debug(TAG,  "Close session unsuccessfull");
                if ( view != null ) {
                    view.hideProgress();
                }
            }
        });
    }
}
