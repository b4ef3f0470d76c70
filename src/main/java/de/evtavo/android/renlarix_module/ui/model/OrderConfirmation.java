package de.evtavo.android.renlarix_module.ui.model;

/**
 * The transaction id of an order, restore or termination that still needs its TAN confirmation.
 */
public class OrderConfirmation {
    private String transactionID;

    public OrderConfirmation(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
