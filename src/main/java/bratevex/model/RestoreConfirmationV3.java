/*
 * Holds eight Gson-mapped fields: a token, current and previous card numbers, blz, an expiry date,
 * an account number, an image URL string and an optional nested ErrorResponse. Fields are set
 * through void setters or chained fluent methods and read through getters. equals, hashCode and
 * toString each cover all eight fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RestoreConfirmationV3 {
	public static final String SERIALIZED_NAME_TOKEN_I_D = "tokenID";
	@SerializedName("tokenID")
	private String tokenID;

	public static final String SERIALIZED_NAME_CARD_NUMBER_LONG = "cardNumberLong";
	@SerializedName("cardNumberLong")
	private String cardNumberLong;

	/**
	 * Independent of cardNumberLong. Nothing here links or checks the two, so each must be set on
	 * its own.
	 */
	public static final String SERIALIZED_NAME_LAST_CARD_NUMBER_LONG = "lastCardNumberLong";
	@SerializedName("lastCardNumberLong")
	private String lastCardNumberLong;

	public static final String SERIALIZED_NAME_BLZ = "blz";
	@SerializedName("blz")
	private String blz;

	public static final String SERIALIZED_NAME_EXPIRY_DATE = "expiryDate";
	@SerializedName("expiryDate")
	private String expiryDate;

	public static final String SERIALIZED_NAME_ACCOUNT_NUMBER = "accountNumber";
	@SerializedName("accountNumber")
	private String accountNumber;

	/**
	 * Kept as a plain String, with no URL parsing or validation on set or read.
	 */
	public static final String SERIALIZED_NAME_CARD_IMAGE_URL = "cardImageUrl";
	@SerializedName("cardImageUrl")
	private String cardImageUrl;

	/**
	 * A nested object rather than a string, so equality, hashing and toString of this class also
	 * depend on ErrorResponse's own implementations.
	 */
	public static final String SERIALIZED_NAME_ERROR_RESPONSE = "errorResponse";
	@SerializedName("errorResponse")
	private ErrorResponse errorResponse;

	/**
	 * Leaves all fields null, including errorResponse, so anything not supplied reads back as
	 * null.
	 */
	public RestoreConfirmationV3() {
	}

	public RestoreConfirmationV3 accountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
		return this;
	}

	public RestoreConfirmationV3 blz(String blz) {
		this.blz = blz;
		return this;
	}

	public RestoreConfirmationV3 cardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
		return this;
	}

	public RestoreConfirmationV3 cardNumberLong(String cardNumberLong) {
		this.cardNumberLong = cardNumberLong;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Exact class match: subclasses are never equal, and neither is a RestoreBratevexV3
		// holding the same tokenID and cardNumberLong.
		if (o == null || RestoreConfirmationV3.class != o.getClass()) {
			return false;
		}
		RestoreConfirmationV3 restoreConfirmationV3 = (RestoreConfirmationV3) o;
		// Each field goes through Objects.equals, so nulls match each other. Two confirmations
		// with identical card data are unequal when one carries an errorResponse and the other has
		// null.
		return Objects.equals(this.tokenID, restoreConfirmationV3.tokenID)
				&& Objects.equals(this.cardNumberLong, restoreConfirmationV3.cardNumberLong)
				&& Objects.equals(this.lastCardNumberLong, restoreConfirmationV3.lastCardNumberLong)
				&& Objects.equals(this.blz, restoreConfirmationV3.blz)
				&& Objects.equals(this.expiryDate, restoreConfirmationV3.expiryDate)
				&& Objects.equals(this.accountNumber, restoreConfirmationV3.accountNumber)
				&& Objects.equals(this.cardImageUrl, restoreConfirmationV3.cardImageUrl)
				&& Objects.equals(this.errorResponse, restoreConfirmationV3.errorResponse);
	}

	public RestoreConfirmationV3 errorResponse(ErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
		return this;
	}

	public RestoreConfirmationV3 expiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
		return this;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getBlz() {
		return blz;
	}

	public String getCardImageUrl() {
		return cardImageUrl;
	}

	public String getCardNumberLong() {
		return cardNumberLong;
	}

	public ErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getLastCardNumberLong() {
		return lastCardNumberLong;
	}

	public String getTokenID() {
		return tokenID;
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields that equals compares, so equal objects hash alike. Changing
		// a field after inserting the object into a hash-based collection makes it unfindable
		// there.
		return Objects.hash(tokenID, cardNumberLong, lastCardNumberLong, blz, expiryDate, accountNumber, cardImageUrl,
				errorResponse);
	}

	public RestoreConfirmationV3 lastCardNumberLong(String lastCardNumberLong) {
		this.lastCardNumberLong = lastCardNumberLong;
		return this;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setBlz(String blz) {
		this.blz = blz;
	}

	public void setCardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
	}

	public void setCardNumberLong(String cardNumberLong) {
		this.cardNumberLong = cardNumberLong;
	}

	public void setErrorResponse(ErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setLastCardNumberLong(String lastCardNumberLong) {
		this.lastCardNumberLong = lastCardNumberLong;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class RestoreConfirmationV3 {\n");
		sb.append("    tokenID: ").append(toIndentedString(tokenID)).append("\n");
		sb.append("    cardNumberLong: ").append(toIndentedString(cardNumberLong)).append("\n");
		sb.append("    lastCardNumberLong: ").append(toIndentedString(lastCardNumberLong)).append("\n");
		sb.append("    blz: ").append(toIndentedString(blz)).append("\n");
		sb.append("    expiryDate: ").append(toIndentedString(expiryDate)).append("\n");
		sb.append("    accountNumber: ").append(toIndentedString(accountNumber)).append("\n");
		sb.append("    cardImageUrl: ").append(toIndentedString(cardImageUrl)).append("\n");
		// The nested ErrorResponse text passes through toIndentedString, so its lines shift four
		// spaces to sit under this label.
		sb.append("    errorResponse: ").append(toIndentedString(errorResponse)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	public RestoreConfirmationV3 tokenID(String tokenID) {
		this.tokenID = tokenID;
		return this;
	}

	/**
	 * Shifts each line after the first four spaces right. For example, "a\nb" becomes "a\n    b",
	 * and a null field prints as the word null.
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
