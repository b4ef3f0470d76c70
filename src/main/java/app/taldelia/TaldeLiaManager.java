/*
 * Manages the current user's payment cards by merging the cards the SDK controller reports with
 * card ids and card JSON kept in CPClient secure storage. Storage is read-modify-write by key: a
 * packed id list under the user id, a card-id-to-user map under "allCards", physical ids under the
 * user id plus "_physical", and each card's JSON under its own id. getCards joins activated SDK
 * cards from collectActivatedCards with not-yet-activated ordered cards from addPendingCards. Two
 * fields hold state between calls: a lazily cached id list used by the has* checks, and the
 * chip-number set rebuilt on every collect pass.
 */
package app.taldelia;

import android.content.Context;
import android.os.Build;

import com.melnerio.android.cpclient.CPClient;
import com.melnerio.android.cpclient.CPPaymentCard;
import com.melnerio.android.cpclient.CPPaymentTransaction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.TransactionRecord;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.DateTimeUtils;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.logging.DebugLog;

import app.resources3.AppVersionInfo;

import app.renlarix.payment.BaseRequest;
import app.renlarix.payment.CardType;
import app.renlarix.payment.DeviceInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaldeLiaManager {

    private static final String TAG = TaldeLiaManager.class.getSimpleName();

    private final CpApplicationController service;

    
    /**
     * Non-credit activated cards with no chip card number, as found by the most recent
     * collectActivatedCards pass. The set is reset to null at the start of each pass and created
     * only when such a card is found, so it stays null when there are none.
     */
    private Set<PaymentCard> cardsWithoutChipNumber;

    
    /**
     * Stored card ids, cached once by ensureCardIdsLoaded and not reloaded afterwards, so
     * hasCards, hasNewCards and hasExpiredOrder see the ids as of their first call. Several
     * methods declare a local cardIds that shadows this field.
     */
    private List<String> cardIds;

    /**
     * Binds the manager to the controller singleton.
     */
    public TaldeLiaManager() {
        this(CpApplicationController.getInstance());
    }

    /**
     * Lets a specific controller be supplied instead of the singleton, and all card and storage
     * access then goes through it.
     */
    public TaldeLiaManager(CpApplicationController service) {
        this.service = service;
    }

    public String getActiveCardId() {
        return service.getSelectedId();
    }

    public PaymentCard getActiveCard() {
        return service.loadCard(getActiveCardId());
    }

    public List<String> getStoredCardIds() {
        return service.getRegisteredCardIds();
    }

    /**
     * Reads the packed map stored under "existingGiroCardsKey" for the given client and unpacks
     * it. storeExistingBrateVex uses this to add a card-id-to-details-JSON entry before writing
     * the whole map back.
     */
    public Map<String, String> getExistingGiroCards(final CPClient cpclient, final String clientId) {
        final byte[] cardsStr = cpclient.retrieveSecureData("existingGiroCardsKey", clientId);
        final Map<String, String> info;
        info = ConversionUtils.unpackStringMap(cardsStr);
        DebugLog.debug(TAG, "get existingGiroCards for currentUser: " + info.toString());
        return info;
    }

    public String getExpressCardId() {
        return service.readExpressCardId();
    }

    public PaymentCard getCard(final String cardId) {
        return service.loadCard(cardId);
    }

    /**
     * Returns the SDK transactions of a card in reversed order. A null or empty list from the card
     * is passed through unchanged, so callers can receive null, which getTransactions checks for.
     * An id the SDK does not know yields an empty list.
     */
    public List<? extends CPPaymentTransaction> getPaymentTransactions(final String cardId) {
        final CPPaymentCard paymentCard = service.getPaymentCardWithId(cardId);
        if (paymentCard != null) {
            final List<? extends CPPaymentTransaction> transactions = paymentCard.getPaymentTransactions();
            return transactions != null && !transactions.isEmpty()
                    ? ConversionUtils.reversedView(transactions)
                    : transactions;
        }
        return Collections.emptyList();
    }

    /**
     * Uses the cached id list, so a card stored after the first call is not reflected here.
     */
    public boolean hasCards() {
        ensureCardIdsLoaded();
        return !cardIds.isEmpty();
    }

    /**
     * True when more ids are stored than the SDK reports cards. For example, 3 stored ids and 2
     * SDK cards means at least one stored card has no SDK card yet.
     */
    public boolean hasNewCards() {
        ensureCardIdsLoaded();
        return cardIds.size() > getPaymentCards().size();
    }

    public boolean hasExpiredOrder() {
        final List<PaymentCard> pendingCards = new ArrayList<>();
        // Reads the cached field, loading it first if it has not been filled yet.
        ensureCardIdsLoaded();
        // Passing true adds every stored card that is not activated, whatever its age, so the loop
        // below can test the age itself.
        addPendingCards(pendingCards, cardIds, true);
        // 86400000 ms is 24 hours. A card ordered 25 hours ago has a timestamp below this cutoff
        // and makes the method return true.
        final long oneDayAgo = DateTimeUtils.currentTimeMillis() - 86400000L;
        for (final PaymentCard card : pendingCards) {
            if (card.getOrderTimestamp() <= oneDayAgo) {
                return true;
            }
        }
        return false;
    }

    public boolean isSdkReady() {
        return !service.isSuspended();
    }

    /**
     * Scans getCards(true) for a card that is a credit card, is flagged as activated from HCE (a
     * flag set in collectActivatedCards), and matches both the account number and the card type of
     * the given card.
     */
    public boolean hasCreditCardFromHce(final CreditCard card) {
        final String accountNumber = card.getAccountNumber();
        final CardType type = card.getCardtype();
        for (final PaymentCard candidate : getCards(true)) {
            if (candidate.isCreditCard() && candidate.isActivatedFromHCE() &&
                    accountNumber.equals(candidate.getAccountNumber()) && type.equals(candidate.getCardtype())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only flags the card for deletion and saves its JSON. Its id stays in the stored lists. The
     * express card is cleared when it points to this card.
     */
    public void deleteCard(final PaymentCard card) {
        card.setToBeDeleted(true);
        saveCard(card);
        if (card.getCardId().equals(getExpressCardId())) {
            clearExpressCard();
        }
    }

    /**
     * Removes the id from the user's list and writes the list back under the user id, then removes
     * it from the "allCards" map and writes that back. Only the result of the first write is
     * returned. An id that is not present still causes both entries to be rewritten unchanged.
     */
    public boolean removeStoredCard(final String cardId, final String currentUser, final CPClient cpclient, final String clientId) {
        final List<String> cardIds = getStoredCardIds();
        cardIds.remove(cardId);
        final boolean cardIdStored = cpclient.storeSecureData(currentUser, ConversionUtils.packStringList(cardIds), clientId);
        DebugLog.verbose(TAG, "stored card for UserID: " + currentUser + " successfully? - " + cardIdStored);

        //remove the card from the map of all users' cards
        final Map<String, String> allCards = getAllCards(cpclient, clientId);
        allCards.remove(cardId);
        cpclient.storeSecureData("allCards", ConversionUtils.packStringMap(allCards), clientId);
        return cardIdStored;
    }

    /**
     * The physical id list lives under the user id plus "_physical", so user "u1" reads key
     * "u1_physical". Each call logs the list to both loggers.
     */
    private List<String> getPhysicalCardIds(final CPClient cpclient) {
        final String currentUser = getUserId();
        final String clientId = cpclient.getClientId();
        final byte[] cardsStr = cpclient.retrieveSecureData(currentUser + "_physical", clientId);
        final List<String> info = ConversionUtils.unpackStringList(cardsStr);
        DebugLog.debug(TAG, "got physical cardIds for vrnk " + currentUser + ": " + info.toString());
        SupportLogger.log("CpApplicationController: physical cardIds for the current user: " + info.toString());
        return info;
    }

    /**
     * Drops the id from the user list and the "allCards" map, then deletes the card JSON stored
     * under the card id itself.
     */
    public void removeCard(final String cardId) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        removeStoredCard(cardId, getUserId(), cpclient, clientId);
        cpclient.removeSecureData(cardId);
    }

    /**
     * Same read-remove-write pattern as removeStoredCard, but for the "_physical" list only. The
     * result of that single write is returned.
     */
    private boolean removePhysicalCard(final String cardId, final String currentUser, final CPClient cpclient, final String clientId) {
        final List<String> allCardIds = getPhysicalCardIds(cpclient);
        allCardIds.remove(cardId);
        final boolean cardIdStored = cpclient.storeSecureData(currentUser + "_physical", ConversionUtils.packStringList(allCardIds), clientId);
        DebugLog.debug(TAG, "removed physical card " + cardId + " for UserID: " + currentUser + " successfully? - " + cardIdStored);
        return cardIdStored;
    }

    /**
     * Removes the id from the physical list and also deletes the card's JSON entry.
     */
    public void removePhysicalCard(final PaymentCard card) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        final String currentUser = getUserId();
        removePhysicalCard(card.getCardId(), currentUser, cpclient, clientId);
        cpclient.removeSecureData(card.getCardId());
    }

    /**
     * Records only the id in the physical list. Unlike storePhysicalCardDetails, it does not write
     * the card JSON.
     */
    public void addPhysicalCard(final PaymentCard card) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        final String currentUser = getUserId();
        storePhysicalCard(card.getCardId(), currentUser, cpclient, clientId);
    }

    /**
     * Mutates serverTokens in place: a token is removed whenever its long card number equals the
     * chip card number of a stored non-credit card. Credit cards and stored cards with a null chip
     * number never remove tokens.
     */
    public void removeChipCardDuplicates(final List<CardToken> serverTokens) {
        //remove duplicates
        final List<PaymentCard> storedCards = getCards(true);
        for (final PaymentCard storedCard : storedCards) {
            if (!storedCard.isCreditCard()) {
                for (final Iterator<CardToken> iterator = serverTokens.iterator(); iterator.hasNext(); ) {
                    final CardToken serverToken = iterator.next();
                    if (storedCard.getChipCardNumber() != null && storedCard.getChipCardNumber().equals(serverToken.getCardNumberLong())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void clearSelectedCard() {
        service.resetDefaultPaymentCard();
    }

    /**
     * Deletes the "activeCard" key directly. syncSelectedCards calls this when the active id is no
     * longer stored.
     */
    private void clearActiveCardId() {
        final CPClient cpclient = service.getRunningCpClient();
        cpclient.removeSecureData("activeCard");
    }

    /**
     * Serializes the list with Gson and stores it under "payments:" plus the card id, for example
     * "payments:abc". loadPayments reads the same key back.
     */
    public void storePayments(final String cardId, final List<TransactionRecord> payments) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        final String key = "payments" + ":" + cardId;
        final String tripJson = new Gson().toJson(payments);
        DebugLog.debug("BrateVexDetailsPresenter", tripJson);
        cpclient.storeSecureData(key, tripJson.getBytes(), clientId);
    }

    /**
     * Stores the id as UTF-8 bytes under "activeCard".
     */
    public void storeActiveCard(final String cardId) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        cpclient.storeSecureData("activeCard", ConversionUtils.toUtf8Bytes(cardId), clientId);
    }

    /**
     * Two separate writes: the express id goes under "expressCard", then the same id becomes the
     * active card.
     */
    public void activateExpressPaymentCard(final String cardId) {
        SupportLogger.log("TaldeLiaManager: activateExpressPaymentCard() called - ExpressPaymentCard has cardId " + cardId);
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        cpclient.storeSecureData("expressCard", ConversionUtils.toUtf8Bytes(cardId), clientId);
        //we set automatically the active card to this express card
        storeActiveCard(cardId);
    }

    /**
     * Stores the raw string under "currentOrder". loadCurrentOrder decodes it back as UTF-8.
     */
    public void storeCurrentOrder(final String cardDetails) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        cpclient.storeSecureData("currentOrder", ConversionUtils.toUtf8Bytes(cardDetails), clientId);
        DebugLog.verbose(TAG, "Stored cardDetails for current order: \n" + cardDetails);
    }

    /**
     * The user id comes from the "nutzerkennung" entry. The cast throws if that entry holds a
     * non-String value.
     */
    public void storeCurrentUser(final Map<String, Object> userInfo) {
        final String currentUser = (String) userInfo.get("nutzerkennung");
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        cpclient.storeSecureData("currentUserId", ConversionUtils.toUtf8Bytes(currentUser), clientId);
        DebugLog.verbose(TAG, "Stored current UserID: for UserID: " + currentUser);
    }

    /**
     * Fills the request with client id, cloud id, device information, registration code and app
     * version. The version info is loaded from the context right before its name is read.
     */
    public void fillClientInfo(final BaseRequest baseRequest, final Context context) {
        final String cId = getCloudId();
        baseRequest.setClientId(getClientId3());
        baseRequest.setCloudId(cId);
        baseRequest.setDeviceInformation(getDeviceInformation());
        baseRequest.setRegistrationCode(service.getRegistrationCode());

        AppVersionInfo.loadVersionInfo(context);
        final String appVersion = AppVersionInfo.getVersionName();
        baseRequest.setAppVersion(appVersion);
        SupportLogger.log("TaldeLiaManager: CloudId: " + cId + " - RegistrationId: " + service.getRegistrationCode());
    }

    public String getUserId() {
        return service.getCurrentUserId();
    }

    /**
     * Only logs, never changes storage. For each SDK card whose id is missing from the user's
     * list, it reads the "allCards" map (once per such card) and logs whether another user holds
     * the id and which one.
     */
    private void warnAboutUnknownCards(final List<? extends CPPaymentCard> cpcards, final List<String> cardIds) {
        // log cards found in the SDK that are not stored for the current user, and whether they are stored for another user
        for (final CPPaymentCard cpcard : cpcards) {
            final String cardId = cpcard.getCardId();
            if (!cardIds.contains(cardId)) {
                // the cardId currently in the SDK is not stored for the current vrnk
                final Map<String, String> allCards = getAllCardsMap();
                final boolean foundInOtherAccount = allCards.containsKey(cardId);
                final String message = "Karte " + cardId + " ist im SDK, aber nicht in den Kartendetails des angemeldeten Nutzers." +
                        " Ist f\u00fcr anderen VRNK abgespeichert? - " + foundInOtherAccount;
                SupportLogger.log("TaldeLiaManager: " + message);
                final String owningUser = allCards.get(cardId);
                DebugLog.debug(TAG, message + ", Nutzer " + owningUser);
            }
        }
    }

    /**
     * Stamps the order time with the current time before storing. addPendingCards and
     * hasExpiredOrder compare this stamp against a 24-hour cutoff. The id is then added to the
     * user list and "allCards", and the JSON is written last.
     */
    public void storeOrderedCard(final PaymentCard card) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        //set current orderTime:
        card.setOrderTimestamp(DateTimeUtils.currentTimeMillis());
        final String currentUser = getUserId();
        storeCard(card.getCardId(), currentUser, cpclient, clientId);
        storeCardDetails(card, cpclient, clientId);
    }

    /**
     * Unlike storeOrderedCard, this does not set an order timestamp. It also saves the giro
     * details alongside the id.
     */
    public void storeCardWithGiroDetails(final PaymentCard card, final CardDetails cardDetails) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        final String currentUser = getUserId();
        storeBrateVex(card.getCardId(), currentUser, cardDetails, cpclient, clientId);
        storeCardDetails(card, cpclient, clientId);
    }

    /**
     * Appends the id without checking whether it is already present, writes the list under the
     * user id, then maps the id to the user in "allCards". It returns only the result of the list
     * write.
     */
    private boolean storeCard(final String cardId, final String currentUser, final CPClient cpclient, final String clientId) {
        final List<String> cardIds = getStoredCardIds();
        cardIds.add(cardId);
        final boolean cardIdStored = cpclient.storeSecureData(currentUser, ConversionUtils.packStringList(cardIds), clientId);
        DebugLog.verbose(TAG, "stored card for UserID: " + currentUser + " successfully? - " + cardIdStored);

        // map of card id to the user it was stored for
        final Map<String, String> allCards = getAllCards(cpclient, clientId);
        allCards.put(cardId, currentUser);
        cpclient.storeSecureData("allCards", ConversionUtils.packStringMap(allCards), clientId);
        return cardIdStored;
    }

    /**
     * Nothing is written when cardDetails is null. Otherwise the details JSON is added to the
     * existing-giro map under the card id.
     */
    private void storeExistingBrateVex(final String cardId, final CardDetails cardDetails, final CPClient cpclient, final String clientId) {
        if (cardDetails != null) {
            final Map<String, String> cardDetailsMap = getExistingGiroCards(cpclient, clientId);
            cardDetailsMap.put(cardId, cardDetails.toJsonString());
            final boolean cardDetailsStored = cpclient.storeSecureData("existingGiroCardsKey", ConversionUtils.packStringMap(cardDetailsMap), clientId);
            DebugLog.verbose(TAG, "stored existingBrateVex successfully? - " + cardDetailsStored);
            SupportLogger.log("TaldeLiaManager: stored existingBrateVex with cardId: " + cardDetails.getCardNumber() + " successfully? - " + cardDetailsStored);
        }
    }


    /**
     * Writes the giro details first, then the user's id list, then the "allCards" entry. As in
     * storeCard, the id is appended without a duplicate check and only the list write's result is
     * returned.
     */
    private boolean storeBrateVex(final String cardId, final String currentUser, final CardDetails cardDetails, final CPClient cpclient, final String clientId) {
        final List<String> cardIds = getStoredCardIds();
        cardIds.add(cardId);
        storeExistingBrateVex(cardId, cardDetails, cpclient, clientId);
        final boolean cardIdStored = cpclient.storeSecureData(currentUser, ConversionUtils.packStringList(cardIds), clientId);
        DebugLog.verbose(TAG, "stored card for UserID: " + currentUser + " successfully? - " + cardIdStored);
        SupportLogger.log("TaldeLiaManager: stored cardId :" + cardId + " for currentUser successfully? - " + cardIdStored);

        // map of card id to the user it was stored for
        final Map<String, String> allCards = getAllCards(cpclient, clientId);
        allCards.put(cardId, currentUser);
        cpclient.storeSecureData("allCards", ConversionUtils.packStringMap(allCards), clientId);
        return cardIdStored;
    }

    public String getCloudId() {
        return service.getPushNotificationRegistrationId();
    }


    /**
     * Writes the card JSON under its own id, the same key saveCard uses and getCard reads through
     * the controller.
     */
    private void storeCardDetails(final PaymentCard card, final CPClient cpclient, final String clientId) {
        cpclient.storeSecureData(card.getCardId(), card.toJsonString().getBytes(), clientId);
    }

    /**
     * Returns false without writing when the id is already in the physical list. Otherwise it
     * returns the result of writing the extended list.
     */
    private boolean storePhysicalCard(final String cardId, final String currentUser, final CPClient cpclient, final String clientId) {
        final List<String> cardIds = getPhysicalCardIds(cpclient);
        if (cardIds.contains(cardId)) {
            return false;
        }
        cardIds.add(cardId);
        final boolean cardIdStored = cpclient.storeSecureData(currentUser + "_physical", ConversionUtils.packStringList(cardIds), clientId);
        DebugLog.debug(TAG, "stored physical card " + cardId + " for UserID: " + currentUser + " successfully? - " + cardIdStored);
        return cardIdStored;
    }

    /**
     * Reads "currentOrder" and decodes it as UTF-8, the counterpart of storeCurrentOrder.
     */
    public String loadCurrentOrder() {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        final byte[] orderJson = cpclient.retrieveSecureData("currentOrder", clientId);
        final String cardDetails = ConversionUtils.decodeUtf8(orderJson);
        DebugLog.verbose(TAG, "Retrieved stored cardDetails for current order: \n" + cardDetails);
        return cardDetails;
    }

    public String getClientId3() {
        final CPClient cpclient = service.getRunningCpClient();
        return cpclient.getClientId();
    }

    /**
     * Maps the SDK's default card to the stored PaymentCard by id. Returns null when the SDK has
     * no default card.
     */
    public PaymentCard getSdkActiveCard() {
        final CPPaymentCard sdkActiveCard = service.getDefaultPaymentCard();
        return sdkActiveCard != null ? getCard(sdkActiveCard.getCardId()) : null;
    }

    /**
     * Manufacturer is formatted as "MANUFACTURER (BRAND)" and the Android version is the API level
     * as a string, for example "33".
     */
    public DeviceInformation getDeviceInformation() {
        //Device details attached to requests
        final DeviceInformation deviceInformation = new DeviceInformation()
                .deviceManufacturer(Build.MANUFACTURER + " (" + Build.BRAND + ")")
                .deviceModell(Build.MODEL)
                .androidVersion("" + Build.VERSION.SDK_INT)
                .rooted(service.getDeviceInfoIsRooted());
        return deviceInformation;
    }

    /**
     * Returns activated non-credit cards only. Pending orders are not added and no unknown-card
     * warning is logged. Passing true additionally requires both SDK states to be READY and the
     * card not to be deactivated by the user.
     */
    public List<PaymentCard> getCardList(final boolean onlyReadyForPayment) {
        final List<? extends CPPaymentCard> paymentCards = getPaymentCards();
        final List<String> allIds = getStoredCardIds();
        final List<PaymentCard> resultList = new ArrayList<>();
        collectActivatedCards(resultList, paymentCards, allIds, true, onlyReadyForPayment);
        return resultList;
    }

    public Map<String, String> getAllCardsMap() {
        final CPClient cpclient = service.getRunningCpClient();
        return getAllCards(cpclient, cpclient.getClientId());
    }

    /**
     * Unpacks the card-id-to-user map stored under "allCards". Store methods add entries to it and
     * removeStoredCard removes them.
     */
    private Map<String, String> getAllCards(final CPClient cpclient, final String clientId) {
        final Map<String, String> allCards = ConversionUtils.unpackStringMap(cpclient.retrieveSecureData("allCards", clientId));
        DebugLog.debug(TAG, "get cardIds for all users " + allCards.toString());
        return allCards;
    }

    /**
     * The unknown-card warning runs only when the counts differ, so an unknown card is not logged
     * when the two counts happen to match. Activated cards are added first, and pending cards are
     * appended after them. With includePendingOrders false, only orders placed in the last 24
     * hours are kept.
     */
    public List<PaymentCard> getCards(final boolean includePendingOrders) {
        final List<? extends CPPaymentCard> paymentCards = getPaymentCards();
        final List<String> allIds = getStoredCardIds();

        if (paymentCards.size() != allIds.size()) {
            warnAboutUnknownCards(paymentCards, allIds);
        }

        //Collect the activated cards
        final List<PaymentCard> resultList = new ArrayList<>();
        collectActivatedCards(resultList, paymentCards, allIds, false, false);
        //Collect the pending cards
        addPendingCards(resultList, allIds, includePendingOrders);

        return resultList;
    }

    /**
     * Builds PaymentCards from SDK cards. Each SDK card is matched to its stored JSON by id and
     * must pass the filters below. The matched card is then updated with token count, readiness,
     * card state, authentication method and CDCVM capability. The activated flag and token count
     * are set before the ready-for-payment filter, so a card can be changed and still skipped.
     */
    private void collectActivatedCards(
            final List<PaymentCard> result, final List<? extends CPPaymentCard> paymentCards,
            final List<String> registeredCardIds, final boolean excludeCreditCards,
            final boolean onlyReadyForPayment
    ) {
        // Reset so the set reflects only this pass.
        cardsWithoutChipNumber = null;
        for (final CPPaymentCard card : paymentCards) {
            //now we parse the cpcard update in our PaymentCard object:
            final PaymentCard cardFromStore = getCard(card.getCardId());

            // An SDK card with no stored JSON for its id cannot be represented and is skipped.
            if (cardFromStore == null) {
                continue;
            }
            // Skip credit cards when only non-credit cards are requested
            if (excludeCreditCards && cardFromStore.isCreditCard()) {
                continue;
            }

            // Relies on PaymentCard equality, so a card already in the result is not added twice.
            if (result.contains(cardFromStore)) {
                continue;
            }

            // Only cards whose id in the registered list will be returned.
            if (!registeredCardIds.contains(cardFromStore.getCardId())) {
                continue;
            }

            // This flag is what addPendingCards checks to skip a card and what
            // hasCreditCardFromHce requires.
            cardFromStore.setActivatedFromHCE(true);
            cardFromStore.setKeyTokensCount(card.getKeyTokensCount());

            final CPPaymentCard.PaymentReadinessState paymentReadinessState = card.getPaymentReadinessState();
            final CPPaymentCard.CardState cardState = card.getState();
            if (paymentReadinessState != CPPaymentCard.PaymentReadinessState.READY) {
                SupportLogger.log("PaymentReadinessState not READY for cardId: " + cardFromStore.getCardId()
                        + " - ReadinessState: " + paymentReadinessState + " - CardState: " + cardState);
            }
            // When readiness is required, the card is dropped if either SDK state is not READY or
            // the user deactivated it. Its states are not copied in that case.
            if (onlyReadyForPayment && (paymentReadinessState != CPPaymentCard.PaymentReadinessState.READY
                    || cardState != CPPaymentCard.CardState.READY
                    || cardFromStore.isDeactivatedByUser())) {
                continue;
            }
            cardFromStore.setReadinessState(paymentReadinessState);
            cardFromStore.setCardState(cardState);
            // CDCVM is chosen when AuthenticationManager reports it enabled for the SDK card.
            // Otherwise the card uses online PIN.
            cardFromStore.setAuthenticationMethod(AuthenticationManager.isCdcvmEnabled(card) ? PaymentCard.AuthenticationMethod.CDCVM : PaymentCard.AuthenticationMethod.ONLINE_PIN);

            cardFromStore.setCdcvmAble(AuthenticationManager.isMastercardOrVisaCdcvm(card) || AuthenticationManager.isCpaceCard(card));
            // For credit cards, the shown digital number is the masked tokenized PAN from the SDK.
            if (cardFromStore.getCardtype().isCreditCard()) {
                //update the digital card number from the tokenized PAN
                cardFromStore.setDigitalCardNumber(UiHelper.maskNumber(card.getCardTokenizedPan()));
            }
            result.add(cardFromStore);
            DebugLog.debug(TAG, "addActivatedCards(): withCardId = " + card.getCardId());
            // remember non-credit cards without a chip card number
            if (cardFromStore.getChipCardNumber() == null && !cardFromStore.getCardtype().isCreditCard()) {
                DebugLog.warn(TAG, "Card without chipcardNumber found: " + cardFromStore.getCardId());
                if (cardsWithoutChipNumber == null) {
                    cardsWithoutChipNumber = new HashSet<>();
                }
                cardsWithoutChipNumber.add(cardFromStore);
            }
        }
    }

    /**
     * Loads the field only while it is null, so a stored empty list is not reloaded either.
     */
    private void ensureCardIdsLoaded() {
        if (cardIds == null) {
            cardIds = getStoredCardIds();
        }
    }

    /**
     * Adds stored cards that are not flagged as activated and are not already in the result. It
     * returns the same list it was given.
     */
    private List<PaymentCard> addPendingCards(
            final List<PaymentCard> result, final List<String> registeredCardIds, final boolean includeCardsOnServer
    ) {
        // checked all stored card ids, take the ones that have not been activated yet
        final long oneDayAgo = DateTimeUtils.currentTimeMillis() - 86400000L;
        for (final String storedCardId : registeredCardIds) {
            final PaymentCard card = getCard(storedCardId);
            if (card == null || card.isActivatedFromHCE()) {
                continue;
            }

            if (!result.contains(card)) {
                if (!includeCardsOnServer) {
                    if (card.getOrderTimestamp() >= oneDayAgo) {
                        //Filter out cards that have an expired order date
                        result.add(card);
                    }
                } else {
                    result.add(card);
                }
            }
        }
        return result;
    }

    /**
     * Fetches the controller's card list and logs how many cards it returned.
     */
    public List<? extends CPPaymentCard> getPaymentCards() {
        final List<? extends CPPaymentCard> cpcards = service.getPaymentCards();
        final String debugLine = "cpController.getPaymentCards(): retrieved " + cpcards.size() + " cards from SDK!";
        DebugLog.debug(TAG, debugLine);
        SupportLogger.log("TaldeLiaManager: " + debugLine);
        return cpcards;
    }

    /**
     * Reads the JSON written by storePayments under "payments:" plus the id and lets Gson rebuild
     * the record list through a TypeToken for List<TransactionRecord>.
     */
    public List<TransactionRecord> loadPayments(final String cardId) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        final String json = ConversionUtils.decodeUtf8(cpclient.retrieveSecureData("payments" + ":" + cardId, clientId));
        return new Gson().fromJson(json, new TypeToken<List<TransactionRecord>>() {}.getType());
    }

    /**
     * Wraps each SDK transaction in a TransactionRecord, keeping the reversed order from
     * getPaymentTransactions. A null list yields an empty result.
     */
    public List<TransactionRecord> getTransactions(final String cardId) {
        final List<TransactionRecord> payments = new ArrayList<>();
        final List<? extends CPPaymentTransaction> sdkTransaction = getPaymentTransactions(cardId);
        if (sdkTransaction != null) {
            for (final CPPaymentTransaction paymentTransaction : sdkTransaction) {
                payments.add(new TransactionRecord(paymentTransaction));
            }
        }
        return payments;
    }

    /**
     * The physical id is productId, a dash, then idx; for example "P12" and 0 give "P12-0".
     * Returns null unless that id is in the physical list.
     */
    public PaymentCard findPhysicalCard(final String productId, final int idx) {
        final CPClient cpclient = service.getRunningCpClient();
        final List<String> physicalCards = getPhysicalCardIds(cpclient);

        final String physicalCardId = productId + "-" + idx;
        if (physicalCards.contains(physicalCardId)) {
            DebugLog.debug(TAG, "Found stored physical card " + physicalCardId + "!");
            return getCard(physicalCardId);
        }
        return null;
    }

    /**
     * The card JSON is written even when the id is already in the physical list, because the false
     * result of storePhysicalCard is not checked.
     */
    public void storePhysicalCardDetails(final PaymentCard card) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        final String currentUser = getUserId();
        storePhysicalCard(card.getCardId(), currentUser, cpclient, clientId);
        storeCardDetails(card, cpclient, clientId);
    }

    /**
     * Goes through activated non-credit cards in any readiness state. Only cards not yet marked
     * ready for app payment are flagged and saved.
     */
    public void registerAppPaymentCards() {
        // Register giro cards for in app payment
        getCardList(false).forEach(card -> {
            if (!card.isReadyForAppPayment()) {
                DebugLog.debug(TAG, "bratevex registered for AppPayment! cardId = " + card.getCardId());
                card.setReadyForAppPayment(true);
                saveCard(card);
            }
        });
    }

    /**
     * A null active or express id is not in the list, so its entry is cleared too.
     */
    public void syncSelectedCards() {
        //clear the active and express card if they are no longer stored
        final List<String> cardIds = getStoredCardIds();
        final String activeCardId = getActiveCardId();
        final String expressCardId = getExpressCardId();
        if (!cardIds.contains(activeCardId)) {
            clearActiveCardId();
        }
        if (!cardIds.contains(expressCardId)) {
            clearExpressCard();
        }
    }

    /**
     * Writes the card JSON under its id, overwriting any earlier version. The stored id lists are
     * not touched.
     */
    public void saveCard(final PaymentCard latestExpressCard) {
        final CPClient cpclient = service.getRunningCpClient();
        final String clientId = cpclient.getClientId();
        cpclient.storeSecureData(latestExpressCard.getCardId(), latestExpressCard.toJsonString().getBytes(), clientId);
    }

    public void clearExpressCard() {
        service.removeExpressCard();
    }

    /**
     * Clears the express card and the SDK default selection when either points to this card, then
     * saves the card JSON. The id stays in all stored lists.
     */
    public void removeCardData(final PaymentCard card) {
        if (card.getCardId().equals(getExpressCardId())) {
            clearExpressCard();
        }
        final PaymentCard sdkActiveCard = getSdkActiveCard();
        if (sdkActiveCard != null && card.getCardId().equals(sdkActiveCard.getCardId())) {
            clearSelectedCard();
        }
        saveCard(card);
    }

    public String getRegistrationCode() {
        return service.getRegistrationCode();
    }
}
