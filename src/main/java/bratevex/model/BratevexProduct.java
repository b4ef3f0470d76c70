/*
 * Holds one product record as a mutable bean whose JSON keys Gson takes from the SERIALIZED_NAME
 * constants. The record has a product ID, card image URL, account description, account number,
 * IBAN and customer name. The Java fields carry an m prefix, but the annotations map them to
 * unprefixed keys; for example, mIban is read from and written as "iban". Values are set through
 * chained methods that return this or through void setters. equals, hashCode and toString all
 * cover the same six fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class BratevexProduct {
    /**
     * The m prefix exists only on the Java side; the key comes from the annotation, so a rename of
     * the field leaves the JSON untouched.
     */
    @SerializedName(SERIALIZED_NAME_PRODUCT_ID)
    private String mProductId;

    @SerializedName(SERIALIZED_NAME_CARD_IMAGE_URL)
    private String mCardImageUrl;

    @SerializedName(SERIALIZED_NAME_ACCOUNT_DESCRIPTION)
    private String mAccountDescription;

    @SerializedName(SERIALIZED_NAME_ACCOUNT_NUMBER)
    private String mAccountNumber;

    @SerializedName(SERIALIZED_NAME_IBAN)
    private String mIban;

    @SerializedName(SERIALIZED_NAME_CUSTOMER_NAME)
    private String mCustomerName;

    /**
     * Changing any of these literals changes the key Gson reads and writes for that field.
     */
    public static final String SERIALIZED_NAME_PRODUCT_ID = "productId";
    public static final String SERIALIZED_NAME_CARD_IMAGE_URL = "cardImageUrl";
    public static final String SERIALIZED_NAME_ACCOUNT_DESCRIPTION = "accountDescription";
    public static final String SERIALIZED_NAME_ACCOUNT_NUMBER = "accountNumber";
    public static final String SERIALIZED_NAME_IBAN = "iban";
    public static final String SERIALIZED_NAME_CUSTOMER_NAME = "customerName";

    /**
     * Each chained method stores its argument, null included, and returns this. So new
     * BratevexProduct().productId("p").iban("x") builds a record in one expression.
     */
    public BratevexProduct accountDescription(String accountDescription) {
        this.mAccountDescription = accountDescription;
        return this;
    }

    public BratevexProduct accountNumber(String str) {
        this.mAccountNumber = str;
        return this;
    }

    public BratevexProduct cardImageUrl(String str) {
        this.mCardImageUrl = str;
        return this;
    }

    public BratevexProduct customerName(String str) {
        this.mCustomerName = str;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class match, so a subclass instance is never equal to a BratevexProduct and equals
        // stays symmetric.
        if (obj == null || BratevexProduct.class != obj.getClass()) {
            return false;
        }

        BratevexProduct bratevexProduct = (BratevexProduct) obj;
        // Compares all six fields with Objects.equals, where two nulls count as equal. Account
        // number is checked before description here and in hashCode, which differs from
        // declaration order but does not affect the result.
        return Objects.equals(this.mProductId, bratevexProduct.mProductId) && Objects.equals(this.mCardImageUrl, bratevexProduct.mCardImageUrl) && Objects.equals(this.mAccountNumber, bratevexProduct.mAccountNumber) && Objects.equals(this.mAccountDescription, bratevexProduct.mAccountDescription) && Objects.equals(this.mIban, bratevexProduct.mIban) && Objects.equals(this.mCustomerName, bratevexProduct.mCustomerName);
    }

    public String getAccountDescription() {
        return this.mAccountDescription;
    }

    public String getAccountNumber() {
        return this.mAccountNumber;
    }

    public String getCardImageUrl() {
        return this.mCardImageUrl;
    }

    public String getCustomerName() {
        return this.mCustomerName;
    }

    public String getIban() {
        return this.mIban;
    }

    public String getProductId() {
        return this.mProductId;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals, so equal products always share a hash code.
        // Mutating a field after insertion into a hash-based collection leaves the entry under its
        // old hash.
        return Objects.hash(this.mProductId, this.mCardImageUrl, this.mAccountNumber, this.mAccountDescription, this.mIban, this.mCustomerName);
    }

    public BratevexProduct iban(String str) {
        this.mIban = str;
        return this;
    }

    public BratevexProduct productId(String str) {
        this.mProductId = str;
        return this;
    }

    /**
     * Void setters write the same fields as the chained methods, so either style can be used on
     * the same instance.
     */
    public void setAccountDescription(String str) {
        this.mAccountDescription = str;
    }

    public void setAccountNumber(String str) {
        this.mAccountNumber = str;
    }

    public void setCardImageUrl(String str) {
        this.mCardImageUrl = str;
    }

    public void setCustomerName(String str) {
        this.mCustomerName = str;
    }

    public void setIban(String str) {
        this.mIban = str;
    }

    public void setProductId(String str) {
        this.mProductId = str;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Prints fields in the order equals compares them, one per line and indented four spaces,
        // with unset fields shown as null.
        stringBuilder.append("class BratevexProduct {\n");
        stringBuilder.append("    productId: ");
        stringBuilder.append(toIndentedString(this.mProductId));
        stringBuilder.append("\n");
        stringBuilder.append("    cardImageUrl: ");
        stringBuilder.append(toIndentedString(this.mCardImageUrl));
        stringBuilder.append("\n");
        stringBuilder.append("    accountNumber: ");
        stringBuilder.append(toIndentedString(this.mAccountNumber));
        stringBuilder.append("\n");
        stringBuilder.append("    accountDescription: ");
        stringBuilder.append(toIndentedString(this.mAccountDescription));
        stringBuilder.append("\n");
        stringBuilder.append("    iban: ");
        stringBuilder.append(toIndentedString(this.mIban));
        stringBuilder.append("\n");
        stringBuilder.append("    customerName: ");
        stringBuilder.append(toIndentedString(this.mCustomerName));
        stringBuilder.append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Null becomes the word null, and embedded newlines are followed by four spaces, so multi-line
     * values stay indented inside the dump.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
