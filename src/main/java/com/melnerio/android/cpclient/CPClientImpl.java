package com.melnerio.android.cpclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

/**
 * Implementation of the CPClient interface.
 */
public final class CPClientImpl extends CPClientBase implements CPClient {

    static final String logTag = "CPClientImpl";
    /**
     * Holds the most recently constructed client. Every constructor call overwrites it, and
     * close() does not clear it here.
     */
    static CPClientImpl instance;

    /**
     * The instance is published only after the base constructor returns. If the base constructor
     * throws, the previous instance stays registered.
     */
    public CPClientImpl(Context context, CPApplicationInterface appInterface) {
        super(context, appInterface);
        instance = this;
    }

    /**
     * Returns null until a client has been constructed.
     */
    public static CPClientImpl getInstance() {
        return instance;
    }

    /**
     * Resets stored client state whether or not a usable client exists. While closing is set, the
     * live instance is bypassed, so a close already in progress is not entered again.
     */
    public static void resetToInitialState(Context context) {

        CPClientImpl client= (closing.get())? null: instance;
        if (client != null) {
            client.closeAndResetToInitialState();
        } else { // if closing or no instance
            // Created only for its constructor's side effect; the reference is dropped
            // immediately. This runs before the cache directory is cleared.
            new NativeLibraryLoader();
            ClientStorageCleaner.clearCacheDirectory(context);
        }
    }

    /**
     * Closes the CP client core.
     */
    @Override
    public final void close() { super.close(false) ; }

    /**
     * Closes the CP client core and resets it to its initial state.
     */
    @Override
    public final void closeAndResetToInitialState() { super.close(true) ; }

    @Override
    public final void enableHttpPreprocessing(boolean enabled) {
        enableHttpPreprocessingJNI(enabled);
    }

    /**
     * Encrypts a PIN.
     *
     * @param data Data to be encrypted
     *
     * @return Encrypted data
     */
    @Override
    public final byte [] encryptPin(String data) { return super.encryptInput(data); }

    @Override
    public final String getClientId() { return super.getLastErrorMessage(); }

    /**
     * Returns currently set default payment card.
     *
     * @return The default payment card.
     */
    @Override
    public final CPPaymentCard getDefaultPaymentCard() {
        return super.getDefaultPaymentCardJNI();
    }

    /**
     * Gets the EndUser authentication state.
     *
     * @return Current state of the EndUser authentication.
     */
    @Override
    public final CPEndUserAuthenticationState getEndUserAuthState() {
        return super.getEndUserAuthStateJNI();
    }

    /**
     * Returns information about client.
     *
     * @return status info in JSON
     */
    @Override
    public final JSONObject getInfo() {
        return super.getClientInfo();
    }

    /**
     * Returns all payment cards.
     *
     * @return List of payment card objects.
     */
    @Override
    public final List<? extends CPPaymentCard> getPaymentCards() {
        // The no-argument form never asks for card details.
        return getPaymentCards(false);
    }

    /**
     * Gets how many operations are pending.
     *
     * @return Currently pending operations count.
     */
    @Override
    public final int getPendingOperationsCount() { return getStatusCode(); }

    /**
     * Returns Cloud Payment Server registration URL
     *
     * @return Registration URL.
     */
    @Override
    public final String getRegistrationUrl() { return readRegistrationUrl(); }

    /**
     * Returns the client state.
     *
     * @return client state or NOT_INITIALIZED if an exception occurs
     */
    @Override
    public final ClientState getState() {

        // Any exception from the core maps to NOT_INITIALIZED, so callers always receive a
        // non-null state.
        try {
            return getClientState();
        } catch (Exception e) {
            return ClientState.NOT_INITIALIZED;
        }
    }

    /**
     * Initializes the Client Core system.
     * listener must be nonnull.
     *
     * @param listener listener that is called when initialization completes.
     */
    @Override
    public final void initialize(OnInitializeListener listener) {

        // Fails here, at registration, rather than later when initialization completes and the
        // listener would be called.
        if (listener == null) {
            throw new IllegalArgumentException ("OnInitializeListener cannot be null") ;
        }
        super.setInitializeListener(listener);
    }

    /**
     * Returns true if client is initialized.
     *
     * @return True if client is initialized, otherwise false.
     */
    @Override
    public final boolean isInitialized() { return super.isActivated(); }

    /**
     * Processes pending operations that the client core has.
     */
    @Override
    public final void processOperations() { super.sync(); }

    /**
     * Handles push notification.
     *
     * @param intent Intent carrying the push notification data under
     *               CPCLIENT_PUSH_NOTIFICATION_DATA_KEY.
     *
     * @return ERROR_NOT_CPC_PUSH_NOTIFICATION if the key was not found in the data, otherwise the
     *         result of processing the push notification content.
     */
    @Override
    public final CPError processPushNotification(Intent intent) {

        // This default covers three cases: no extras bundle, no entry under the key, and an empty
        // value. In all of them the core is not called.
        CPError retVal = CPError.ERROR_NOT_CPC_PUSH_NOTIFICATION;
        // intent must not be null; getExtras() is called on it without a check.
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String object = extras.getString(CPCLIENT_PUSH_NOTIFICATION_DATA_KEY);

            if (object != null && object.length() > 0) {
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                retVal = processPushNotificationJNI(object.getBytes());
            }
        }
        return retVal;
    }

    /**
    * Process test APDU.
    *
    * @param apdu Test APDU.
    *
    * @return Response APDU.
    */
    public final byte[] processTestApdu(byte[] apdu) { return super.transformPayload(apdu); }

    /**
     * Must be called when the push notification id changes.
     */
    @Override
    public final void pushNotificationIdChanged() { super.resetEngine(); }

    /**
     * Removes specific record from secure storage.
     *
     * @param tag Specific tag to remove.
     *
     * @return true on success else false.
     */
    @Override
    public final boolean removeSecureData(String tag) { return super.checkValue(tag); }

    /**
     * Retrieves specific record from secure storage.
     *
     * @param data Specific tag to be retrieved.
     *
     * @return Record value.
     */
    @Override
    public final byte[] retrieveSecureData(String data, String signatureData) {
        return super.computeCryptogram(data, signatureData) ;
    }

    /**
     * Sets application interface implementation to the core.
     *
     * @param appInterface Application interface implementation.
     */
    @Override
    public final void setApplicationInterface(CPApplicationInterface appInterface) {
        super.setApplicationInterface(appInterface);
    }

    /**
     * Sets default payment card.
     *
     * @param c CPPaymentCard object of payment card.
     */
    @Override
    public final boolean setDefaultPaymentCard(CPPaymentCard c) {
        return setDefaultPaymentCardJNI(c) ;
    }

    /**
     * Sets the EndUser authentication state.
     *
     * @param state of the EndUser authentication
     * @return whether setting state succeeded.
     */
    @Override
    public final CPError setEndUserAuthState(CPEndUserAuthenticationState state) {
        return setEndUserAuthStateJNI(state);
    }

    /**
     * Sets HTTP pre-processor.
     *
     * @param preprocessor Preprocessor to be called before HTTP request is sent.
     */
    @Override
    public final void setHttpPreprocessor(CPHttpPreprocessor preprocessor) {
        setHttpPreprocessorJNI(preprocessor) ;
    }

    /**
     * Sets registration code.
     *
     * @param code registration code
     */
    @Override
    public final void setRegistrationCode(byte [] code) { setRegistrationCodeJNI(code); }

    /**
     * Sets registration URL.
     *
     * @param data Cloud Payment Server registration URL
     */
    @Override
    public final void setRegistrationUrl(String data)
    {
        super.setInstanceData(data) ;
        return ;
    }

    /**
     * Starts the client.
     *
     * @return Start error.
     */
    @Override
    public final CPError start()
    {
        return super.getError() ;
    }

    /**
     * Stores specific record to secure storage.
     *
     * @param tag Specific tag to be stored.
     * @param data Record value.
     *
     * @return true on success else false.
     */
    @Override
    public final boolean storeSecureData(String tag, byte [] data, String signatureData) {
        return super.verifySignature(tag, data, signatureData) ;
    }

    /**
     * The version is a constant in this class and is not read from the core.
     */
    @Override
    public final String getVersion() { return "2.5.3"; }

    @Override
    public final List<? extends CPPaymentCard> getPaymentCards(boolean includeDetails) {
        return super.getPaymentCards(includeDetails);
    }

    @Override
    public final CPError processPushNotification(byte[] data) { return super.processPushNotificationJNI(data); }
}
