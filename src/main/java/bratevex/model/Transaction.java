/*
 * Wraps a single transaction ID string under the JSON key transactionID, with a getter, a void
 * setter and a chaining setter.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class Transaction {
    @SerializedName("transactionID")
    private String transactionID;
    public static final String SERIALIZED_NAME_TRANSACTION_I_D = "transactionID";

    public String getTransactionID() {
        return this.transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public Transaction transactionID(String transactionID) {
        this.transactionID = transactionID;
        return this;
    }

    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && Transaction.class == o.getClass()) {
                Transaction transaction = (Transaction)o;
                // Two Transactions are equal exactly when their IDs are equal, including when both
                // are null.
                if(!Objects.equals(this.transactionID, transaction.transactionID)) {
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
        // Hashing a one-element array gives 31 plus the ID's hash, so a null ID hashes to 31.
        return Objects.hash(new Object[]{this.transactionID});
    }

    @Override
    public String toString() {
        // A null ID prints as the text null.
        return "class Transaction {\n    transactionID: " + toIndentedString(this.transactionID) + "\n}";
    }
}
