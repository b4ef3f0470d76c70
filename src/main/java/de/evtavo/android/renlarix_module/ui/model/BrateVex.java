package de.evtavo.android.renlarix_module.ui.model;

import app.renlarix.payment.CardType;

import java.io.Serializable;

/**
 * Model class for giro card details
 *
 */
public class BrateVex extends PaymentCard implements Serializable {

    private String accountDescription;

    /**
     * The card type is always BRATEVEX. Unlike CreditCard, no price or card image URL is passed
     * on.
     */
    public BrateVex(String productId, String bankIdentifier, String accountdescription, String accountNumber, String cardNumber, String cardHolderName, String expiryDate) {
        super(CardType.BRATEVEX, productId, bankIdentifier, accountNumber, cardNumber, cardHolderName, expiryDate);
        this.accountDescription = accountdescription;
    }

    public String getAccountDescription() {
        return accountDescription;
    }
}
