/*
 * Describes one payment transaction as a Gson-mapped bean in which every value is kept as the
 * String it arrived as, including amount, date and currency. Nothing is parsed, so "10.0" and
 * "10.00" are different amounts as far as equals is concerned. Each of the nine fields has a
 * chained method that returns this and a void setter. equals, hashCode and toString all list the
 * nine fields in declaration order.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class Payment {
    @SerializedName(SERIALIZED_NAME_DATE_OF_TRANSACTION)
    private String dateOfTransaction;

    /**
     * Stored as text, so any numeric use needs parsing by the caller, and equality is by exact
     * characters.
     */
    @SerializedName(SERIALIZED_NAME_AMOUNT)
    private String amount;

    @SerializedName(SERIALIZED_NAME_SHOP)
    private String shop;

    @SerializedName(SERIALIZED_NAME_LOCATION)
    private String location;

    @SerializedName(SERIALIZED_NAME_CURRENCY)
    private String currency;

    @SerializedName(SERIALIZED_NAME_TRANSACTION_TYPE)
    private String transactionType;

    @SerializedName(SERIALIZED_NAME_TRX_NUMBER)
    private String trxNumber;

    /**
     * The field name and the key are both spelled teminalID. Gson matches the constant's spelling
     * exactly, so editing it changes which key is read and written.
     */
    @SerializedName(SERIALIZED_NAME_TEMINAL_I_D)
    private String teminalID;

    @SerializedName(SERIALIZED_NAME_RESULT)
    private String result;

    /**
     * Each constant is the exact JSON key for its field; the annotations above refer to these, so
     * a change here reaches serialization directly.
     */
    public static final String SERIALIZED_NAME_DATE_OF_TRANSACTION = "dateOfTransaction";
    public static final String SERIALIZED_NAME_AMOUNT = "amount";
    public static final String SERIALIZED_NAME_SHOP = "shop";
    public static final String SERIALIZED_NAME_LOCATION = "location";
    public static final String SERIALIZED_NAME_CURRENCY = "currency";
    public static final String SERIALIZED_NAME_TRANSACTION_TYPE = "transactionType";
    public static final String SERIALIZED_NAME_TRX_NUMBER = "trxNumber";
    public static final String SERIALIZED_NAME_TEMINAL_I_D = "teminalID";
    public static final String SERIALIZED_NAME_RESULT = "result";

    /**
     * Chained setter: stores the argument, null included, and returns this, so several fields can
     * be set in one expression.
     */
    public Payment amount(String str) {
        this.amount = str;
        return this;
    }

    public Payment currency(String str) {
        this.currency = str;
        return this;
    }

    public Payment dateOfTransaction(String str) {
        this.dateOfTransaction = str;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class comparison, so a subclass instance is never equal to a Payment.
        if (obj == null || Payment.class != obj.getClass()) {
            return false;
        }

        Payment paymentV2 = (Payment) obj;
        // Compares all nine fields as plain strings with Objects.equals, where two nulls match.
        // Two payments differing only in amount formatting, such as "5" and "5.00", are therefore
        // unequal.
        return Objects.equals(this.dateOfTransaction, paymentV2.dateOfTransaction) && Objects.equals(this.amount, paymentV2.amount) && Objects.equals(this.shop, paymentV2.shop) && Objects.equals(this.location, paymentV2.location) && Objects.equals(this.currency, paymentV2.currency) && Objects.equals(this.transactionType, paymentV2.transactionType) && Objects.equals(this.trxNumber, paymentV2.trxNumber) && Objects.equals(this.teminalID, paymentV2.teminalID) && Objects.equals(this.result, paymentV2.result);
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getDateOfTransaction() {
        return this.dateOfTransaction;
    }

    public String getLocation() {
        return this.location;
    }

    public String getResult() {
        return this.result;
    }

    public String getShop() {
        return this.shop;
    }

    public String getTeminalID() {
        return this.teminalID;
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    public String getTrxNumber() {
        return this.trxNumber;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields in the same order as equals, so equal payments always share
        // a hash code. Changing a field afterwards moves the object to a different hash.
        return Objects.hash(this.dateOfTransaction, this.amount, this.shop, this.location, this.currency, this.transactionType, this.trxNumber, this.teminalID, this.result);
    }

    public Payment location(String str) {
        this.location = str;
        return this;
    }

    public Payment result(String str) {
        this.result = str;
        return this;
    }

    /**
     * Void setters write the same fields as the chained methods and accept null to clear a value.
     */
    public void setAmount(String str) {
        this.amount = str;
    }

    public void setCurrency(String str) {
        this.currency = str;
    }

    public void setDateOfTransaction(String str) {
        this.dateOfTransaction = str;
    }

    public void setLocation(String str) {
        this.location = str;
    }

    public void setResult(String str) {
        this.result = str;
    }

    public void setShop(String str) {
        this.shop = str;
    }

    public void setTeminalID(String str) {
        this.teminalID = str;
    }

    public void setTransactionType(String str) {
        this.transactionType = str;
    }

    public void setTrxNumber(String str) {
        this.trxNumber = str;
    }

    public Payment shop(String str) {
        this.shop = str;
        return this;
    }

    public Payment teminalID(String str) {
        this.teminalID = str;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The header is a fixed literal, not derived from the class. Each following line prints
        // one field, indented four spaces, with unset fields shown as null.
        sb.append("class PaymentV2 {\n");
        sb.append("    dateOfTransaction: ").append(toIndentedString(this.dateOfTransaction)).append("\n");
        sb.append("    amount: ").append(toIndentedString(this.amount)).append("\n");
        sb.append("    shop: ").append(toIndentedString(this.shop)).append("\n");
        sb.append("    location: ").append(toIndentedString(this.location)).append("\n");
        sb.append("    currency: ").append(toIndentedString(this.currency)).append("\n");
        sb.append("    transactionType: ").append(toIndentedString(this.transactionType)).append("\n");
        sb.append("    trxNumber: ").append(toIndentedString(this.trxNumber)).append("\n");
        sb.append("    teminalID: ").append(toIndentedString(this.teminalID)).append("\n");
        sb.append("    result: ").append(toIndentedString(this.result)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public Payment transactionType(String str) {
        this.transactionType = str;
        return this;
    }

    public Payment trxNumber(String str) {
        this.trxNumber = str;
        return this;
    }

    /**
     * Null becomes the word null. Each newline in a value is followed by four spaces, so "x\ny"
     * prints as "x\n    y" under its label.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }

        return obj.toString().replace("\n", "\n    ");
    }
}
