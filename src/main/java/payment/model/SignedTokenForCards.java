package payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed token for the client's cards, sent inside a registration.
 */
public class SignedTokenForCards {
    @SerializedName("token")
    private String token;

    public SignedTokenForCards token(String token) {
        this.token = token;
        return this;
    }
}
