/*
 * Describes one card token as exchanged in JSON. Gson reads and writes the annotated fields under
 * their serialized names, and toJsonString turns the whole object back into JSON. Besides the
 * token data, it keeps a local TokenStatus that starts at UNCHECKED and can be changed with
 * setStatus. Tokens sort by their device information string through compareTo. The PaymentCard
 * token constructor copies these values into a card.
 */
package de.evtavo.android.renlarix_module.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bean for storing information about a card token
 */
public class CardToken implements Serializable, Comparable {

    /**
     * Status of the token
     */
    public enum TokenStatus {
        UNCHECKED,
        CHECKED,
        RESTORED,
        FAILED,
    }

    @SerializedName("tokenId")
    private String tokenId = null;
    @SerializedName("imprintNameFirst")
    private String imprintNameFirst = null;
    @SerializedName("imprintNameSecond")
    private String imprintNameSecond = null;
    @SerializedName("iban")
    private String iban = null;
    @SerializedName("expiryDate")
    private String expiryDate = null;
    @SerializedName("cardNumberLong")
    private String cardNumberLong = null;
    @SerializedName("accountOwnerName")
    private String accountOwnerName = null;
    /**
     * The constructor does not take this value, so it stays null until setAccountNumber is called
     * or Gson fills it from JSON.
     */
    @SerializedName("accountNumber")
    private String accountNumber = null;
    @SerializedName("deviceInformation")
    private String deviceInformation = null;
    @SerializedName("cardImageUrl")
    private String cardImageUrl = null;
    /**
     * Not set by the constructor either; only setErrorMessage or Gson fill it.
     */
    @SerializedName("errorMessage")
    private String errorMessage = null;
    private TokenStatus status = TokenStatus.UNCHECKED;

    /**
     * Sets nine of the eleven serialized fields. deviceInformation, the sort key, has no setter,
     * so outside Gson it is fixed here.
     */
    public CardToken(String tokenId,
                     String imprintNameFirst,
                     String imprintNameSecond,
                     String iban,
                     String expiryDate,
                     String cardNumberLong,
                     String accountOwnerName,
                     String deviceInformation,
                     String cardImageUrl) {
        this.tokenId = tokenId;
        this.imprintNameFirst = imprintNameFirst;
        this.imprintNameSecond = imprintNameSecond;
        this.iban = iban;
        this.expiryDate = expiryDate;
        this.cardNumberLong = cardNumberLong;
        this.accountOwnerName = accountOwnerName;
        this.deviceInformation = deviceInformation;
        this.cardImageUrl = cardImageUrl;
    }

    /**
     * The argument is cast because this implements the raw Comparable, so anything but a CardToken
     * throws ClassCastException. A null deviceInformation on either token throws
     * NullPointerException. The order is plain String order, so "A9" sorts before "B0".
     */
    @Override
    public int compareTo(Object obj) {
        CardToken cardToken = (CardToken)obj;
        return getDeviceInformation().compareTo(cardToken.getDeviceInformation());
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getAccountOwnerName() {
        return this.accountOwnerName;
    }

    public String getCardImageUrl() {
        return this.cardImageUrl;
    }

    public String getCardNumberLong() {
        return this.cardNumberLong;
    }

    public String getDeviceInformation() {
        return deviceInformation;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getIban() {
        return this.iban;
    }

    public String getImprintNameFirst() {
        return imprintNameFirst;
    }

    public String getImprintNameSecond() {
        return imprintNameSecond;
    }

    public TokenStatus getStatus() {
        return status;
    }

    public String getTokenId() {
        return this.tokenId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setCardNumberLong(String cardNumberLong) {
        this.cardNumberLong = cardNumberLong;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setStatus(TokenStatus status) {
        this.status = status;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Builds a new default Gson on each call. The output includes status, and default Gson leaves
     * out fields whose value is null.
     */
    public String toJsonString() {
        return new com.google.gson.GsonBuilder().create().toJson(this);
    }
}
