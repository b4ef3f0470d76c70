package com.melnerio.android.cpclient;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.json.JSONObject;

/**
 * This object represents the payment transaction.
 */
public interface CPPaymentTransaction {

	/**
	 * This enumeration specifies the different Payment Transaction States that can exist when a payment was started.
	 */
	enum TransactionState {
		/**
		 * Payment transaction persisted/started.
		 */
		STARTED, 
		/**
		 * Payment successful.
		 */
		COMPLETED_SUCCESS,
		/**
		 * Payment failure.
		 */
		COMPLETED_FAILURE,
		/**
		 * Payment aborted.
		 */
		COMPLETED_ABORT,
		/**
		 * Payment suspended waiting for a double tap.
		 */
		SUSPENDED_DOUBLE_TAP
	}

	
	/**
	 * This enumeration specifies the different stages of payment authorization (that is, during a payment transaction).
	 */
	enum AuthorizationState {
		/**
		 * Authorization state is not known.
		 */
		UNKNOWN, 
		/**
		 * Payment has been authorized by an external party.
		 */
		AUTHORIZED, 
		/**
		 * Payment has been declined by an external party.
		 */
		DECLINED, 
		/**
		 * Payment service has cleared transaction records.
		 */
		CLEARED,
		/**
		 * Payment service has reversed the payment transaction.
		 */
		REVERSED 
	}
	
	/**
	 *  This enumeration defines the abort reasons that can be used within a payment transaction.
	 */
	
	 enum AbortReason {
		/**
		 * Cardholder Verification Method (CVM) verification expired.
		 */
		CVM_TIMEOUT,
		/**
		 * Double tap timeout expired.
		 */
		DOUBLE_TAP_TIMEOUT,
		/**
		 * Payment aborted by the application.
		 */
		APPLICATION_ABORT,
		/**
		 * Payment aborted by the endUser.
		 */
		END_USER_ABORT,
		/**
		 * Payment aborted due to general reasons.
		 */
		@Deprecated
		GENERAL,
		/**
		 * Payment aborted by merchant payment application.
		 */
		 NOT_AUTHORIZED_BY_MPA
	}
	
	/**
	 * Payment Transaction Type
	 * 
	 * This enumeration defines the Payment Transaction Types. A transaction type indicates the flow of the transaction (That is, whether someone is getting paid, the payment is being refunded, the payment includes cash advance or cash back, or the payment is for a TRANSIT 
	 * service). This gives the payment card issuer an indication of the nature of the payment.
	 */
	enum PaymentType {  
		/**
		 * Payment type not set.
		 */
	    UNKNOWN,    /**
	                 * Payment type is for purchase.
	                 */       
	    PURCHASE,    /**
	                  * Payment type is for refund.
	                  */         
	    REFUND,      /**
	                  * Payment type is for cash.
	                  */       
	    CASH_OR_CASHBACK,  /**
	                        * Payment type is for transit.
	                        */
	    TRANSIT
	}

	/**
	 *  This enumeration represents the payment processing environment amount ranges.
	 */
	
	enum PaymentRange {  
		/**
		 * Range not set.
		 */
	    UNKNOWN,
	    /**
	     * Payment amount is less.
	     */
	    LOW,
	    /**
	     * Payment amount is high.
	     */
	    HIGH
	}
    /**
     * This enumeration provides the Payment Transaction errors when setTransactionContext is called.
     */
    enum SetTransactionContextError
    {
    	/**
    	 * Transaction context was set successfully.
    	 */
        ERROR_NONE,
        /**
         * Payment card is not in a state that allows the transaction context to be set.
         */
        ERROR_STATE,
        /**
         * Card/Device Profile does not support the Payment Transaction Context.
         */
        ERROR_INCOMPATIBLE_PROFILE,
        /**
         * Payment Transaction Context contains wrong metadata value.
         */
        ERROR_INVALID_INPUT,
        /**
         * Key token or authorization data could not be verified.
         */
        ERROR_INVALID_DATA,
        /**
         * Failure setting transaction context.
         */
        ERROR_GENERAL
    }
    
    /**
     * Method for the Additional Cryptogram.
     */
    enum AdditionalCryptogramMethod
    {
    	/**
    	 * Method not set.
    	 */
        UNKNOWN,
        /**
         * Mobile PIN XOR method.
         */
        MOBILE_PIN_XOR,
        /**
         * No pin/cryptogram needs to be send by the PN/Wallet.
         */
        BASIC,
        /**
         * Cryptogram is calculated based on the PBKDF2 algorithm.
         */
        PBKDF2,
        /**
         * Add zero array for cryptogram.
         */
        ALL_ZEROES,
        /**
         * Add random value for cryptogram.
         */
        RANDOM,
        /**
         * Not applicable.
         */
        NOT_APPLICABLE
    }
    
    /**
     * Returns the state of the transaction.
     */
	TransactionState getState(); 	
	
	/**
	 * Returns the unique transaction identifier for the transaction.
	 */
	String getTransactionId(); 		
	
	/**
	 * Returns the amount of the transaction (the transaction amount without formatting).
	 */
	BigDecimal getPaymentAmount();			 	
	
	/**
	 *  Returns the transaction currency of the transaction.
	 */
	Currency getPaymentCurrency();				
	
	/**
	 * Returns the timestamp of the transaction.
	 */
	Date getTransactionTimestamp();	 	 						

	/**
	 *  Indicates if EndUserAuthentication is provided.
	 */
	boolean endUserAuthenticationProvided();		 	 

	/**
	 *  Returns the end user authentication state.
	 */
	com.melnerio.android.cpclient.CPClient.CPEndUserAuthenticationState getEndUserAuthState(); 
	
	/**
	 * Returns the timestamp of the payment.
	 */
	Date getPaymentDateTime();		 
	
	/**
	 * Indicates the mode of the payment.
	 */
	CPPaymentCard.PaymentMode getPaymentMode();  
	
	/**
	 * Returns PaymentType of the transaction.
	 */
	PaymentType getPaymentType();

	/**
	 * Returns the payment card of the transaction.
	 */
	CPPaymentCard getPaymentCard();
	
	/**
	 * Sets the Transaction Context data for the payment card and check the metadata values.
	 * @param transactionContextData
	 * @return SetTransactionContextError
	 */
	 SetTransactionContextError setTransactionContext(JSONObject transactionContextData);

	/**
	 * Processes a remote payment.
	 * @param paymentRequest  payment request data
	 * @return CPResult
	 */
	CPResult processRemotePayment(JSONObject paymentRequest);
	
	/**
	 * Aborts a payment transaction while it is in progress. 
	 * @param abortReason  payment abort reason/ reason to abort the transaction.
	 */
	void abortPaymentTransaction(AbortReason abortReason);
	
	/**
	 * Processes the command APDU and returns the response APDU.
	 */
	byte[] processCommandApdu(byte[] commandAPDU);

	/**
	 * startMagneticTrackBeaming starts magnetic track beaming (MTB).
	 * start to send magnetic stripe images to terminal
	 * @param transmitData
	 */
	boolean startMagneticTrackBeaming(final byte[] transmitData);
	
	/**
	 * stopMagneticTrackBeaming stop magnetic track beaming session
	 */
	void stopMagneticTrackBeaming();

	/**
	 * terminalRequestedOda checks if ODA is requested by the terminal
	 * @return ODA Indicator
	 */
	boolean terminalRequestedOda();

	/**
	 * setAdditionalCryptogramMethod sets AdditionalCryptogramMethod for payment applications/wallets.
	 * @param method
	 * @return CPError
	 */
	CPError setAdditionalCryptogramMethod(AdditionalCryptogramMethod method);

	/**
	 * getAuthorizationData returns authorization data object maintained by the CPS.
	 * @return CPAuthorizationData
	 */
	CPAuthorizationData getAuthorizationData();
	/**
	 * getAuthorizationState returns state of payment.
	 * @return AuthorizationState
	 */

	AuthorizationState getAuthorizationState();
	/**
	 * setCvmMode sets particular CvmMode.
	 * @param requiredCvmMode
	 * @return CPError
	 */
	CPError setCvmMode(CPPaymentCard.CvmMode requiredCvmMode);
	
	/**
	 * getCvmMode returns particular CvmMode.
	 * @return CPPaymentCard.CvmMode
	 */
	CPPaymentCard.CvmMode getCvmMode();


	/**
	 * getAdditionalCryptogramMethod returns AdditionalCryptogramMethod associated with device/transaction.
	 * @return AdditionalCryptogramMethod
	 */
	AdditionalCryptogramMethod getAdditionalCryptogramMethod();

	/**
	 * 
	 * getMerchantCategoryCode returns merchant category code.
	 * 
	 * @return MCC
	 */
	byte[] getMerchantCategoryCode();
	
	/**
	 * getPaymentTransactionData returns payment data associated with the transaction.
	 * @return JSONObject
	 */
	JSONObject getPaymentTransactionData();
	
	/**
	 * getTransactionTestData returns the test data from the card.
	 * This data aids in testing and diagnosis of payment failure.
	 * 
	 * @return JSONObject, content of the field is specific to every payment scheme.
	 */
	JSONObject getTransactionTestData();
	
	/**
	 * Get ATC
	 * @return ATC value
	 */
	int getATC();
	
	/**
	 * Processes a payment DSRP transaction.
	 * @param inputData processes a payment DSRP transaction with the specified parameters.
	 * @deprecated This method is maintained for backward compatibility and shall not be used.
	 * @return CPDsrpOutputData of payment DSRP transaction, or null if the computation failed.
	 */
	@Deprecated
	CPDsrpOutputData computeDsrpCryptogram(CPDsrpInputData inputData);
	
	/**
	 * returns the payment amount range for the payment.
	 * 
	 * @return PaymentRange
	 */
	PaymentRange getPaymentRange();

	/**
	 * Paired with providePin(String) below, which sets the PIN for this payment and reports the
	 * result as a CPError. This method reports whether a PIN has been entered.
	 */
	boolean pinEntered();

	/**
     * Set the PIN for the payment.
     * @return CPError Operation status.
     */
	
	CPError providePin(String pin);
}
