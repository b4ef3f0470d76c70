package com.melnerio.android.cpclient;

import java.util.Currency;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The payment card (PaymentCard) is used to perform operations on an added and provisioned card.
 */
public interface CPPaymentCard {
	
    /**
     * This enumeration defines possible PIN states.
     */
    enum PinState {
        /**
         * PIN is unblocked and ready for use.
         */
        READY,
        /**
         * PIN is being changed.
         */
        BEING_CHANGED,
        /**
         * PIN is blocked.
         */
        SUSPENDED
    }
    
    /**
     * This enumeration defines status of payment card
     */
    
    enum CardState {
    	
    	/**
    	 * Declaration order fixes ordinal() and the order of values(), so inserting or reordering
    	 * constants changes both for any code that relies on them.
    	 */
    	READY,
    	
    	INACTIVATED,
    	
    	BEING_LOCKED,
    	
    	LOCKED,
    	
    	BEING_DELETED
    }
    
    /**
     * This enumeration represents the Payment Schemes supported by different payment cards.
     */
    enum PaymentScheme {
    	/**
    	 * Visa.
    	 */
        VISA,      
        /**
         * Mastercard.
         */
        MASTERCARD,    
        /**
         * American Express.
         */
        AMEX,        
        /**
         * Bratevex.
         */
        BRATEVEX,    
        /**
         * RuPay.
         */
        RUPAY,       
        /**
         * Eftpos.
         */
        EFTPOS,      
        /**
         * C-Pace.
         */
        CPACE,
        
        /**
         * Unknown payment scheme.
         */
        NONE  
    } 
    
    /**
     * This enumeration represents various kinds of payment modes.
     */
    enum PaymentMode {  
    	/**
    	 * Indicates contactless payment mode.
    	 */
        CONTACTLESS_PAYMENT,  
        /**
         * Indicates remote payment mode.
         */
        REMOTE_PAYMENT
    }
    

    /**
     * Payment Card Readiness States
     * 
     * This enumeration represents various kinds of payment card readiness states and describes 
     * the current state of a card related to payment scenarios on the platform. 
     * If a payment card instance has a state value other than READY, it cannot be used to perform 
     * any payment-related operation. Other states specify why a card is not ready for use in payment operations.
     */
    enum PaymentReadinessState {
    	/**
    	 * The payment card is ready for use in payment operations (e.g., starting a payment).
    	 */
        READY,         
        /**
         * Payment is disabled by the wallet/application. Use CPPaymentCard.enablePayment() to enable it and get the card into the READY state.
         */
        NOT_READY_PAYMENT_DISABLED,
        /**
         * The payment card has expired.
         */
        NOT_READY_CARD_EXPIRED,
        /**
         * No key tokens available.
         */
        NOT_READY_NO_KEYTOKENS,
        /**
         * The payment card PIN is being changed.
         */
        NOT_READY_PIN_BEING_CHANGED, 
        /**
         * The payment card is blocked. Unblock the payment card in order to be able to perform payment operations.
         */
        NOT_READY_CARD_SUSPENDED,
        /**
         * Token replenishment is in progress. Wait for the replenishment to be completed before performing payment operations.
         */
        NOT_READY_REPLENISHMENT_IN_PROGRESS,
        /**
         * The engine is closing.
         */
        NOT_READY_ENGINE_CLOSING,
        /**
         * Like every value other than READY, this state means the card cannot be used for any
         * payment-related operation.
         */
        NOT_READY_CARD_INACTIVE,
        /**
         * A payment is ongoing.
         */
        TRANSACTION_ALREADY_ONGOING,
        /**
         * The payment card is being removed from the device.
         */
        NOT_READY_CARD_BEING_DELETED
    }
    
    /**
     * This enumeration represents the type of images that are available in the CPS.
     */
    enum ImageType {
    	/**
    	 * Front-face image associated with the payment card.
    	 */
        FRONT, 
        /**
         * Back-face image associated with the payment card.
         */
        BACK, 
        /**
         * Logo of payment card issuer.
         */
        ISSUER_LOGO,
        /**
         * Logo of the brand associated with the scheme (such as Visa or Mastercard).
         */
        BRAND_LOGO,
        /**
         * Logo of payment card scheme.
         */
        SCHEME_LOGO
    }
    
    /**
     * This enumeration defines supported Cardholder Verification Methods (CVMs).
     */
    enum CvmMode {   
    	/**
    	 * CVM not set.
    	 */
        UNKNOWN,                
        /**
         * Card like CVM.
         */
        MC_CARD_LIKE_CVM,       
        /**
         * Consumer Device Cardholder Verification Method (CDCVM).
         */
        MC_CDCVM,               
        /**
         * CDCVM with mobile PIN.
         */
        MC_CDCVM_WITH_MOBILE_PIN,
        /**
         * CDCVM in Visa.
         */
        VISA_CDCVM,              
        /**
         * Amex Issuer Verified Mobile CVM.
         */
        AMEX_ISSUER_VERIFIED_MOBILE_CVM, 
        /**
         * CDCVM (without PIN) in Amex.
         */
        AMEX_CDCVM,             
        /**
         * BRATEVEX Card like CVM.
         */
        BRATEVEX_CARD_LIKE,          
        /**
         * CDCVM in RuPay.            
         */
        RUPAY_CDCVM,
        /**
         * CDCVM.
         */
        CDCVM,
        /**
         * Card like CVM.
         */
        CARD_LIKE,
        /**
         * Visa card like CVM.
         */
        VISA_CARD_LIKE,
    }
    
    
    /**
     * Returns the payment scheme of the payment card.
     * @return payment scheme 
     */
    PaymentScheme getPaymentScheme();  

    /**
     * Returns the payment scheme version of the payment card.
     * @return payment scheme version
     */
    String getPaymentSchemeVersion();

    /**
     * Returns the provision ID of the card.
     * @return String provision ID.
     */
    String getProvisionId();    

    /**
     * 
     * Returns the ID of the payment card.
     */
    String getCardId();
    
    /**
     * Returns the last four digits of the funding PAN (Personal Account Number).
     * @return String Last four digits of the funding PAN
     */
    String getFundingPanSuffix();         

    /**
     * Returns the expiry of the payment card.
     * @return Date
     */
    Date getCardExpiry();

    /**
     * True if the schemes default card selection flag is set.
     * @return boolean
     */
    boolean isDefaultCard();

    /**
     * Returns a payment card state.
     * @return CPPaymentCard.CardState
     */
    CardState getState();      
    
    /**
     * Returns the payment readiness state associated with the card.
     * @return CPPaymentCard.PaymentReadinessState
     */
    PaymentReadinessState getPaymentReadinessState();

    /**
     * Indicates whether the key tokens of the card are soft expired.
     * @return boolean
     */
    boolean isKeyTokenSoftExpired();

    /**
     * Returns the token reference ID associated with the payment card.
     * @return String token reference ID associated with the payment card.
     */
    String getTokenReferenceId();      

    /**
     * Returns the URL of the image specified by the type parameter.
     */
    String getImageUrl(ImageType type);

    /**
     * Returns the expiry of the payment use keys.
     * @return Date
     */
    Date getPaymentUseKeysExpiry();   
    
    /**
     * Indicates the number of remaining allowed payments.
     * @return int
     */
    int getRemainingPaymentsCount();
    
    
    /**
     * Changes the Mobile PIN of a payment card.
     * @param mobilePin The current Mobile PIN of the card.
     * @param changeTo The new Mobile PIN to set.
     * @return CPError
     */
    CPError changePin(String mobilePin, String changeTo);

    
    /**
     * Returns the number of PIN attempts remaining.
     * The remaining PIN attempts value indicates how many times the mobile PIN 
     * can be tried before it is blocked.
     * @return int PIN attempts remaining.
     */
    int getPinAttemptsLeft();

    /**
     * Returns the PIN card state.
     * @return CPPaymentCard.PinState
     */
    PinState getPinState();
    
    /**
     * 
     * Turns on or off the ability to use a card for payments.
     * 
     * @param enabled boolean which turn on or off ability to use a card for payments.
     */
    void enablePayment(boolean enabled);

    /**
     * Terminates the payment card.
     * @return CPError
     */
    CPError terminate();   
    
    /**
     * Gets the CPS-specific card profile data attached to a payment card. This data is not defined in accordance with a specific scheme.
     * @param key key of the profile data
     * @return profile data as boolean
     */
    boolean getCardProfileDataAsBoolean(String key);

    /**
     * Reads the same kind of CPS-specific profile data as the boolean and String readers, but
     * returns it as raw bytes.
     */
    byte[] getCardProfileDataAsByteArray(String key);

    /**
     * Integer form of the profile data for key. Only the String form has a matching setter,
     * setCardProfileDataAsString.
     */
    int getCardProfileDataAsInt(String key);
    
    /**
     * Reads an CPS-specific card profile data attached to a payment card. This data is not defined in accordance with a specific scheme.
     * @param key key of the profile data
     * @return profile data as String
     */
    String getCardProfileDataAsString(String key);
    
    /**
     *  Stores an CPS-specific card profile data attached to a payment card. This data is not defined in accordance with a specific scheme.
     *  
     * @param key data which need to be stored with particular value.
     * @param value data 
     */
    void setCardProfileDataAsString(String key, String value);
       
    /**
     * Deletes the authorization data associated with this payment card.
     * @return int 
     */
    int deleteAuthorizationData();
    
    /**
     * Returns the payment transactions of this payment card.
     */
    List<? extends CPPaymentTransaction> getPaymentTransactions();

    /**
     * Returns a single transaction, while getPaymentTransactions() returns the card's whole list
     * of transactions.
     */
    CPPaymentTransaction getCurrentPaymentTransaction();

    /**
     * Returns information to aid managing an ongoing provisioning operation.
     * 
     * @return CPCardProvisionRequest
     */
    
    CPCardProvisionRequest getCardProvisionRequest();
    
    /**
     * Applies to PaymentMode.REMOTE_PAYMENT. There is no matching query for CONTACTLESS_PAYMENT on
     * this interface.
     */
    boolean supportsRemotePayments();
    
    /**
     * Returns keyTokens count present in a card
     * @return number of key tokens
     */
    int getKeyTokensCount();
    
    /**
     * Returned as java.util.Currency, so callers get a currency instance rather than a raw
     * currency code string.
     */
    Currency getDomesticCurrency();
    
    /**
     * The tokenized PAN, which is separate from the funding PAN whose last four digits come from
     * getFundingPanSuffix().
     */
    String getCardTokenizedPan();
    
    /**
     * Card metadata as an org.json JSONObject. This interface does not fix which keys it contains.
     */
    JSONObject getMetadata();
    
    /**
     * Returns every authorization data entry of the card. deleteAuthorizationData() removes them
     * and reports the result as an int.
     */
    List<CPAuthorizationData> getAuthorizationDatas();
    
    /**
     * The outcome comes back as a CPError value, in the same way as changePin() and terminate().
     */
    CPError wipeKeyTokens();
    
    /**
     * Takes a transaction of this card, such as one element of the list returned by
     * getPaymentTransactions().
     */
    void deletePaymentTransaction(CPPaymentTransaction transaction);
    
    /**
     * Returns the current Cardholder Verification Method (CVM) mode.
     * @return CPPaymentCard.CvmMode
     */ 
    CvmMode getCvmMode();
    
    /**
     * Starts the payment transaction.
     * 
     * @param mode Contactless payment or remote payment
     * @return instance of CPPaymentTransaction
     */
    
    CPPaymentTransaction startPaymentTransaction(PaymentMode mode);
}
