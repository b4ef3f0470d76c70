/*
 * Holds one card from the server's list as Gson parses it. Each field takes the JSON key named in
 * its annotation, keys with no matching field are ignored, and missing keys leave the field null;
 * the class offers only getters.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A girocard the client already holds, as the card server lists it.
 */
public class ExistingBratevex {
    @SerializedName("imprintNameFirst")
    private String imprintNameFirst;

    @SerializedName("imprintNameSecond")
    private String imprintNameSecond;

    @SerializedName("iban")
    private String iban;

    @SerializedName("expiryDate")
    private String expiryDate;

    /**
     * cardNumber and cardNumberLong arrive as separate keys, and nothing here checks that they
     * agree.
     */
    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("cardNumberLong")
    private String cardNumberLong;

    /**
     * Both tech card numbers are kept as the strings received, without parsing.
     */
    @SerializedName("techCardNumberOne")
    private String techCardNumberOne;

    @SerializedName("techCardNumberTwo")
    private String techCardNumberTwo;

    public String getImprintNameFirst() {
        return imprintNameFirst;
    }

    public String getImprintNameSecond() {
        return imprintNameSecond;
    }

    public String getIban() {
        return iban;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardNumberLong() {
        return cardNumberLong;
    }

    public String getTechCardNumberOne() {
        return techCardNumberOne;
    }

    public String getTechCardNumberTwo() {
        return techCardNumberTwo;
    }
}
