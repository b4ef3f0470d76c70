/*
 * Read-only holder for one card's id, number, expiry date, image URL and updated flag. All values
 * are set once in the constructor and only read back through getters, with no validation or null
 * checks.
 */
package de.evtavo.android.renlarix_module.ui.model;

public class CardInfo {

    private String id;
    private String cardnumber;
    private String expiryDate;
    private String imageUrl;
    private boolean isUpdated;

    public CardInfo(String id, String cardnumber, String expiryDate, String imageUrl, boolean isUpdated) {

        this.id = id;
        this.cardnumber = cardnumber;
        this.expiryDate = expiryDate;
        this.imageUrl = imageUrl;
        this.isUpdated = isUpdated;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isUpdated() {
        return isUpdated;
    }
}
