package com.melnerio.android.cpclient;

import android.content.Intent;

import java.util.List;

import org.json.JSONObject;

/**
 * Interface to the Cloud Payment Client.
 */
public interface CPClient {

    /**
     * Authentication states read by getEndUserAuthState() and written by setEndUserAuthState().
     * Values are grouped by where the check happened (app, OS, cloud, terminal) and by the method
     * used. Each value's ordinal() follows its declared position, so inserting or reordering
     * values shifts the ordinals of every later value.
     */
    enum CPEndUserAuthenticationState {
        NOT_AUTHENTICATED,
        LOCALLY_AUTHENTICATED_APP_PASSCODE,
        LOCALLY_AUTHENTICATED_APP_FINGERPRINT,
        LOCALLY_AUTHENTICATED_APP_PATTERN,
        LOCALLY_AUTHENTICATED_OS_PASSCODE,
        LOCALLY_AUTHENTICATED_OS_FINGERPRINT,
        LOCALLY_AUTHENTICATED_OS_PATTERN,
        CLOUD_AUTHENTICATED_PASSCODE,
        TERMINAL_SIGNATURE,
        TERMINAL_ONLINE_PIN,
        MOBILE_PIN_PROVIDED,
        CLOUD_AUTHENTICATED_FINGERPRINT,
        CLOUD_AUTHENTICATED_PATTERN,
        LOCALLY_AUTHENTICATED_APP_FACIAL_BIOMETRIC,
        LOCALLY_AUTHENTICATED_APP_IRIS_BIOMETRIC,
        LOCALLY_AUTHENTICATED_APP_VOICE_BIOMETRIC,
        LOCALLY_AUTHENTICATED_OS_FACIAL_BIOMETRIC,
        LOCALLY_AUTHENTICATED_OS_IRIS_BIOMETRIC,
        LOCALLY_AUTHENTICATED_OS_VOICE_BIOMETRIC,
        CLOUD_AUTHENTICATED_FACIAL_BIOMETRIC,
        CLOUD_AUTHENTICATED_IRIS_BIOMETRIC,
        CLOUD_AUTHENTICATED_VOICE_BIOMETRIC,
    }

    /**
     * Lifecycle states returned by getState(). CPClientImpl.getState() also returns
     * NOT_INITIALIZED when reading the state throws. So this value alone does not prove that
     * initialization never ran.
     */
    enum ClientState {
        NOT_INITIALIZED    , //!< Client is created but not yet initialized.
        INITIALIZING       , //!< Client is in the process of being initialized.
        INITIALIZED        , //!< Client is initialized.
        READY              , //!< Client is ready for use.
        SUSPENDED          , //!< Client is suspended.
        REVOKED            , //!< Client is revoked.
        READY_UPGRADE_IN_PROGRESS //!< Client is ready and an upgrade is in progress.
    }

    /**
     * @brief Key name in push notification that contains CPC push notification data
     */
    String CPCLIENT_PUSH_NOTIFICATION_DATA_KEY = "cpsClientLibraryPushNotification";

    /**
     * Closes the CP client core.
     */
    void close();

    /**
     * Closes the CP client core and resets it to its initial state.
     */
    void closeAndResetToInitialState();

    /**
     * Enables or disables HTTP preprocessing.
     *
     * @param enabled true if preprocessing should be used.
     */
    void enableHttpPreprocessing(boolean enabled);

    /**
     * Encrypts a PIN.
     *
     * @param data Data to be encrypted
     *
     * @return Encrypted data
     */
    byte[] encryptPin(String data);

    /**
     * Returns the client id.
     *
     * @return Client id
     */
    String getClientId();

    /**
     * Returns currently set default payment card.
     *
     * @return The default payment card.
     */
    CPPaymentCard getDefaultPaymentCard();

    /**
     * Gets the EndUser authentication state.
     *
     * @return Current state of the EndUser authentication
     */
    CPEndUserAuthenticationState getEndUserAuthState();

    /**
     * Returns information about client.
     *
     * @return status info in JSON
     */
    JSONObject getInfo();

    /**
     * Returns all payment cards.
     *
     * @return List of payment card objects.
     */
    List<? extends CPPaymentCard> getPaymentCards();

    /**
     * Returns all payment cards.
     *
     * @return List of payment card objects.
     */
    List<? extends CPPaymentCard> getPaymentCards(boolean includeDetails);

    /**
     * Gets how many operations are pending.
     *
     * @return Currently pending operations count.
     */
    int getPendingOperationsCount();

    /**
     * Returns Cloud Payment Server registration URL
     *
     * @return Registration URL.
     */
    String getRegistrationUrl();

    /**
     * Returns the client state.
     *
     * @return client state
     */
    ClientState getState();

    /**
     * Returns the client version.
     *
     * @return version string
     */
    String getVersion();

    /**
     * Initializes the Client Core system.
     *
     * @param listener listener that is called when initialization completes.
     */
    void initialize(OnInitializeListener listener);

    /**
     * Returns true if client is initialized.
     *
     * @return True if client is initialized, otherwise false.
     */
    boolean isInitialized();

    /**
     * Processes pending operations that the client core has.
     */
    void processOperations();

    /**
     * Handles push notification.
     *
     * @param intent Intent carrying the push notification data under
     *               CPCLIENT_PUSH_NOTIFICATION_DATA_KEY.
     *
     * @return ERROR_NOT_CPC_PUSH_NOTIFICATION if the key was not found in the data, otherwise the
     *         result of processing the push notification content.
     */
    CPError processPushNotification(Intent intent);

    /**
     * Handles push notification.
     *
     * @param data Push notification content.
     *
     * @return Result of processing the push notification content.
     */
    CPError processPushNotification(byte[] data);

    /**
     * Must be called when the push notification id changes.
     */
    void pushNotificationIdChanged();

    /**
     * Removes specific record from secure storage.
     *
     * @param tag Specific tag to remove.
     *
     * @return true on success else false.
     */
    boolean removeSecureData(String tag);

    /**
     * Retrieves specific record from secure storage.
     *
     * @param tag Specific tag to be retrieved.
     *
     * @return Record value.
     */
    byte[] retrieveSecureData(String tag, String signatureData);

    /**
     * Sets application interface implementation to the core.
     *
     * @param appInterface Application interface implementation.
     */
    void setApplicationInterface(CPApplicationInterface appInterface);

    /**
     * Sets default payment card.
     *
     * @param c CPPaymentCard object of payment card.
     */
    boolean setDefaultPaymentCard(CPPaymentCard c);

    /**
     * Sets the EndUser authentication state.
     *
     * @param state of the EndUser authentication
     * @return whether setting state succeeded.
     */
    CPError setEndUserAuthState(CPEndUserAuthenticationState state);

    /**
     * Sets HTTP pre-processor.
     *
     * @param preprocessor Preprocessor to be called before HTTP request is sent.
     */
    void setHttpPreprocessor(CPHttpPreprocessor preprocessor);

    /**
     * Sets registration code.
     *
     * @param code registration code
     */
    void setRegistrationCode(byte[] code);

    /**
     * Sets registration URL.
     *
     * @param data Cloud Payment Server registration URL
     */
    void setRegistrationUrl(String data);

    /**
     * Starts the client.
     *
     * @return Start error.
     */
    CPError start();

    /**
     * Stores specific record to secure storage.
     *
     * @param tag Specific tag to be stored.
     * @param data Record value.
     *
     * @return true on success else false.
     */
    boolean storeSecureData(String tag, byte[] data, String salt);

    /**
     * Callback passed to initialize(). CPClientImpl rejects a null listener with
     * IllegalArgumentException before storing it. errorString carries text alongside the error
     * code.
     */
    interface OnInitializeListener {
        /**
         * Called when initialization completes.
         */
        void onInitializeCompleted(CPError error, String errorString);
    }

    /**
     * Callback for a processed push notification. It reports the error code, error text and the
     * notification content as a string.
     */
    interface OnPushNotificationListener {
        void onPushNotificationCompleted(CPError error, String errorStr, String pushNotification);
    }
}
