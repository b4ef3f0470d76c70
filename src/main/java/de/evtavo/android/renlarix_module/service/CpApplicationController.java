/*
 * Keeps one process-wide controller around a single CPClient: it creates the client, sets its
 * registration code and server URL, initializes and starts it, and routes contactless terminal
 * APDUs into one current payment transaction. Setup runs as setContext or initializeCpClient, then
 * createCpClient, then initializeRegistrationCode, then the client's asynchronous initialize,
 * whose completion handler starts the client and reports through InitCallback. processCommandApdu
 * aborts a stale transaction or one on another card, starts a new one on the client's default card
 * when needed, and forwards the APDU to it. Card JSON, the express card ID, the current user ID
 * and per-user card ID lists live in the client's secure storage, scoped by the client ID. Most
 * methods that change client state are synchronized on the instance, but the storage helpers are
 * not, and they dereference cpClient directly.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.melnerio.android.cpclient.CPClient;
import com.melnerio.android.cpclient.CPClientImpl;
import com.melnerio.android.cpclient.CPError;
import com.melnerio.android.cpclient.CPPaymentCard;
import com.melnerio.android.cpclient.CPPaymentTransaction;
import com.melnerio.android.cpclient.CPRuntimeException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;

import app.taldelia.AuthenticationManager;
import app.taldelia.TaldeLiaManager;
import app.logging.DebugLog;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.AppLogger;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import java.sql.Timestamp;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CardStorage so the CpApplicationCallback built in createCpClient can call back into
 * this controller for card lookups, selection and deletion.
 */
public class CpApplicationController implements CpApplicationCallback.CardStorage {
    /**
     * Created lazily by getInstance and never cleared, so all fields below last for the life of
     * the process.
     */
    private static CpApplicationController instance;
    /**
     * Set only while still null, by setContext or initializeCpClient, so the first context passed
     * in is kept and later ones are ignored.
     */
    private Context context;

    /**
     * Null until createCpClient runs; set back to null after close() when setting the registration
     * code throws or initialization reports an error, so the next initializeCpClient builds a
     * fresh client.
     */
    private CPClient cpClient;
    /**
     * Created together with cpClient; getPushNotificationRegistrationId dereferences it, so
     * createCpClient must have run first.
     */
    private CpApplicationCallback cpClientCallbacks;
    /**
     * Only stored by setSuspended and read by isSuspended; nothing in this class branches on it.
     */
    private boolean suspended = false;

    /**
     * Stamped at the start of startPaymentTransaction, before its checks, so even a start that
     * throws updates it; zero means it was never stamped.
     */
    private long lastTransactionTime = 0;

    /**
     * At most one transaction is held; it is replaced only after resetCurrentTransaction or the
     * clearing step in processCommandApdu.
     */
    private CPPaymentTransaction currentTransaction;

    /**
     * Cached device ID read once from Settings.Secure.ANDROID_ID and reused for every later call
     * that passes a null registration code.
     */
    private String defaultRegistrationCode;

    private static final String logTag = "g";

    private CpApplicationController() {
    }

    /**
     * Compares the held transaction's card ID with the client's default card ID; returns false
     * whenever the transaction, its card or the default card is null. Example: transaction on card
     * "A" while the default is "B" gives true, and processCommandApdu aborts it.
     */
    private boolean isTransactionRunningForDifferentCard() {
        if (currentTransaction != null && currentTransaction.getPaymentCard() != null && getDefaultPaymentCard() != null) {
            String currentPaymentCardId = currentTransaction.getPaymentCard().getCardId();
            String defaultPaymentCardId = getDefaultPaymentCard().getCardId();
            boolean isDifferentCard = !currentPaymentCardId.equals(defaultPaymentCardId);
            DebugLog.debug(logTag, "isTransactionRunningForDifferentCard: " + isDifferentCard);
            return isDifferentCard;
        } else {
            AppLogger.SupportLogger.log("CpApplicationController: isTransactionRunningForDifferentCard(): transaction or paymentcard is null, therefore returning false");
        }
        return false;
    }

    /**
     * Uses a 60000 ms limit with a strict comparison: with a stamp at t, t+60000 gives false and
     * t+60001 gives true. Without a current transaction the result is always false.
     */
    private boolean isTransactionRunningTooLong() {
        long now;
        long tooLongMs = 60000L;
        boolean tooLong = false;

        if (currentTransaction != null) {
            // A transaction held while the stamp is still zero has no usable age, so it is treated
            // as too old.
            if (lastTransactionTime == 0) {
                return true;
            }

            now = System.currentTimeMillis();
            tooLong = now - lastTransactionTime > tooLongMs;
            DebugLog.debug(logTag, "isTransactionRunningTooLong: " + tooLong + "; now: " + new Timestamp(now) + "; timeLastTransaction: " + new Timestamp(lastTransactionTime));
        }

        return tooLong;
    }

    /**
     * Returns an instance of this class.
     *
     * @return An instance of this class.
     */
    public static synchronized CpApplicationController getInstance() {
        // If the instance has not been created yet, create it.
        if (instance == null) {
            instance = new CpApplicationController();
        }
        // Because creation is synchronized, concurrent first calls still share a single controller
        // and its one client.
        return instance;
    }

    /**
     * Sets the registration code which will be passed to the CP Client. If null is passed, the default registration code (ANDROID_ID)
     * will be used.
     *
     * @param registrationCode The registration code for the CP client.
     */
    private void initializeRegistrationCode(String registrationCode) {
        // A non-null code is passed straight to the client and does not replace
        // defaultRegistrationCode, so getRegistrationCode still reports the device-ID-based value.
        if (registrationCode != null) {
            DebugLog.verbose(logTag, "initializeRegistrationCode() setting registration code: " + registrationCode);
            cpClient.setRegistrationCode(ConversionUtils.toUtf8Bytes(registrationCode));
        } else {
            // Needs context to be set; the null branch is the only place the device ID is read.
            if (defaultRegistrationCode == null) {
                // Setting this as the default registration code if none has been set yet.
                ContentResolver cr = context.getContentResolver();
                defaultRegistrationCode = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            }
            AppLogger.SupportLogger.log("CpApplicationController: initializeRegistrationCode() setting default registration code: " + defaultRegistrationCode);
            // Both branches hand the code to the client as UTF-8 bytes, so cpClient must already
            // exist before this method runs.
            cpClient.setRegistrationCode(ConversionUtils.toUtf8Bytes(defaultRegistrationCode));
        }
    }

    /**
     * @return If the CP client is currently initializing.
     */
    public synchronized boolean isCpClientCurrentlyInitializing() {
        // A null client reports false without touching the client; only the INITIALIZING state
        // counts.
        if (cpClient != null && cpClient.getState() == CPClient.ClientState.INITIALIZING) {
            DebugLog.verbose(logTag, "isCpClientCurrentlyInitializing() true");
            return true;
        } else {
            DebugLog.verbose(logTag, "isCpClientCurrentlyInitializing() false or null");
            return false;
        }
    }

    /**
     * Returns whether the CP client has been initialized and can be used.
     *
     * @return If the CP client has been initialized.
     */
    public synchronized boolean isCpClientInitialized() {
        if (cpClient == null) {
            return false;
        } else {
            try {
                // isInitialized may throw CPRuntimeException; it is logged and treated as not
                // initialized, so callers such as getPaymentCards raise IllegalStateException
                // instead.
                return cpClient.isInitialized();
            } catch (CPRuntimeException ex) {
                DebugLog.errorWithThrowable(logTag, ex.getMessage(), ex);
                return false;
            }
        }
    }

    /**
     * @return If CP Client is in state READY or READY_UPGRADE_IN_PROGRESS
     */
    public synchronized boolean isCpClientStarted() {
        // The initialized check comes first so getState is never called on a null client.
        if (isCpClientInitialized()) {
            Enum state = cpClient.getState();
            if (state == CPClient.ClientState.READY || state == CPClient.ClientState.READY_UPGRADE_IN_PROGRESS) {
                DebugLog.verbose(logTag, "isCpClientStarted() client started; state: " + state.toString());
                return true;
            }
        }
        DebugLog.verbose(logTag, "isCpClientStarted() client not started");
        return false;
    }

    public boolean isDoubleTapSuspended() {
        // Not synchronized; reads the shared transaction field directly. processCommandApdu uses
        // this to keep a double-tap suspended transaction alive instead of starting a new one.
        return currentTransaction != null && currentTransaction.getState() == CPPaymentTransaction.TransactionState.SUSPENDED_DOUBLE_TAP;
    }

    public boolean isTransactionStarted() {
        return currentTransaction != null && currentTransaction.getState() == CPPaymentTransaction.TransactionState.STARTED;
    }

    public synchronized boolean isHighRangeTransaction(final CPPaymentTransaction cpPaymentTransaction) {
        // A null payment range counts as not high.
        boolean isHighRange = cpPaymentTransaction.getPaymentRange() != null
                && cpPaymentTransaction.getPaymentRange().equals(CPPaymentTransaction.PaymentRange.HIGH);
        boolean alreadyPassedCdcvm = AuthenticationManager.isCdcvmEnabled(cpPaymentTransaction.getPaymentCard());

        // True only for a HIGH range whose card has not enabled CDCVM; a HIGH transaction on a
        // card with CDCVM enabled gives false.
        return isHighRange && !alreadyPassedCdcvm;
    }

    /**
     * Notify the CP client that a push notification change has occurred.
     */
    public synchronized void notifyCpClientPushNotificationChange() {
        // The change is forwarded only to an initialized client; otherwise it is logged and
        // dropped, not queued for later.
        if (isCpClientInitialized()) {
            DebugLog.verbose(logTag, "notifyCpClientPushNotificationChange()");
            cpClient.pushNotificationIdChanged();
        } else {
            DebugLog.warn(logTag, "notifyCpClientPushNotificationChange() CP client is not initialized yet so can't pass info of cloud ID changing.");
            AppLogger.SupportLogger.log("CpApplicationController: notifyCpClientPushNotificationChange() CP client is not initialized yet so can't pass info of cloud ID changing.");
        }
    }

    /**
     * @param commandApdu Payment terminal command APDU, to be passed to the CP Client for processing.
     * @return {@code byte[]} response to the Payment terminal, by the CP Client.
     */

    public byte[] processCommandApdu(byte[] commandApdu) {
        // Not synchronized itself, but the start step runs through the synchronized
        // startPaymentTransaction.
        long start = System.currentTimeMillis();
        DebugLog.verbose(logTag, "processCommandApdu() begin.");

        // Transaction from a different card or an outdated transaction is still running
        if (isTransactionRunningForDifferentCard() || isTransactionRunningTooLong()) {
            // Aborting first is required because startPaymentTransaction throws while
            // currentTransaction is non-null.
            AppLogger.SupportLogger.log("CpApplicationController: Either different transaction or too old transaction found! Resetting currentTransaction. ");
            resetCurrentTransaction();
        }

        byte[] response = null;

        // A held transaction in any state other than STARTED or SUSPENDED_DOUBLE_TAP counts as
        // absent here.
        if (!isTransactionStarted() && !isDoubleTapSuspended()) {
            DebugLog.verbose(logTag, "processCommandApdu() There is no current transaction -> starting a new one");

            AppLogger.SupportLogger.log("CpApplicationController: There is no current transaction (with state STARTED or SUSPENDED_DOUBLE_TAP) -> try to start new one");

            try {
                // Drops such a transaction without aborting it, so the non-null check in
                // startPaymentTransaction passes.
                currentTransaction = null;
                startPaymentTransaction();
            } catch (Exception e) {
                DebugLog.errorWithThrowable(logTag, "processCommandApdu() Could not start a transaction. Exception: " + e, e);
                // Any start failure, such as a client that is not started or no default card,
                // becomes the fixed two-byte response from hex "6985" instead of an exception
                // reaching the caller.
                return ConversionUtils.hexToBytes("6985");
            }
        } else {
            DebugLog.verbose(logTag, "processCommandApdu() currentTransaction != null, state:" + currentTransaction.getState());
        }
        // The response stays null only when no transaction is held at this point.
        if (currentTransaction != null) {
            DebugLog.verbose(logTag, "processCommandApdu() passing the APDU to the CP client.");
            response = currentTransaction.processCommandApdu(commandApdu);
        }

        long elapsed = System.currentTimeMillis() - start;
        DebugLog.info(logTag, "processCommandApdu end, elapsed: " + elapsed);
        return response;
    }


    /**
     * Passes a push notification received by the app to the CP client.
     */
    protected synchronized void processPushNotification(Intent pushNotification) {
        // Requires a started client; both that check and any CPError other than ERROR_NONE throw
        // IllegalStateException, so callers must handle it.
        DebugLog.verbose(logTag, "processPushNotification() begin");

        if (!isCpClientStarted()) {
            DebugLog.error(logTag, "processPushNotification() CP Client is not running");
            throw new IllegalStateException("CP Client is not running, unable to process push notification.");
        }
        CPError cpError = cpClient.processPushNotification(pushNotification);
        if (cpError != CPError.ERROR_NONE) {
            DebugLog.error(logTag, "processPushNotification() CP Client unable to process push notification: " + cpError);
            AppLogger.SupportLogger.log("CpApplicationController: processPushNotification() CP Client unable to process push notification: " + cpError);
            throw new IllegalStateException("CP Client unable to process push notification: " + cpError);
        }
        AppLogger.SupportLogger.log("CpApplicationController: processPushNotification() CP Client processed push notification!");
        DebugLog.verbose(logTag, "processPushNotification() end");
    }

    public void resetCurrentTransaction() {
        if (currentTransaction != null) {
            // The client is told to abort with APPLICATION_ABORT before the reference is dropped.
            // A null transaction only logs, so repeated calls are harmless.
            currentTransaction.abortPaymentTransaction(CPPaymentTransaction.AbortReason.APPLICATION_ABORT);
            currentTransaction = null;
            String logMessage = "resetCurrentTransaction(): currentTransaction = null";
            DebugLog.verbose(logTag, logMessage);
            AppLogger.SupportLogger.log("CpApplicationController: " + logMessage);
        } else {
            String logMessage = "resetCurrentTransaction(): currentTransaction was allready null";
            DebugLog.verbose(logTag, logMessage);
            AppLogger.SupportLogger.log("CpApplicationController: " + logMessage);
        }
    }

    public void resetDefaultPaymentCard() {
        // Not synchronized and assumes cpClient has been created; it clears the client's default
        // card.
        cpClient.setDefaultPaymentCard(null);
        String logMessage = "resetDefaultPaymentCard() to null";
        DebugLog.verbose(logTag, logMessage);
        AppLogger.SupportLogger.log("CpApplicationController: " + logMessage);
    }

    public synchronized void setSuspended(boolean suspended) {
        // Synchronized on write, while isSuspended reads without synchronization.
        this.suspended = suspended;
    }

    /**
     * Sets the application context.
     *
     * @param context The application context.
     */
    public synchronized void setContext(Context context) {
        if (this.context == null) {
            // The first non-null context wins, which matches initializeCpClient's rule.
            this.context = context;
        }
    }

    /**
     * Sets the selected card as the default card for the CP client.
     *
     * @return If successful, {@code true} is returned.
     */
    public synchronized boolean setDefaultCard(String cardId) {
        // Returns false for an unknown ID or a card that is not usable, and otherwise returns
        // whatever the client reports from setDefaultPaymentCard.
        DebugLog.verbose(logTag, "setDefaultCard() begin for id " + cardId);

        // Unlike the other failures here, a client that is not started throws instead of returning
        // false.
        if (!isCpClientStarted()) {
            final String errorMessage = "setDefaultCard() CP Client is not running";
            DebugLog.error(logTag, errorMessage);
            throw new IllegalStateException("CP Client is not running, unable to set default card.");
        }

        // Linear search over getPaymentCards, which throws if the client is not initialized.
        CPPaymentCard cpPaymentCard = getPaymentCardWithId(cardId);
        boolean cardIsReady;
        boolean transactionOngoing;
        boolean hasKeyTokens;
        boolean hasDefaultCardBeenSet;
        if (cpPaymentCard != null) {
            cardIsReady = CPPaymentCard.PaymentReadinessState.READY.equals(cpPaymentCard.getPaymentReadinessState());
            transactionOngoing = CPPaymentCard.PaymentReadinessState.TRANSACTION_ALREADY_ONGOING.equals(cpPaymentCard.getPaymentReadinessState());
            hasKeyTokens = cpPaymentCard.getKeyTokensCount() > 0;
        } else {
            return false;
        }

        // A card qualifies when it is READY with at least one key token, or when it is already
        // TRANSACTION_ALREADY_ONGOING, where the token count is not checked. Example: READY with
        // zero tokens returns false without calling the client.
        if ((cardIsReady && hasKeyTokens) || transactionOngoing) {
            hasDefaultCardBeenSet = cpClient.setDefaultPaymentCard(cpPaymentCard);

            if (hasDefaultCardBeenSet) {
                String logMessage = "setDefaultPaymentCard() Successfully set default card: " + cardId;
                DebugLog.verbose(logTag, logMessage);
                AppLogger.SupportLogger.log("CpApplicationController: " + logMessage);
            } else {
                DebugLog.warn(logTag, "setDefaultCard() Failed to set the default card: " + cardId);
            }
        } else {
            DebugLog.debug(logTag, "PaymentCard " + cardId + " has PaymentReadinessState " + cpPaymentCard.getPaymentReadinessState().name());
            DebugLog.debug(logTag, "cardIsReady: " + cardIsReady + ", transactionOngoing: " + transactionOngoing + ", hasKeyTokens: " + hasKeyTokens);
            return false;
        }
        return hasDefaultCardBeenSet;
    }

    /**
     * Starts the CP Client if it is not running yet.
     */
    public synchronized void startCpClient() {
        // Calls cpClient.isInitialized directly, not the wrapper, so a CPRuntimeException from it
        // propagates. A missing or uninitialized client throws IllegalStateException.
        DebugLog.verbose(logTag, "startCPClient() begin.");
        if (cpClient != null && cpClient.isInitialized()) {
            CPClient.ClientState clientState = cpClient.getState();
            if (clientState == CPClient.ClientState.READY || clientState == CPClient.ClientState.READY_UPGRADE_IN_PROGRESS) {
                // READY and READY_UPGRADE_IN_PROGRESS both count as running, so start() is
                // skipped.
                DebugLog.verbose(logTag, "startCPClient() already running.");
            } else {
                // Start errors are only logged, never thrown or returned, so callers cannot tell
                // whether the client actually started.
                CPError error = cpClient.start();
                if (error == CPError.ERROR_NONE) {
                    String logMessage = "startCPClient(): Started the CP Client! ClientId: " + cpClient.getClientId();
                    AppLogger.SupportLogger.log("CpApplicationController: " + logMessage);
                    DebugLog.verbose(logTag, logMessage);
                } else if (error == CPError.ERROR_NO_NETWORK) {
                    DebugLog.error(logTag, "Starting failed! Network required.");
                    AppLogger.SupportLogger.log("CpApplicationController: Could not start the CP Client, network required.");
                } else if (error == CPError.ERROR_ALREADY_STARTED) {
                } else {
                    DebugLog.error(logTag, "startCPClient() could not start the CP Client. error: " + error);
                    AppLogger.SupportLogger.log("CpApplicationController: startCPClient() could not start the CP Client. error: " + error);
                }
            }
        } else {
            DebugLog.error(logTag, "startCPClient() it has not been initialized yet.");
            throw new IllegalStateException("CP Client has not been initialized.");
        }
    }

    /**
     * Starts a payment transaction with the current default payment card.
     */
    public synchronized void startPaymentTransaction() {
        DebugLog.verbose(logTag, "startPaymentTransaction() begin.");
        // The stamp comes before the checks, so isTransactionRunningTooLong measures from the last
        // attempt even when that attempt failed.
        lastTransactionTime = System.currentTimeMillis();
        DebugLog.verbose(logTag, "setting timestamp for most recent transaction: " + new Timestamp(lastTransactionTime));
        if (!isCpClientInitialized() || !isCpClientStarted()) {
            DebugLog.error(logTag, "startPaymentTransaction() error: CP client not initialized or started.");
            throw new IllegalStateException("CP Client is not initialized or started.");
        }
        // Refuses a second transaction; processCommandApdu clears or aborts the old one before
        // calling.
        if (currentTransaction != null) {
            DebugLog.verbose(logTag, "startPaymentTransaction() transaction is already ongoing. ");
            throw new IllegalStateException("Transaction is already ongoing.");
        }

        DebugLog.verbose(logTag, "startPaymentTransaction() starting a new transaction.");
        // Uses the client's default card, which setDefaultCard sets.
        CPPaymentCard cpPaymentCard = cpClient.getDefaultPaymentCard();
        if (cpPaymentCard == null) {
            DebugLog.error(logTag, "startPaymentTransaction() No payment card is selected and default card is not set.");
            throw new IllegalStateException("No payment card is selected and default card is not set.");
        }
        long start = System.currentTimeMillis();
        DebugLog.verbose(logTag, "StartPaymentTransacion elapsed 0 begin. Thread:" + Thread.currentThread().getId());
        // A null result from the card is turned into IllegalStateException just below.
        currentTransaction = cpPaymentCard.startPaymentTransaction(CPPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);
        long elapsed = System.currentTimeMillis() - start;
        DebugLog.verbose(logTag, "StartPaymentTransacion end, elapsed: " + elapsed);
        if (currentTransaction == null) {
            DebugLog.error(logTag, "startPaymentTransaction() starting a transaction failed.");
            throw new IllegalStateException("Could not start a transaction.");
        }
        // getCurrentTransactionInfo must run after the new transaction is assigned so the log
        // shows it.
        AppLogger.SupportLogger.log("CpApplicationController: start transaction: " + getCurrentTransactionInfo());
        DebugLog.verbose(logTag, "startPaymentTransaction() end.");
    }

    public void storeCardData(PaymentCard card) {
        // Stores the card's JSON under its card ID, scoped to the client ID; loadCard reads it
        // back with the same key pair. Both sides use the platform default charset.
        String identifier = cpClient.getClientId();
        String cardId = card.getCardId();
        byte[] cardData = card.toJsonString().getBytes();
        cpClient.storeSecureData(cardId, cardData, identifier);
    }


    @Override
    public void deleteCard(String cardId) {
        // A new TaldeLiaManager is made on each call; this method does not remove the card's
        // secure-storage entry.
        TaldeLiaManager taldeLiaManager = new TaldeLiaManager();
        taldeLiaManager.removeCard(cardId);
    }

    @Override
    public String getSelectedCardId() {
        // Returns the "expressCard" entry, not the "activeCard" entry that getSelectedId reads.
        return readExpressCardId();
    }

    @Override
    public PaymentCard getCard(String cardId) {
        return loadCard(cardId);
    }


    @Override
    public boolean isCardActive(String cardId) {
        // check if this card is in the current list of all active cards
        List<String> cardIds = getRegisteredCardIds();
        // A card counts as active only while its ID is in the current user's stored card ID list.
        return cardIds.contains(cardId);
    }

    @Override
    public String getMaskedCardNumber(String cardId) {
        // Reads the card number field from the stored JSON.
        return loadCard(cardId).getCardNumber();
    }

    @Override
    public void clearSelectedCard() {
        removeExpressCard();
    }


    /**
     * Creates a single CPClient object.
     */
    public synchronized void createCpClient() {
        DebugLog.verbose(logTag, "createCpClientObject() begin");
        // Needs a context first. An existing client is kept, so repeated calls create only one
        // client and one callback object.
        if (context == null) {
            throw new IllegalStateException("Context has not been saved yet.");
        }
        if (cpClient == null) {
            DebugLog.verbose(logTag, "createCpClientObject() creating the CPClient.");
            // Passes this controller as the CardStorage the callback uses.
            cpClientCallbacks = new CpApplicationCallback(context, this);
            cpClient = new CPClientImpl(context, cpClientCallbacks);

        }
    }

    public void removeExpressCard() {
        String logMessage = "deactivateExpressPayment() called - Expresspayment ist deactivated now";
        AppLogger.SupportLogger.log("CpApplicationController: " + logMessage);
        // Deletes the express card entry; readExpressCardId afterwards returns whatever the client
        // yields for the removed key.
        cpClient.removeSecureData("expressCard");
    }

    public String getCurrentTransactionInfo() {
        // Drops the first 39 characters of the transaction's toString; a 50-character string
        // yields its last 11. With no transaction it returns the text "null".
        int prefixToRemoveLength = 39;
        if (currentTransaction != null) {
            String transactionString = currentTransaction.toString();
            return transactionString.substring(prefixToRemoveLength);
        }
        return "null";
    }

    public String getCurrentUserId() {
        String identifier = cpClient.getClientId();
        // The decoded user ID also serves as the storage key for that user's card ID list in
        // getRegisteredCardIds.
        byte[] currentUserId = cpClient.retrieveSecureData("currentUserId", identifier);
        return ConversionUtils.decodeUtf8(currentUserId);
    }

    public CPPaymentCard getDefaultPaymentCard() {
        // Not synchronized and assumes cpClient exists; isTransactionRunningForDifferentCard and
        // its own logging both depend on it.
        CPPaymentCard defaultPaymentCard = cpClient.getDefaultPaymentCard();
        DebugLog.verbose(logTag, "getDefaultPaymentCard() : " + (defaultPaymentCard == null ? "null" : defaultPaymentCard.getCardId()));
        return defaultPaymentCard;
    }

    /**
     * @return If {@code true} - the mobile device is rooted, and {@code false} - the mobile device is not rooted
     */
    public boolean getDeviceInfoIsRooted() {
        boolean isRooted = false;

        // getRunningCpClient throws IllegalStateException when the client is not initialized. A
        // missing "deviceInfo" object or "rooted" flag is logged and returns false.
        JSONObject cpClientInfoJson = getRunningCpClient().getInfo();
        try {
            JSONObject deviceInfo = cpClientInfoJson.getJSONObject("deviceInfo");
            isRooted = deviceInfo.getBoolean("rooted");
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(logTag, "getDeviceInfoIsRooted() failed! ", e);
        }

        return isRooted;
    }

    /**
     * @return The installed version of the CPClient
     */
    public String getClientVersion() {
        String sdkVersion;

        JSONObject cpClientInfoJson = getRunningCpClient().getInfo();
        try {
            // A missing "clientVersion" key gives the fallback text "no client info".
            sdkVersion = (String) cpClientInfoJson.get("clientVersion");
        } catch (JSONException e) {
            DebugLog.errorWithThrowable(logTag, "getDeviceInfoSDKVersion() failed! ", e);
            sdkVersion = "no client info";
        }

        return sdkVersion;
    }


    /**
     * Returns null when no client exists yet. Otherwise it returns the UTF-8 text of whatever is
     * stored under "expressCard".
     */
    public String readExpressCardId() {
        String identifier = null;
        if (cpClient != null) {
            // The identifier variable first holds the client ID, then is reused for the decoded
            // express card ID that is returned.
            identifier = cpClient.getClientId();

            byte[] selectedCard = cpClient.retrieveSecureData("expressCard", identifier);
            identifier = ConversionUtils.decodeUtf8(selectedCard);
        }

        return identifier;
    }

    /**
     * Returns a credit card with a given ID.
     *
     * @param cardId The ID of the card that will be retrieved.
     * @return The credit card if found, null otherwise.
     */
    public CPPaymentCard getPaymentCardWithId(String cardId) {
        DebugLog.verbose(logTag, "getPaymentCardWithId() begin. cardId: " + cardId);
        CPPaymentCard cardToReturn = null;
        List<? extends CPPaymentCard> paymentCards = getPaymentCards();
        for (CPPaymentCard paymentCard : paymentCards) {
            // Returns the first card whose ID matches, or null when none does.
            if (paymentCard.getCardId().equals(cardId)) {
                cardToReturn = paymentCard;
                DebugLog.verbose(logTag, "getPaymentCardWithId() card exists");
                break;
            }
        }
        DebugLog.verbose(logTag, "getPaymentCardWithId() end.");
        return cardToReturn;
    }

    /**
     * Returns a list of all credit cards.
     *
     * @return A list of all credit cards.
     */
    public synchronized List<? extends CPPaymentCard> getPaymentCards() {
        DebugLog.verbose(logTag, "getPaymentCards() begin.");
        if (!isCpClientInitialized()) {
            String errorMessage = "getPaymentCards() CP Client not initialized";
            DebugLog.error(logTag, errorMessage);
            throw new IllegalStateException("Cp client not initialized");
        } else {
            // The wrapper check above turns a client that is missing, uninitialized or throwing
            // into IllegalStateException before this call.
            return cpClient.getPaymentCards();
        }
    }

    /**
     * @return The push notification registration ID received from the push provider.
     */
    public String getPushNotificationRegistrationId() {
        // Throws on a null field if createCpClient has not run yet.
        return cpClientCallbacks.getPushNotificationRegistrationId();
    }

    public String getRegistrationCode() {
        // The first call sets the client's registration code to the device ID as a side effect, so
        // it needs both the client and the context.
        if (defaultRegistrationCode == null) {
            initializeRegistrationCode(null);
        }
        return defaultRegistrationCode;
    }

    /**
     * @return the CPClient instance running in the app process if the client has been created and/or initialized and/or started
     * or an exception.
     */
    public synchronized CPClient getRunningCpClient() {
        DebugLog.verbose(logTag, "getRunningCpClient() begin");
        // Returns the client once it is initialized, even if it is not started, since a started
        // client is always also initialized.
        if (isCpClientInitialized() || isCpClientStarted()) {
            return cpClient;
        } else {
            String errorMessage = "getRunningCpClient() client not created, initialized and started";
            DebugLog.error(logTag, errorMessage);
            throw new IllegalStateException(errorMessage);
        }
    }

    public String getSelectedId() {
        String identifier = cpClient.getClientId();
        // Reads the "activeCard" entry, separate from the "expressCard" entry used for the
        // selected card.
        byte[] selectedCard = cpClient.retrieveSecureData("activeCard", identifier);
        return ConversionUtils.decodeUtf8(selectedCard);
    }


    /**
     * Returns the cardIds for the current user.
     *
     * @return The list of cardIds saved for the current user.
     */
    public List<String> getRegisteredCardIds() {
        // Two lookups: first the current user ID, then the list stored under that ID, both scoped
        // to the client ID.
        String user = getCurrentUserId();  // vrnk
        String identifier = cpClient.getClientId();

        // The user ID is itself the storage key for the packed list of that user's card IDs.
        byte[] rawDataList = cpClient.retrieveSecureData(user, identifier);  // get all card ids for vrnk
        // ConversionUtils turns the packed bytes back into the list of card IDs.
        final List<String> cardIds = ConversionUtils.unpackStringList(rawDataList);

        DebugLog.debug(logTag, "get cardIds for vrnk " + user + ": " + cardIds.toString());
        AppLogger.SupportLogger.log("CpApplicationController: cardIds for the current user: " + cardIds.toString());

        return cardIds;
    }


    public PaymentCard loadCard(String cardId) {
        String identifier = cpClient.getClientId();
        DebugLog.debug(logTag, "cardId: " + cardId);
        byte[] cardData = cpClient.retrieveSecureData(cardId, identifier);
        // Null or empty data means nothing is stored for this ID, and the method returns null;
        // otherwise Gson rebuilds the PaymentCard from the JSON text.
        if (cardData != null && cardData.length > 0) {
            return new GsonBuilder().create().fromJson(new String(cardData), PaymentCard.class);
        } else {
            return null;
        }
    }


    /**
     * Initializes the CP client with the location of the server url. If no serverUrl is provided, the built in value will be used.
     */
    public synchronized void initializeCpClient(final Context context, String registrationCode, final String serverUrl, final InitCallback callback) {

        // Stores the context only if none is set yet, so createCpClient below has one.
        if (this.context == null) {
            this.context = context;
        }
        // actualUrl is only logged; with a null serverUrl, setRegistrationUrl is skipped and the
        // client keeps its own URL.
        final String actualUrl = serverUrl != null ? serverUrl : "library url";

        DebugLog.verbose(logTag, "initializeCpClient() begin. server url: " + actualUrl + "; callback is null?: " + (callback == null));

        // Throws IllegalStateException when no context has been stored; it keeps an already
        // created client.
        createCpClient();

        try {
            initializeRegistrationCode(registrationCode);
        } catch (CPRuntimeException ex) {
            DebugLog.errorWithThrowable(logTag, ex.getMessage(), ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
            AppLogger.SupportLogger.log("CpApplicationController: Failed to initialize RegistrationCode: " + ex.getMessage());
            if (callback != null) {
                callback.onError("CPEngineJNIObject not initialized");
            }
            cpClient.close();
            cpClient = null;
            return;
        }
        // An already initialized client skips the server URL and initialize, and is just started.
        // onSuccess fires even when startCpClient only logs a start error.
        if (isCpClientInitialized()) {
            DebugLog.verbose(logTag, "cpClient was initialized before, will start client and return!");
            startCpClient();

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (serverUrl != null) {
                DebugLog.verbose(logTag, "initializeCpClient() setting server url: " + serverUrl);
                cpClient.setRegistrationUrl(serverUrl);
            }

            // The completion handler, not this method, reports the outcome. On ERROR_NONE it
            // starts the client and calls onSuccess; any other error reports the error name, then
            // closes and clears the client.
            cpClient.initialize((errorCode, detail) -> {
                DebugLog.verbose(logTag, "onInitializeCompleted(): CPError == " + errorCode.name());

                if (errorCode == CPError.ERROR_NONE) {
                    startCpClient();

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errorCode.name());
                    }
                    cpClient.close();
                    cpClient = null;
                }
            });

            // This line runs right after initialize is called, so it does not mark the completion
            // of initialization.
            DebugLog.verbose(logTag, "initializeCpClient() end.");
        }
    }


    /**
     * With a non-null callback, each initializeCpClient path calls onSuccess or onError at most
     * once; onSuccess does not promise that the client was started.
     */
    public interface InitCallback {
        /**
         * Called when the initialization has been completed successfully.
         */
        void onSuccess();

        /**
         * Called when the initialization has NOT been completed successfully.
         *
         * @param errorMessage An error message.
         */
        void onError(String errorMessage);
    }

    public boolean isSuspended() {
        // Unsynchronized read of the flag set by setSuspended.
        return suspended;
    }
}
