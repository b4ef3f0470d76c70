package com.melnerio.android.cpclient;

/**
 * Result codes for the client API; ERROR_NONE is the only success value. Constants are compared by
 * identity, and ordinal() follows declaration order. Adding constants at the end keeps the
 * existing ordinals; inserting shifts every later one. Shown sources: CPDsrpOutputData returns
 * ERROR_GENERAL for any non-SUCCESS result and ERROR_INVALID_DATA for malformed fields.
 * processPushNotification(Intent) returns ERROR_NOT_CPC_PUSH_NOTIFICATION without calling the
 * core.
 */
public enum CPError {

    //! No error.
    ERROR_NONE,
    //! General error.
    ERROR_GENERAL,
    //! Client is not initialized.
    ERROR_NOT_INITIALIZED,
    //! Client is already started.
    ERROR_ALREADY_STARTED,
    //! Push notification ID is empty.
    ERROR_PUSH_NOTIFICATION_ID_EMPTY,
    //! The client state is wrong for the operation.
    ERROR_WRONG_STATE,
    //! Data storage error.
    ERROR_STORAGE,
    //! No network available.
    ERROR_NO_NETWORK,
    //! Network error.
    ERROR_NETWORK_UNKNOWN,
    //! Connection refused by server.
    ERROR_CONNECTION_REFUSED,
    //! Remote host closed connection.
    ERROR_REMOTE_HOST_CLOSED,
    //! Host not found.
    ERROR_HOST_NOT_FOUND,
    //! Network timeout.
    ERROR_NETWORK_TIMEOUT,
    //! SSL/TLS handshake failure.
    ERROR_SSL_HAND_SHAKE_FAILED,
    //! Proxy error.
    ERROR_PROXY,
    //! Unknown network content error.
    ERROR_NETWORK_CONTENT_UNKNOWN,
    //! Access to the network content is denied.
    ERROR_NETWORK_CONTENT_ACCESS_DENIED,
    //! The requested operation is not permitted.
    ERROR_NETWORK_CONTENT_OPERATION_NOT_PERMITTED,
    //! The requested resource is not found.
    ERROR_NETWORK_CONTENT_NOT_FOUND,
    //! The requested operation requires authentication.
    ERROR_NETWORK_CONTENT_AUTHENTICATION_REQUIRED,
    //! Protocol failure.
    ERROR_PROTOCOL_FAILURE,
    //! Server side error.
    ERROR_NETWORK_SERVER_ERROR,
    //! The service is unavailable.
    ERROR_NETWORK_SERVICE_UNAVAILABLE,
    //! The operation requested is invalid for this protocol.
    ERROR_NETWORK_PROTOCOL_INVALID_OPERATION,
    //! The push notification data is invalid.
    ERROR_PUSH_NOTIFICATION_INVALID_DATA,
    //! Push notification storage error.
    ERROR_PUSH_NOTIFICATION_STORAGE,
    //! Notification is not a CPC push notification.
    ERROR_NOT_CPC_PUSH_NOTIFICATION,
    //! PIN change failed because a transaction is active.
    ERROR_PIN_CHANGE_FAILED_TRANSACTION_ACTIVE,

    //! PIN change failed because PIN is suspended.
    ERROR_PIN_CHANGE_FAILED_PIN_SUSPENDED,

    //! The PIN length is invalid.
    ERROR_INVALID_PIN_LENGTH,
    //! Adding a payment card failed.
    ERROR_CARD_ADD,
    //! Deleting a payment card failed.
    ERROR_CARD_DELETE,
    //! Locking a payment card failed.
    ERROR_CARD_LOCK,
    //! Unlocking a payment card failed.
    ERROR_CARD_UNLOCK,
    //! Wiping the payment cards failed.
    ERROR_CARD_WIPE,
    //! Wiping the key tokens failed.
    ERROR_KEY_TOKENS_WIPE,
    //! Incorrect POS APDU received in payment.
    ERROR_PAYMENT_TRANSACTION_FAILED_INCORRECT_POS_APDU,
    //! Invalid key token in payment.
    ERROR_PAYMENT_TRANSACTION_FAILED_INVALID_KEY_TOKEN,
    //! Invalid card profile in payment.
    ERROR_PAYMENT_TRANSACTION_FAILED_INVALID_CARD_PROFILE,
    //! General crypto error.
    ERROR_CRYPTO_GENERAL,
    //! Crypto key not available.
    ERROR_CRYPTO_KEY_NOT_AVAILABLE,
    //! Wrong MAC value.
    ERROR_CRYPTO_WRONG_MAC_VALUE,
    //! Wrong white box crypto library.
    ERROR_CRYPTO_WRONG_WBC_LIBRARY,
    //! Storage data has been corrupted.
    ERROR_STORAGE_CORRUPTED,
    //! Client is not supported.
    ERROR_CLIENT_NOT_SUPPORTED,
    //! Invalid data detected.
    ERROR_INVALID_DATA,
    //! The data was not found.
    ERROR_DATA_NOT_FOUND,
    //! The used payment scheme is not supported.
    ERROR_PAYMENT_SCHEME_NOT_SUPPORTED,
    //! The used operation is not supported.
    ERROR_OPERATION_NOT_SUPPORTED,
    //! The card transactions are locked.
    ERROR_CARD_TRANSACTIONS_LOCKED,
    //! Device binding failed.
    ERROR_CRYPTO_DEVICE_BINDING_FAILED,
    //! Timeout.
    ERROR_TIMEOUT,

    //! Invalid signature data.
    ERROR_CRYPTO_INVALID_SIGNATURE_DATA,

    //! Data validity has expired.
    ERROR_DATA_VALIDITY_EXPIRED,

    //! Payment context conflicting.
    ERROR_PAYMENT_TRANSACTION_FAILED_CONTEXT_CONFLICTING,

    //! Payment failed because of running out of tokens.
    ERROR_PAYMENT_TRANSACTION_FAILED_OUT_OF_TOKENS,

    //! Payment declined.
    ERROR_PAYMENT_TRANSACTION_DECLINED,

    //! Card delete failed due to nonzero offline balance.
    ERROR_CARD_DELETE_NONZERO_OFFLINE_BALANCE,

    //! Failed to load client instance.
    ERROR_CLIENT_INSTANCE_LOAD_FAILURE,

    //! Client is possibly compromised.
    ERROR_POSSIBLY_COMPROMISED,

    //! Payment transaction unauthorized.
    ERROR_PAYMENT_TRANSACTION_UNAUTHORIZED,

    //! Transaction already completed.
    ERROR_PAYMENT_TRANSACTION_ALREADY_COMPLETED,

    //! Transaction requires CDCVM.
    ERROR_PAYMENT_TRANSACTION_REQUIRES_CDCVM,

    //! The operation is not allowed.
    ERROR_OPERATION_NOT_ALLOWED,
    /**
     * This semicolon closes the constant list. New constants go above it; the trailing comma
     * before it is legal Java.
     */
    ;
}
