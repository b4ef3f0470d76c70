/*
 * Holds a card's printed names, iban, expiry date, card numbers and technical card numbers. All of
 * them are set once through the constructor and read through getters. The SerializedName keys
 * equal the field names, which pins the JSON keys Gson uses even if a field is renamed.
 * toJsonString turns the object into JSON with those keys.
 */
package de.evtavo.android.renlarix_module.ui.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class containing Card Details
 *
 */
public class CardDetails implements Serializable {

    @SerializedName(value = "imprintNameFirst")
    private String imprintNameFirst = null;

    @SerializedName(value = "imprintNameSecond")
    private String imprintNameSecond = null;

    @SerializedName(value = "iban")
    private String iban = null;

    @SerializedName(value = "expiryDate")
    private String expiryDate = null;

    @SerializedName(value = "cardNumber")
    private String cardNumber = null;

    @SerializedName(value = "cardNumberLong")
    private String cardNumberLong = null;

    @SerializedName(value = "techCardNumberOne")
    private String techCardNumberOne = null;

    @SerializedName(value = "techCardNumberTwo")
    private String techCardNumberTwo = null;

    /**
     * Every field is set here and there are no setters, so the values are fixed after
     * construction; nulls are stored as given.
     */
    public CardDetails(String imprintNameFirst, String imprintNameSecond, String iban, String expiryDate, String cardNumber, String cardNumberLong, String techCardNumberOne, String techCardNumberTwo) {
        this.imprintNameFirst = imprintNameFirst;
        this.imprintNameSecond = imprintNameSecond;
        this.iban = iban;
        this.expiryDate = expiryDate;
        this.cardNumber = cardNumber;
        this.cardNumberLong = cardNumberLong;
        this.techCardNumberOne = techCardNumberOne;
        this.techCardNumberTwo = techCardNumberTwo;
    }

    /**
     * Get cardNumber
     *
     * @return cardNumber
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Get cardNumberLong
     *
     * @return cardNumberLong
     */
    public String getCardNumberLong() {
        return cardNumberLong;
    }

    /**
     * Get expiryDate
     *
     * @return expiryDate
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Get iban
     *
     * @return iban
     */
    public String getIban() {
        return iban;
    }

    /**
     * Get imprintNameFirst
     *
     * @return imprintNameFirst
     */
    public String getImprintNameFirst() {
        return imprintNameFirst;
    }

    /**
     * Get imprintNameSecond
     *
     * @return imprintNameSecond
     */
    public String getImprintNameSecond() {
        return imprintNameSecond;
    }

    /**
     * Get techCardNumberOne
     *
     * @return techCardNumberOne
     */
    public String getTechCardNumberOne() {
        return techCardNumberOne;
    }

    /**
     * Get techCardNumberTwo
     *
     * @return techCardNumberTwo
     */
    public String getTechCardNumberTwo() {
        return techCardNumberTwo;
    }

    /**
     * Json string value.
     *
     * @return The json value of the CardDetails object
     */
    public String toJsonString() {
        // Builds a new Gson with default settings on each call. By default Gson leaves out null
        // fields, so a card with a null iban yields JSON without an iban key.
        return new GsonBuilder().create().toJson(this);
    }

}
