/*
 * Carries one card's token ID, long card number, last long card number, bank code, expiry date,
 * account number and image URL, plus an optional ErrorResponse. Gson maps each field by the name
 * in its @SerializedName annotation. The constructor sets every field. Afterwards only the token
 * ID, long card number and error response can change, through plain setters or through fluent
 * methods that return this so calls can be chained. A non-null errorResponse can only be written
 * by Java serialization if its class is serializable too.
 */
package de.evtavo.android.renlarix_module.ui.model;

import bratevex.model.ErrorResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for card data with an optional error response
 */
public class CardRequest implements Serializable {

    @SerializedName("tokenID")
    private String tokenID;

    @SerializedName("cardNumberLong")
    private String cardNumberLong;

    @SerializedName("lastCardNumberLong")
    private String lastCardNumberLong;

    @SerializedName("blz")
    private String blz;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("cardImageUrl")
    private String cardImageUrl;

    /**
     * Optional: the constructor accepts null here, and errorResponse(...) or setErrorResponse can
     * attach, replace or clear it later.
     */
    @SerializedName("errorResponse")
    private ErrorResponse errorResponse;

    /**
     * Takes the values in field declaration order and checks none of them, so any argument may be
     * null.
     */
    public CardRequest(String tokenID,
                             String cardNumberLong,
                             String lastCardNumberLong,
                             String blz,
                             String expiryDate,
                             String accountNumber,
                             String cardImageUrl,
                             ErrorResponse errorResponse) {

        this.tokenID = tokenID;
        this.cardNumberLong = cardNumberLong;
        this.lastCardNumberLong = lastCardNumberLong;
        this.blz = blz;
        this.expiryDate = expiryDate;
        this.accountNumber = accountNumber;
        this.cardImageUrl = cardImageUrl;
        this.errorResponse = errorResponse;
    }

    /**
     * Same assignment as setCardNumberLong, but it returns this, so calls chain, e.g.
     * request.tokenID(t).cardNumberLong(n).errorResponse(null).
     */
    public CardRequest cardNumberLong(String cardNumberLong) {
        this.cardNumberLong = cardNumberLong;
        return this;
    }

    public CardRequest errorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
        return this;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBlz() {
        return blz;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getCardNumberLong() {
        return cardNumberLong;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getLastCardNumberLong() {
        return lastCardNumberLong;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setCardNumberLong(String cardNumberLong) {
        this.cardNumberLong = cardNumberLong;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    /**
     * Chaining twin of setTokenID; it returns this instead of void.
     */
    public CardRequest tokenID(String tokenID) {
        this.tokenID = tokenID;
        return this;
    }

}
