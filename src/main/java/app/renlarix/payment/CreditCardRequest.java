/*
 * Copies a credit card's identifiers, number, type and expiry at construction, then extractDTO
 * merges them with the inherited client, cloud, registration and device fields into a
 * CreditcardOrder. Device information must be set through BaseRequest first, because extractDTO
 * dereferences it.
 */
package app.renlarix.payment;

import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import bratevex.model.CreditcardOrder;

public class CreditCardRequest extends BaseRequest {
   
	private String authMode;
    private String accountnumber;
    private String bankidentifier;
    private String cardnumber;
    private String cardType;
    private String creditcardId;
    private String expiryDate;
    /**
     * Not part of the order DTO; only the getter and setter use it.
     */
    private String transactionId;

    public CreditCardRequest(CreditCard creditCard, String authMode) {
        creditcardId = creditCard.getProductId();
        bankidentifier = creditCard.getBankidentifier();
        accountnumber = creditCard.getAccountNumber();
        cardnumber = creditCard.getCardNumber();
        // Stores only the id string of the card's type.
        cardType = creditCard.getCardtype().getId();
        expiryDate = creditCard.getExpiryDate();
        this.authMode = authMode;
    }
    
    /**
     * Unlike the bratevex order, device data is sent as one string, with manufacturer and model
     * joined by " - ", so manufacturer "A" with model "B" becomes "A - B"; a null part appears as
     * "null", and the Android version and rooted flag are not sent.
     */
    public CreditcardOrder extractDTO() {
    	CreditcardOrder dto = new CreditcardOrder()
				.creditcardId(creditcardId)
				.bankidentifier(bankidentifier)
				.accountnumber(accountnumber)
				.cardnumber(cardnumber)
				.cardType(cardType)
				.expiryDate(expiryDate)
				.clientId(clientId)
				.cloudId(cloudId)
				.registrationCode(registrationCode)
				.deviceInformation(deviceInformation.getDeviceManufacturer() + " - " + deviceInformation.getDeviceModell())
				.authMode(authMode);
    	
    	return dto;
    }
    
    public String getAccountNumber() {
        return accountnumber;
    }

    public String getBankidentifier() {
        return bankidentifier;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public String getCardtype() {
        return cardType;
    }

    public String getCreditcardId() {
        return creditcardId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

}
