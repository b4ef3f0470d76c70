/*
 * Carries a card ID, a token ID and an auth mode as strings mapped to JSON keys by
 * @SerializedName. Callers fill it through either the void setters or the chaining methods that
 * return this. equals, hashCode and toString cover the same three fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class TerminateCardRequest {
    /**
     * The key is tokenID with a capital ID. Gson matches keys case-sensitively, so JSON using
     * tokenId, as UpdateVerificationRequest does, would not fill this field.
     */
    @SerializedName("tokenID")
    private String tokenID;
    @SerializedName("authMode")
    private String authMode;
    @SerializedName("cardID")
    private String cardID;
    /**
     * These constants repeat the annotation literals rather than feeding them, so renaming a key
     * means changing both places.
     */
    public static final String SERIALIZED_NAME_TOKEN_I_D = "tokenID";
    public static final String SERIALIZED_NAME_AUTH_MODE = "authMode";
    public static final String SERIALIZED_NAME_CARD_I_D = "cardID";

    public TerminateCardRequest authMode(String authMode) {
        this.authMode = authMode;
        return this;
    }

    public TerminateCardRequest cardID(String cardID) {
        this.cardID = cardID;
        return this;
    }

    public String getAuthMode() {
        return this.authMode;
    }

    public String getCardID() {
        return this.cardID;
    }

    public String getTokenID() {
        return this.tokenID;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public TerminateCardRequest tokenID(String tokenID) {
        this.tokenID = tokenID;
        return this;
    }

    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            // Compares with getClass rather than instanceof, so a subclass instance never compares
            // equal.
            if(o != null && TerminateCardRequest.class == o.getClass()) {
                TerminateCardRequest terminateCardRequest = (TerminateCardRequest)o;
                if(!Objects.equals(this.cardID, terminateCardRequest.cardID) || !Objects.equals(this.tokenID, terminateCardRequest.tokenID) || !Objects.equals(this.authMode, terminateCardRequest.authMode)) {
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
        // The field order here fixes the hash value; with all three fields null it is 29791, which
        // is 31 cubed. Keep the field set identical to the one equals checks.
        return Objects.hash(new Object[]{this.cardID, this.tokenID, this.authMode});
    }

    @Override
    public String toString() {
        return "class TerminateCardRequest {\n    cardID: " + toIndentedString(this.cardID) + "\n    tokenID: " + toIndentedString(this.tokenID) + "\n    authMode: " + toIndentedString(this.authMode) + "\n}";
    }
}
