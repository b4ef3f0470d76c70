/*
 * Holds a payment card record with seven string fields, including pan, folgenummer and an expiry
 * date, for JSON mapping via @SerializedName. Some fields have chaining setters that return this
 * and some have getters. Fields with neither can still be filled from JSON through their keys.
 * equals, hashCode and toString read all seven fields directly.
 */
package payment.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class AppPaymentCard {
    @SerializedName("cardType")
    private String cardType;
    @SerializedName("tokenId")
    private String tokenId;
    @SerializedName("pan")
    private String pan;
    @SerializedName("folgenummer")
    private String folgenummer;
    @SerializedName("iban")
    private String iban;
    @SerializedName("cardOwnerName")
    private String cardOwnerName;
    /**
     * The expiry date is a plain String, and this class does no date parsing or format check on
     * it.
     */
    @SerializedName("expiryDate")
    private String expiryDate;

    public AppPaymentCard expiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
        return this;
    }

    public AppPaymentCard folgenummer(String folgenummer) {
        this.folgenummer = folgenummer;
        return this;
    }

    public String getCardOwnerName() {
        return this.cardOwnerName;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public String getFolgenummer() {
        return this.folgenummer;
    }

    public String getIban() {
        return this.iban;
    }

    public String getPan() {
        return this.pan;
    }

    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && AppPaymentCard.class == o.getClass()) {
                AppPaymentCard appPaymentCard = (AppPaymentCard)o;
                // Compares all seven fields, including cardType and tokenId, which have no
                // accessor, so two cards differing only in tokenId are unequal.
                if(!Objects.equals(this.cardType, appPaymentCard.cardType) || !Objects.equals(this.tokenId, appPaymentCard.tokenId) || !Objects.equals(this.pan, appPaymentCard.pan) || !Objects.equals(this.folgenummer, appPaymentCard.folgenummer) || !Objects.equals(this.iban, appPaymentCard.iban) || !Objects.equals(this.cardOwnerName, appPaymentCard.cardOwnerName) || !Objects.equals(this.expiryDate, appPaymentCard.expiryDate)) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields in the same order as equals. A card changed through pan()
        // after being stored in a HashSet will not be found under its new hash.
        return Objects.hash(new Object[]{this.cardType, this.tokenId, this.pan, this.folgenummer, this.iban, this.cardOwnerName, this.expiryDate});
    }

    public AppPaymentCard pan(String pan) {
        this.pan = pan;
        return this;
    }

    @Override
    public String toString() {
        // Prints all seven fields with their full values, one per line, with null shown as the
        // text null.
        return "class AppPaymentCard {\n    cardType: " + this.toIndentedString(this.cardType) + "\n    tokenId: " + this.toIndentedString(this.tokenId) + "\n    pan: " + this.toIndentedString(this.pan) + "\n    folgenummer: " + this.toIndentedString(this.folgenummer) + "\n    iban: " + this.toIndentedString(this.iban) + "\n    cardOwnerName: " + this.toIndentedString(this.cardOwnerName) + "\n    expiryDate: " + this.toIndentedString(this.expiryDate) + "\n}";
    }
}
