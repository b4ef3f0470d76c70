/*
 * Holds one restorable card as Gson reads it from JSON. Each field is filled from the key in its
 * SerializedName, and the class offers only getters, so nothing here changes the values after
 * parsing. A key missing from the JSON leaves its field null, and the getter returns that null.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A girocard that can be restored onto this device, with the device it was on before.
 */
public class Bratevex {
    /**
     * tokenId, accountOwnerName, deviceInformation and cardImageUrl appear only here; the other
     * five keys also exist in ExistingBratevex.
     */
    @SerializedName("tokenId")
    private String tokenId;

    @SerializedName("imprintNameFirst")
    private String imprintNameFirst;

    @SerializedName("imprintNameSecond")
    private String imprintNameSecond;

    @SerializedName("iban")
    private String iban;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("cardNumberLong")
    private String cardNumberLong;

    @SerializedName("accountOwnerName")
    private String accountOwnerName;

    @SerializedName("deviceInformation")
    private String deviceInformation;

    @SerializedName("cardImageUrl")
    private String cardImageUrl;

    public String getTokenId() {
        return tokenId;
    }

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

    public String getCardNumberLong() {
        return cardNumberLong;
    }

    public String getAccountOwnerName() {
        return accountOwnerName;
    }

    public String getDeviceInformation() {
        return deviceInformation;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }
}
