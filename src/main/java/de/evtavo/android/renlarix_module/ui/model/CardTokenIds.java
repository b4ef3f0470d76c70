/*
 * Pairs a card ID with a token ID; both are set in the constructor and only read afterwards.
 */
package de.evtavo.android.renlarix_module.ui.model;

public class CardTokenIds {
    private String cardID;
    private String tokenID;

    public CardTokenIds(String cardID, String tokenID) {
        this.cardID = cardID;
        this.tokenID = tokenID;
    }

    public String getCardID() {
        return cardID;
    }

    public String getTokenID() {
        return tokenID;
    }
}
