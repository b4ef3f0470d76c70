/*
 * Holds the app's view of one payment card: identity and owner data, account data, ordering data,
 * and the state reported by the payment client library (CardState, PaymentReadinessState, key
 * token count and several flags). A card is built from a CardToken or from one of three field
 * subsets; the rest is filled through setters. Equality and hashing follow the card ID when both
 * cards have one. isReadyForPayment and the two status-text methods read the same flags and
 * states. Each text method checks its conditions in a fixed order, and the first match decides the
 * text.
 */
package de.evtavo.android.renlarix_module.ui.model;

import android.content.Context;

import app.resources3.StringResourceIds;
import app.renlarix.payment.CardType;

import com.melnerio.android.cpclient.CPPaymentCard;

import java.io.Serializable;

/**
 * A bean for storing informations about payment cards
 */
public class PaymentCard implements Serializable {

    /**
     * Pairs each method with the string value the system uses and a string resource for its
     * display name. systemValueOf maps the string back.
     */
    public enum AuthenticationMethod {
        CDCVM("1", StringResourceIds.cvmmode_cdcvm),
        ONLINE_PIN("2", StringResourceIds.cvmmode_online_pin);

        private final int nameResourceId;
        private String systemValue;

        AuthenticationMethod(String systemValue, int nameResourceId) {
            this.systemValue = systemValue;
            this.nameResourceId = nameResourceId;
        }

        /**
         * Compares the argument against each constant's value. An unknown value or null gives null
         * rather than an exception, because equals(null) is false. For example, "2" gives
         * ONLINE_PIN and "3" gives null.
         */
        public static AuthenticationMethod systemValueOf(String systemValue) {
            if (CDCVM.systemValue.equals(systemValue)){
                return CDCVM;
            } else if(ONLINE_PIN.systemValue.equals(systemValue)){
                return ONLINE_PIN;
            }
            return null;
        }

        public int getNameResourceId() {
            return nameResourceId;
        }

        public String getSystemValue() {
            return systemValue;
        }
    }

    private String cardId;
    private CardType cardtype;
    private String iban;
    private String ownerName;
    private String expiryDate;
    private String digitalCardNumber;
    private String chipCardNumber;
    /**
     * isReadyForPayment needs this above zero. It starts at 0, so a card counts as not ready until
     * the count is set.
     */
    private int keyTokensCount;
    private CPPaymentCard.CardState cardState;
    private CPPaymentCard.PaymentReadinessState readinessState;
    private boolean isActivatedFromHCE;
    private boolean isCdcvmAble;
    private boolean isReadyForAppPayment;
    private boolean isDeactivatedByUser;
    private boolean toBeDeleted;

    private String accountOwnerName;
    private String accountNumber;

    private String transactionId;
    private String price;
    /**
     * Every constructor leaves this at CDCVM; only setAuthenticationMethod changes it.
     */
    private AuthenticationMethod authenticationMethod = AuthenticationMethod.CDCVM;
    private String deviceInformation;

    /**
     * Only the eight-argument constructor and setCardNumber fill this field.
     */
    private String cardNumber;
    private String productId;
    private String bankidentifier;
    private String imprintNameFirst;
    private String imprintNameSecond;
    private String cardImageUrl;

    private PaymentResponse appPaymentResult;
    private long orderTimestamp;

    public PaymentCard() {
    }

    /**
     * A card built from a token is always a BRATEVEX, and the token id becomes the card id. The
     * first imprint name also fills ownerName, and the token's long card number goes into
     * chipCardNumber, not cardNumber.
     */
    public PaymentCard(CardToken token){
        this.cardId = token.getTokenId();
        this.cardtype = CardType.BRATEVEX;
        this.ownerName = token.getImprintNameFirst();
        this.imprintNameFirst = token.getImprintNameFirst();
        this.imprintNameSecond = token.getImprintNameSecond();
        this.iban = token.getIban();
        this.expiryDate = token.getExpiryDate();
        this.chipCardNumber = token.getCardNumberLong();
        this.accountNumber = token.getAccountNumber();
        this.accountOwnerName = token.getAccountOwnerName();

        // No status is taken from the token. The card starts not activated, with no card or
        // readiness state and zero key tokens, so isReadyForPayment is false until the setters
        // run.
        this.deviceInformation = token.getDeviceInformation();
        this.cardImageUrl = token.getCardImageUrl();
    }

    /**
     * Minimal card with type, ID, IBAN, owner and expiry. All flags start false and every other
     * object field starts null.
     */
    public PaymentCard(CardType cardtype,
                       String cardId,
                       String iban,
                       String ownerName,
                       String expiryDate) {
        this.cardtype = cardtype;
        this.cardId = cardId;
        this.iban = iban;
        this.ownerName = ownerName;
        this.expiryDate = expiryDate;
    }

    /**
     * Sets no card ID, so this card equals only itself until setCardId is called.
     */
    public PaymentCard(CardType cardtype,
                       String productId,
                       String cardImageUrl,
                       String accountNumber,
                       String iban,
                       String accountOwnerName,
                       String ownerName) {
        this.cardtype = cardtype;
        this.productId = productId;
        this.cardImageUrl = cardImageUrl;
        this.accountNumber = accountNumber;
        this.iban = iban;
        this.accountOwnerName = accountOwnerName;
        this.ownerName = ownerName;
    }

    /**
     * Also leaves the card ID null; bankidentifier and cardNumber are filled only here or through
     * setters.
     */
    public PaymentCard(CardType cardtype,
                       String productId,
                       String bankidentifier,
                       String accountNumber,
                       String cardNumber,
                       String ownerName,
                       String expiryDate,
                       String cardImageUrl) {
        this.cardtype = cardtype;
        this.productId = productId;
        this.bankidentifier = bankidentifier;
        this.accountNumber = accountNumber;
        this.cardNumber = cardNumber;
        this.ownerName = ownerName;
        this.expiryDate = expiryDate;
        this.cardImageUrl = cardImageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && getClass() == obj.getClass()) {
            PaymentCard card = (PaymentCard) obj;
            // If either side lacks an ID, only the same instance counts, so two new cards with
            // null IDs are never equal even when all other fields match.
            if (card.getCardId() == null || getCardId() == null) {
                return this == obj;
            }
            // True if both cards have the same card ID
            return card.getCardId().equals(getCardId());
        }
        // A null argument or another class falls through to Object.equals, which is identity and
        // returns false for null.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: cards with equal IDs share the ID's hash, and cards without an ID use
        // the identity hash. setCardId changes the hash, so a card used as a HashSet entry or
        // HashMap key must be removed before its ID changes.
        return getCardId() != null ? getCardId().hashCode() : super.hashCode();
    }

    public String getAccountNumber() {
        if (this.accountNumber == null){
            // Derives the account number only from an IBAN of exactly 22 characters, taking
            // everything from index 12 on, which is the last 10 characters. The result is cached
            // in the field, so a later setIban no longer changes it. A null IBAN or any other
            // length leaves the result null.
            if (this.iban != null && this.iban.length() == 22){
                this.accountNumber = iban.substring(12);
            }
        }
        return this.accountNumber;
    }

    public String getAccountOwnerName() {
        return accountOwnerName;
    }

    public PaymentResponse getAppPaymentResult() {
        return appPaymentResult;
    }

    public AuthenticationMethod getAuthenticationMethod() {
        return authenticationMethod;
    }

    public String getBankidentifier() {
        return this.bankidentifier;
    }
    /**
     * @return the text for the current card status
     */
    public String getCardDetailStatusText(Context context) {
        // Returns the first match in this order: to be deleted, not activated, deactivated by the
        // user, suspended, out of tokens, expired, not ready for app payment. So a card that is
        // both deactivated and suspended shows the deactivated text. When no check matches, the
        // generic not-ready-for-payment text is returned.
        if (isToBeDeleted()) {
            return context.getResources()
                    .getString(StringResourceIds.card_text_to_be_deleted);
        }
        if (!isActivatedFromHCE()) {
            return context.getResources()
                    .getString(StringResourceIds.card_text_not_activated);
        }
        if (isDeactivatedByUser()) {
            return context.getResources()
                    .getString(StringResourceIds.card_text_deactivated);
        }
        if (isSuspended()) {
            return context.getResources()
                    .getString(StringResourceIds.card_text_card_suspended);
        }
        if (isOutOfTokens()) {
            return context.getResources()
                    .getString(StringResourceIds.card_text_out_of_tokens);
        }
        if (isExpired()) {
            return context.getResources()
                    .getString(StringResourceIds.card_text_card_expired);
        }
        if (!isReadyForAppPayment()) {
            return context.getResources()
                    .getString(StringResourceIds.card_text_not_ready_for_apppayment);
        }
        return context.getResources()
                .getString(StringResourceIds.card_not_ready_for_payment);
    }

    /**
     * @return the card ID
     */
    public String getCardId() {
        return cardId;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public CPPaymentCard.CardState getCardState() {
        return cardState;
    }

    /**
     * @return the text for the current card status
     */
    public String getCardStatusText(Context context) {
        // Shorter chain than getCardDetailStatusText. Key tokens, expiry and app payment readiness
        // are not checked, so those cases end in the generic card_not_ready text.
        if (isToBeDeleted()) {
            return context.getResources()
                    .getString(StringResourceIds.card_to_be_deleted);
        }
        if (!isActivatedFromHCE()) {
            return context.getResources()
                    .getString(StringResourceIds.card_not_active);
        }
        if (isDeactivatedByUser()) {
            return context.getResources()
                    .getString(StringResourceIds.card_deactived);
        }
        if (isSuspended()) {
            return context.getResources()
                    .getString(StringResourceIds.card_suspended);
        }
        return context.getResources()
                .getString(StringResourceIds.card_not_ready);
    }

    public CardType getCardtype() {
        return cardtype;
    }

    public String getChipCardNumber() {
        return chipCardNumber;
    }

    public String getDeviceInformation() {
        return deviceInformation;
    }

    public String getDigitalCardNumber() {
        return digitalCardNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getIban() {
        return iban;
    }

    public String getImprintNameFirst() {
        return imprintNameFirst;
    }

    public String getImprintNameSecond() {
        return imprintNameSecond;
    }

    public int getKeyTokensCount() {
        return keyTokensCount;
    }

    public long getOrderTimestamp() {
        return orderTimestamp;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public CPPaymentCard.PaymentReadinessState getReadinessState() {
        return readinessState;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isActivatedFromHCE() {
        return isActivatedFromHCE;
    }

    public boolean isCdcvmAble() {
        return isCdcvmAble;
    }

    /**
     * A null card type counts as not a credit card rather than throwing.
     */
    public boolean isCreditCard() {
        return cardtype != null && cardtype.isCreditCard();
    }

    public boolean isDeactivatedByUser() {
        return isDeactivatedByUser;
    }

    public boolean isExpired() {
        return readinessState != null && readinessState == CPPaymentCard.PaymentReadinessState.NOT_READY_CARD_EXPIRED;
    }

    public boolean isOutOfTokens() {
        return readinessState != null && readinessState == CPPaymentCard.PaymentReadinessState.NOT_READY_NO_KEYTOKENS;
    }

    public boolean isPhysicalBratevex() {
        return cardtype != null && cardtype == CardType.PHYS_BRATEVEX;
    }

    public boolean isReadyForAppPayment() {
        return isReadyForAppPayment;
    }

    public boolean isReadyForPayment() {
        // All conditions must hold: activated, not marked for deletion, not deactivated by the
        // user, readiness READY or TRANSACTION_ALREADY_ONGOING, and at least one key token. For
        // example, a READY card with keyTokensCount 0 is not ready. cardState is not read here.
        return isActivatedFromHCE() && !isToBeDeleted() && !isDeactivatedByUser()
                && readinessState != null && (readinessState == CPPaymentCard.PaymentReadinessState.READY
                || readinessState == CPPaymentCard.PaymentReadinessState.TRANSACTION_ALREADY_ONGOING)
                && getKeyTokensCount() > 0;
    }

    public boolean isSuspended() {
        // Covers both LOCKED and BEING_LOCKED; a null card state counts as not suspended.
        return cardState != null && (cardState == CPPaymentCard.CardState.LOCKED
                || cardState == CPPaymentCard.CardState.BEING_LOCKED);
    }

    public boolean isToBeDeleted() {
        return toBeDeleted;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountOwnerName(String accountOwnerName) {
        this.accountOwnerName = accountOwnerName;
    }

    public void setActivatedFromHCE(boolean activatedFromHCE) {
        isActivatedFromHCE = activatedFromHCE;
    }

    public void setAppPaymentResult(PaymentResponse appPaymentResult) {
        this.appPaymentResult = appPaymentResult;
    }

    public void setAuthenticationMethod(AuthenticationMethod authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardState(CPPaymentCard.CardState cardState) {
        this.cardState = cardState;
    }

    public void setCardtype(CardType cardtype) {
        this.cardtype = cardtype;
    }

    public void setCdcvmAble(boolean cdcvmAble) {
        isCdcvmAble = cdcvmAble;
    }

    public void setChipCardNumber(String chipCardNumber) {
        this.chipCardNumber = chipCardNumber;
    }

    public void setDeactivatedByUser(boolean deactivatedByUser) {
        isDeactivatedByUser = deactivatedByUser;
    }

    public void setDeviceInformation(String deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public void setDigitalCardNumber(String digitalCardNumber) {
        this.digitalCardNumber = digitalCardNumber;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setImprintNameFirst(String imprintNameFirst) {
        this.imprintNameFirst = imprintNameFirst;
    }

    public void setImprintNameSecond(String imprintNameSecond) {
        this.imprintNameSecond = imprintNameSecond;
    }

    public void setKeyTokensCount(int keyTokensCount) {
        this.keyTokensCount = keyTokensCount;
    }

    public void setOrderTimestamp(long orderTimestamp) {
        this.orderTimestamp = orderTimestamp;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReadinessState(CPPaymentCard.PaymentReadinessState readinessState) {
        this.readinessState = readinessState;
    }

    public void setReadyForAppPayment(boolean readyForAppPayment) {
        isReadyForAppPayment = readyForAppPayment;
    }

    public void setToBeDeleted(boolean toBeDeleted) {
        this.toBeDeleted = toBeDeleted;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Serializes every non-static, non-transient field with a default Gson, including enums by
     * name and the nested appPaymentResult. Fields whose value is null are left out.
     */
    public String toJsonString() {
        return new com.google.gson.GsonBuilder().create().toJson(this);
    }
}
