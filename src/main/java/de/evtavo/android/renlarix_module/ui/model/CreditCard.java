/*
 * A credit card model built on PaymentCard. It also keeps a display form of the expiry date and a
 * price, and extractDTO turns it into the Creditcard DTO.
 */
package de.evtavo.android.renlarix_module.ui.model;

import com.google.gson.GsonBuilder;

import bratevex.model.Creditcard;
import app.renlarix.payment.CardType;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.util.ConversionUtils;

import java.io.Serializable;

/**
 * Model class for credit card details.
 *
 */
public class CreditCard extends PaymentCard implements Serializable {

    private String formattedExpiryDate;

    public CreditCard(String productId, String bankIdentifier, String accountNumber, String cardNumber, CardType cardType, String cardHolderName, String expiryDate, String price, String cardImageUrl) {
        super(cardType, productId, bankIdentifier, accountNumber, cardNumber, cardHolderName, expiryDate, cardImageUrl);

        // Computed once here from the raw expiry date, using ConversionUtils.getTrailingSegment.
        formattedExpiryDate = ConversionUtils.getTrailingSegment(expiryDate, true);
        setPrice(price);
    }

    public Creditcard extractDTO(String baseUrl) {
        // A null or empty account number throws IllegalArgumentException before any DTO is built.
        if (getAccountNumber() == null || getAccountNumber().isEmpty()) {
            //AccountNumber is not optional for creditcards!
            throw new IllegalArgumentException("AccountNumber for creditcard is empty!");
        }
        // imagePath is null when either baseUrl or the card image URL is null. Only when both are
        // present is it computed with UiHelper.substringAfter.
        String imagePath = baseUrl != null ? getCardImageUrl() != null ? UiHelper.substringAfter(baseUrl, getCardImageUrl()) : null : null;
        return new Creditcard()
                .id(this.getProductId())
                .bankidentifier(this.getBankidentifier())
                .accountnumber(this.getAccountNumber())
                .cardnumber(this.getCardNumber())
                .cardType(this.getCardtype().getId())
                .expiryDate(this.getExpiryDate())
                .pricing(this.getPrice())
                .imageUrl(imagePath);
    }

    public String getFormattedExpiryDate() {
        return formattedExpiryDate;
    }

    @Override
    public String toJsonString() {
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * Only the card number is set here; formattedExpiryDate stays null and setPrice is not called.
     */
    public CreditCard(String cardNumber) {
        setCardNumber(cardNumber);
    }

}
