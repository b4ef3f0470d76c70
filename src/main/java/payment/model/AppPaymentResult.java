/*
 * Holds a payment result with a transaction ID, a token ID, a result string and a nested
 * AppPaymentTransactionData, all mapped by @SerializedName. Callers set fields through chaining
 * methods that return this. equals, hashCode and toString reach into the nested transaction data
 * through that class's own implementations.
 */
package payment.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class AppPaymentResult {
    @SerializedName("transactionId")
    private String transactionId;
    @SerializedName("tokenId")
    private String tokenId;
    /**
     * The result is a plain String; this class enforces no fixed set of outcome values.
     */
    @SerializedName("result")
    private String result;
    @SerializedName("transactionData")
    private AppPaymentTransactionData transactionData;

    public AppPaymentResult result(String result) {
        this.result = result;
        return this;
    }

    public AppPaymentResult tokenId(String tokenId) {
        this.tokenId = tokenId;
        return this;
    }

    public AppPaymentResult transactionData(AppPaymentTransactionData transactionData) {
        this.transactionData = transactionData;
        return this;
    }

    public AppPaymentResult transactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && AppPaymentResult.class == o.getClass()) {
                AppPaymentResult appPaymentResult = (AppPaymentResult)o;
                // Compares transactionData with AppPaymentTransactionData.equals, which checks all
                // fifteen of its fields, so results differing in any nested field are unequal.
                if(!Objects.equals(this.transactionId, appPaymentResult.transactionId) || !Objects.equals(this.tokenId, appPaymentResult.tokenId) || !Objects.equals(this.result, appPaymentResult.result) || !Objects.equals(this.transactionData, appPaymentResult.transactionData)) {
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
        return Objects.hash(new Object[]{this.transactionId, this.tokenId, this.result, this.transactionData});
    }

    @Override
    public String toString() {
        // toIndentedString prints the nested transaction data as a block indented four extra
        // spaces under its label.
        return "class AppPaymentResult {\n    transactionId: " + this.toIndentedString(this.transactionId) + "\n    tokenId: " + this.toIndentedString(this.tokenId) + "\n    result: " + this.toIndentedString(this.result) + "\n    transactionData: " + this.toIndentedString(this.transactionData) + "\n}";
    }
}
