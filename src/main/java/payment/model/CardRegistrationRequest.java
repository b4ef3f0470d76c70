package payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * Registers a physical card: the card read from the chip and the signed token for the cards.
 */
public class CardRegistrationRequest {
    @SerializedName("card")
    private AppPaymentCard card;
    @SerializedName("signedTokenForCards")
    private SignedTokenForCards signedTokenForCards;

    public CardRegistrationRequest card(AppPaymentCard card) {
        this.card = card;
        return this;
    }

    public CardRegistrationRequest signedTokenForCards(SignedTokenForCards signedTokenForCards) {
        this.signedTokenForCards = signedTokenForCards;
        return this;
    }
}
