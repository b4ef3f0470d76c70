/*
 * Carries a token ID, a card number and a verification method, each kept as a string under its
 * @SerializedName key. Fields can be set with void setters or with same-named methods that return
 * this, so a request can be built in one chained expression. equals, hashCode and toString cover
 * all three fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class UpdateVerificationRequest {
    /**
     * Kept as a String with no parsing or format check in this class, so whatever text is set is
     * what the field holds.
     */
    @SerializedName("cardNumberLong")
    private String cardNumberLong;
    @SerializedName("methodOfVerification")
    private String methodOfVerification;
    /**
     * The key is tokenId with a lowercase d, while TerminateCardRequest uses tokenID, and Gson
     * matches keys case-sensitively.
     */
    @SerializedName("tokenId")
    private String tokenId;
    public static final String SERIALIZED_NAME_CARD_NUMBER_LONG = "cardNumberLong";
    public static final String SERIALIZED_NAME_METHOD_OF_VERIFICATION = "methodOfVerification";
    public static final String SERIALIZED_NAME_TOKEN_ID = "tokenId";

    public UpdateVerificationRequest cardNumberLong(String cardNumberLong) {
        this.cardNumberLong = cardNumberLong;
        return this;
    }

    public String getCardNumberLong() {
        return this.cardNumberLong;
    }

    public String getMethodOfVerification() {
        return this.methodOfVerification;
    }

    public String getTokenId() {
        return this.tokenId;
    }

    public void setCardNumberLong(String cardNumberLong) {
        this.cardNumberLong = cardNumberLong;
    }

    public void setMethodOfVerification(String methodOfVerification) {
        this.methodOfVerification = methodOfVerification;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public UpdateVerificationRequest methodOfVerification(String methodOfVerification) {
        this.methodOfVerification = methodOfVerification;
        return this;
    }

    public UpdateVerificationRequest tokenId(String tokenId) {
        this.tokenId = tokenId;
        return this;
    }

    /**
     * Adds four spaces after each newline so a multi-line value indents beneath its label; null
     * becomes the text null.
     */
    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && UpdateVerificationRequest.class == o.getClass()) {
                UpdateVerificationRequest updateVerificationRequest = (UpdateVerificationRequest)o;
                // Compares all three fields null-safely; a request whose method is null differs
                // from one whose method is an empty string.
                if(!Objects.equals(this.tokenId, updateVerificationRequest.tokenId) || !Objects.equals(this.cardNumberLong, updateVerificationRequest.cardNumberLong) || !Objects.equals(this.methodOfVerification, updateVerificationRequest.methodOfVerification)) {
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
        // Uses the same fields as equals, so equal requests hash alike; changing any field through
        // a setter changes the hash.
        return Objects.hash(new Object[]{this.tokenId, this.cardNumberLong, this.methodOfVerification});
    }

    @Override
    public String toString() {
        return "class UpdateVerificationRequest {\n    tokenId: " + toIndentedString(this.tokenId) + "\n    cardNumberLong: " + toIndentedString(this.cardNumberLong) + "\n    methodOfVerification: " + toIndentedString(this.methodOfVerification) + "\n}";
    }
}
