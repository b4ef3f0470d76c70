package payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a card registration: whether the card is valid, and the card it knows.
 */
public class CardRegistrationResponse {
    @SerializedName("valid")
    private Boolean valid;
    @SerializedName("card")
    private AppPaymentCard card;

    public Boolean getValid() {
        return valid;
    }

    public AppPaymentCard getCard() {
        return card;
    }
}
