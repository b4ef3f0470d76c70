package com.melnerio.android.cpclient;

/**
 * The client application must implement a callback interface.
 *
 */
public interface CPApplicationInterface {
	/**
	 * Returns the push notification registration ID, which will be passed to
	 * the server for all new requests.
	 *
	 * @return push notification registration ID
	 */
	String getPushNotificationRegistrationId();

	/**
	 * Notifies the application that a client-related event has occured.
	 *
	 * @param event Client status change event.
	 */
	void onClientEvent(ClientEvent event);

	/**
	 * Notifies the application about failed operations that have been added previously by the app.
	 * This is called for every operation failure.
	 * UI security Note: the application is expected to negotiate the event before applying the desired GUI changes (if needed).
	 *
	 * @param error Describes the error
	 * @param operationId An ID for the failed operation.
	 */
	void onOperationError(CPOperationError error, String operationId);

	/**
	 * Notifies the application about operations added previously by the app.
	 * This can be useful to update the application's GUI showing which operation are in progress etc.
	 * UI security Note: the application is expected to negotiate the event before applying the desired GUI changes (if needed).
	 *
	 * @param event Operation status change event.
	 */
	void onOperationEvent(OperationEvent event);

	/**
	 * Notifies the application about a payment card error.
	 *
	 * @param error Describes the error
	 * @param paymentCard Payment card
	 * @param context Additional error context
	 */
	void onPaymentCardError(CPError error, CPPaymentCard paymentCard, String context);

	/**
	 * Notifies the application about a payment card event.
	 * UI security Note: the application is expected to negotiate the event before applying the desired GUI changes (if needed).
	 *
	 * @param event Payment card event
	 * @param paymentCard Payment card
	 * @param count Event-specific count
	 * @param context Event-specific context
	 */
	void onPaymentCardEvent(PaymentCardEvent event, CPPaymentCard paymentCard, Integer count, String context);

	/**
	 * Delivers payment transaction events to the app.
	 * UI security Note: the application is expected to negotiate the transaction before applying the desired
	 * GUI changes (e.g. showing a Payment completed message, removing the Pay button etc.).
	 * Note: the application should process the current transaction in no more than a few seconds to maintain
	 * optimal NFC tap performance and avoid payment transactions being aborted for exceeding their timeout.
	 *
	 * @param transaction Transaction
	 * @param event  Payment transaction event.
	 */
	void onPaymentTransactionEvent(PaymentTransactionEvent event, CPPaymentTransaction transaction);

	/**
	 * Notifies the application about a payment transaction error.
	 * UI security Note: the application is expected to negotiate the error before applying the desired GUI changes (if needed).
	 *
	 * @param error Describes the transaction abort reason.
	 * @param context Transaction
	 * @param paymentCardID Payment card id
	 */
	void onPaymentTransactionError(CPError error, CPPaymentTransaction context, String paymentCardID);

	/**
	 * Asks the application to authorize a payment transaction.
	 * Important Note: the application must process the current transaction in no more
	 * than a few seconds to maintain optimal NFC tap performance and avoid payment
	 * transactions being aborted for exceeding their timeout.
	 *
	 * @param transaction Transaction
	 * @return  AUTHORIZED / SECOND_TAP_REQUIRED / UNAUTHORIZED
	 */
	AuthorizationResponse authorizePaymentTransaction(CPPaymentTransaction transaction);

	/**
	 * Diagnostics and Crash Analytics support.
	 *
	 * Provides optional diagnostics data for the throwable specified, if any.
	 *
	 * @param t diagnostic data that indicates the latest fault
	 */
	void onOptionalDiagnosticData(Throwable t);

	/**
	 * Answer returned by authorizePaymentTransaction. That call must return within a few seconds
	 * or the NFC transaction may be aborted for exceeding its timeout.
	 */
	public enum AuthorizationResponse {
		AUTHORIZED,
		SECOND_TAP_REQUIRED,
		UNAUTHORIZED
	};

	/**
	 * Client-level states delivered through onClientEvent. INITIALIZING is intermediate and is
	 * expected to be followed by READY.
	 */
	public enum ClientEvent {
		/**
		 * Normal operation mode: Client ready to provide payment card provisioning and payment
		 * services to the application.
		 */
		READY,

		/**
		 * Intermediate client state, waiting for READY.
		 */
		INITIALIZING,

		/**
		 * Client suspended.
		 */
		SUSPENDED,

		REVOKED,

		CLIENT_NOT_SUPPORTED,

		READY_UPGRADE_IN_PROGRESS,

		/**
		 * Payment cards are loaded from the storage.
		 */
		ALL_PAYMENT_CARDS_LOADED,

		/**
		 * Client is being deleted.
		 */
		CLIENT_BEING_DELETED,

		/**
		 * Client is terminated and deleted.
		 */
		CLIENT_DELETED
	}

	/**
	 * Progress of operations the app added, delivered through onOperationEvent. Failures do not
	 * arrive here; they come through onOperationError, once per failed operation and with its
	 * operation ID.
	 */
	public enum OperationEvent {
		/**
		 * Operation cannot proceed as the network is not available.
		 */
		OPERATION_PENDING_NO_NETWORK,

		/**
		 * A single operation completed (e.g. payment card provisioning).
		 * UI security Note: the application is expected to negotiate the event before applying
		 * the desired GUI changes (if needed).
		 */
		OPERATION_COMPLETED,

		/**
		 * All previously added operations have completed (error or success).
		 * UI security Note: the application is expected to negotiate the event before applying
		 * the desired GUI changes (if needed).
		 */
		ALL_OPERATIONS_COMPLETED

	};

	/**
	 * Delivered through onPaymentCardEvent. The count and context arguments carry a different
	 * meaning for each constant.
	 */
	public enum PaymentCardEvent {

		/**
		 * A new card is added to the storage.
		 * UI security Note: the application is expected to negotiate the event before applying
		 * the desired GUI changes (if needed).
		 */
		CARD_ADDED,

		/**
		 * Card is being deleted. CARD_DELETED follows as the confirmation.
		 */
		CARD_BEING_DELETED,

		/**
		 * Card is deleted. Given card instance is now invalid.
		 * UI security Note: the application is expected to negotiate the event before applying
		 * the desired GUI changes (if needed).
		 */
		CARD_DELETED,

		KEY_TOKEN_CONSUMED,

		/**
		 * All tokens for paymentCard are consumed.
		 */
		ALL_KEY_TOKENS_CONSUMED,

		/**
		 * Key tokens are added to the storage after server has provided a response.
		 */
		KEY_TOKENS_RECEIVED,

		/**
		 * Outcome of a PIN change. Only PIN_CHANGED_SUCCESS means the change took effect; each
		 * failure constant names its own cause.
		 */
		PIN_CHANGED_SUCCESS,

		PIN_CHANGED_FAILURE_INCORRECT_OLD_PIN,

		PIN_CHANGED_FAILURE_INVALID_NEW_PIN,

		PIN_CHANGED_FAILURE_SUSPENDED,

		/***
		 * Card is suspended.
		 */
		CARD_SUSPENDED,

		/**
		 * Card is resumed after being suspended.
		 */
		CARD_RESUMED,

		/**
		 * This constant and KEY_TOKEN_REPLENISHMENT_FINISHED are the start and end markers of one
		 * replenishment.
		 */
		KEY_TOKEN_REPLENISHMENT_STARTED,

		KEY_TOKEN_REPLENISHMENT_FINISHED,

		/**
		 * Card's end user authentication will be required soon.
		 */
		END_USER_AUTH_REQUIRED_SOON,

		/**
		 * End user authentication required now for existing card.
		 */
		END_USER_AUTH_REQUIRED_NOW,

		REMAINING_PAYMENTS_CHANGED,

		CARD_UPDATED,

		/**
		 * New set of authorization data available.
		 */
		AUTHORIZATION_DATA_UPDATED,

		/**
		 * Card profile information loaded.
		 */
		CARD_PROFILE_LOADED
	};

	/**
	 * Delivered through onPaymentTransactionEvent. Errors that abort a transaction arrive
	 * separately through onPaymentTransactionError.
	 */
	public enum PaymentTransactionEvent {

		/**
		 * This constant and MAGNETIC_TRACK_BEAMING_STOPPED bracket a single beaming period.
		 */
		MAGNETIC_TRACK_BEAMING_STARTED,

		MAGNETIC_TRACK_BEAMING_STOPPED,

		/**
		 * Transaction successfully completed.
		 */
		TRANSACTION_COMPLETED_SUCCESS,

		/**
		 * Transaction aborted by the application.
		 * UI security Note: the application is expected to negotiate the event before applying
		 * the desired GUI changes (if needed).
		 */
		TRANSACTION_COMPLETED_APPLICATION_ABORTED,

		/**
		 * PIN required; current transaction is suspended.
		 */
		TRANSACTION_SUSPENDED_PIN_IS_REQUIRED,

		/**
		 * CDCVM required; current transaction is suspended.
		 */
		TRANSACTION_SUSPENDED_CDCVM_IS_REQUIRED,

		/**
		 * Transaction is deleted.
		 * UI security Note: the application is expected to negotiate the event before applying
		 * the desired GUI changes (if needed).
		 */
		TRANSACTION_DELETED,

		/**
		 * Authorization host data refreshed.
		 */
		AUTHORIZATION_HOST_DATA_UPDATED
	}
}
