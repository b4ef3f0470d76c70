/*
 * Collects the data for a bratevex order from a payment card and optional card details, then
 * extractDTO copies it, together with the inherited client, device and app fields, into a
 * BratevexOrder. The BaseRequest setters must be called before extractDTO, since it reads
 * deviceInformation without a null check.
 */
package app.renlarix.payment;

import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import bratevex.model.BratevexOrder;

public class BrateVexRequest extends BaseRequest {

	/**
	 * Used only by getTransactionId and setTransactionId; extractDTO does not send it.
	 */
	private String transactionId;

	/**
	 * Every bratevex order is sent with CDCVM as its method of verification, whatever authMode is.
	 */
	private static final String METHOD_OF_VERIFICATION = PaymentCard.AuthenticationMethod.CDCVM.getSystemValue();
	private String authMode;

	private String productId;
	private String accountNumber;

	/**
	 * True exactly when card details were supplied; with the two-argument constructor it is false
	 * and the three card numbers stay null.
	 */
	private boolean usePin;
	private String cardNumberLong;
	private String techCardNumberOne;
	private String techCardNumberTwo;

	public BrateVexRequest(PaymentCard paymentCard, String authMode) {
		// Delegates with null card details, so the order is built without a PIN and without card
		// numbers.
		this(paymentCard, null, authMode);
	}

	public BrateVexRequest(PaymentCard paymentcard, CardDetails cardDetails, String authMode) {
		productId = paymentcard.getProductId();
		accountNumber = paymentcard.getAccountNumber();
		this.authMode = authMode;

		if (cardDetails == null) {
			usePin = false;
		} else {
			usePin = true;
			cardNumberLong = cardDetails.getCardNumberLong();
			techCardNumberOne = cardDetails.getTechCardNumberOne();
			techCardNumberTwo = cardDetails.getTechCardNumberTwo();
		}
	}

	/**
	 * Each call builds a new order from the current field values; the optional card numbers pass
	 * through as null when usePin is false.
	 */
	public BratevexOrder extractDTO() {
		BratevexOrder devInfo = new BratevexOrder()
				.productId(productId)
				.accountNumber(accountNumber)
				.usePin(usePin)
				.cardNumberLong(cardNumberLong)
				.techCardNumberOne(techCardNumberOne)
				.techCardNumberTwo(techCardNumberTwo)
				.clientId(clientId)
				.cloudId(cloudId)
				.registrationCode(registrationCode)
				.deviceManufacturer(deviceInformation.getDeviceManufacturer())
				.deviceModell(deviceInformation.getDeviceModell())
				.rooted(deviceInformation.isRooted())
				.androidVersion(deviceInformation.getAndroidVersion())
				.appVersion(appVersion)
				.methodOfVerification(METHOD_OF_VERIFICATION)
				.authMode(authMode);
		
		return devInfo;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getProductId() {
		return productId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
