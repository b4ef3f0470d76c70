/*
 * Holds the display values of one card order: product name, card and account owner names, pricing,
 * expiry date, IBAN and a list of DocumentInfo entries. An instance is either created empty and
 * filled through the setters, or copied in one step from a ProductOrderDetails. In the copy, each
 * Document of the source is wrapped into a DocumentInfo, in the same order.
 */
package de.evtavo.android.renlarix_module.ui.model;

import bratevex.model.Document;
import bratevex.model.ProductOrderDetails;

import java.util.ArrayList;
import java.util.List;

public class CardDetails2 {
    private String productName;
    private String cardOwnerName;
    private String accountOwnerName;
    private String pricing;
    private String expiryDate;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or replace the
     * list directly. It stays null until setDocuments or the copying constructor fills it.
     */
    List<DocumentInfo> documents;
    private String iban;

    public CardDetails2() {

    }

    /**
     * Wraps each Document into its own DocumentInfo and keeps the order. An empty input gives an
     * empty list, and a null input throws NullPointerException in the loop.
     */
    private List<DocumentInfo> getDocuments(List<Document> documents) {
        List<DocumentInfo> result = new ArrayList<>();
        for (Document doc: documents) {
            result.add(new DocumentInfo(doc));
        }
        return result;
    }

    public String getAccountOwnerName() {
        return accountOwnerName;
    }

    public String getCardOwnerName() {
        return cardOwnerName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getIban() {
        return iban;
    }

    public String getPricing() {
        return pricing;
    }

    public String getProductName() {
        return productName;
    }

    public void setAccountOwnerName(String accountOwnerName) {
        this.accountOwnerName = accountOwnerName;
    }

    public void setCardOwnerName(String cardOwnerName) {
        this.cardOwnerName = cardOwnerName;
    }

    public void setDocuments(List<DocumentInfo> documents) {
        this.documents = documents;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setPricing(String pricing) {
        this.pricing = pricing;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Copies every value from the order details, which must not be null. The documents end up in a
     * new list, so later changes to the source's document list do not reach this object.
     */
    public CardDetails2(ProductOrderDetails cardDetails) {
        this.productName = cardDetails.getProductName();
        this.cardOwnerName = cardDetails.getCardOwnerName();
        this.accountOwnerName = cardDetails.getAccountOwnerName();
        this.pricing = cardDetails.getPricing();
        this.expiryDate = cardDetails.getExpiryDate();
        this.documents = getDocuments(cardDetails.getDocuments());
        this.iban = cardDetails.getIban();
    }

    public List<DocumentInfo> getDocuments() {
        return documents;
    }
}
