/*
 * Carries the card ID and token ID returned for an order, as a Gson-mapped bean using the keys
 * cardID and tokenID. Both values can be set by chained methods that return this or by void
 * setters. equals, hashCode and toString all use exactly these two fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class OrderConfirmation {
    @SerializedName(SERIALIZED_NAME_CARD_I_D)
    private String mCardID;

    @SerializedName(SERIALIZED_NAME_TOKEN_I_D)
    private String mTokenID;

    public static final String SERIALIZED_NAME_CARD_I_D = "cardID";
    public static final String SERIALIZED_NAME_TOKEN_I_D = "tokenID";

    public OrderConfirmation cardID(String str) {
        this.mCardID = str;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || OrderConfirmation.class != obj.getClass()) {
            return false;
        }

        // The cast cannot fail, because the class check above has already matched the exact type.
        OrderConfirmation confirmation = (OrderConfirmation) obj;
        // Both IDs must match; two confirmations with both IDs null compare equal.
        return Objects.equals(this.mCardID, confirmation.mCardID) && Objects.equals(this.mTokenID, confirmation.mTokenID);
    }

    public String getCardID() {
        return this.mCardID;
    }

    public String getTokenID() {
        return this.mTokenID;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mCardID, this.mTokenID);
    }

    public void setCardID(String str) {
        this.mCardID = str;
    }

    public void setTokenID(String str) {
        this.mTokenID = str;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class OrderConfirmation {\n");
        // A null ID prints as the word null.
        sb.append("    cardID: ").append(toIndentedString(this.mCardID)).append("\n");
        sb.append("    tokenID: ").append(toIndentedString(this.mTokenID)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public OrderConfirmation tokenID(String str) {
        this.mTokenID = str;
        return this;
    }

    /**
     * Null becomes null, and any newline in a value is followed by four spaces to keep it indented
     * under its label.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
