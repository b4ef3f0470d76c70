/*
 * Gson request body for a credit card order, which orderProduct sends and answers with a
 * Transaction for the later confirmOrder step. It shares five JSON keys with Creditcard:
 * bankidentifier, cardnumber, accountnumber, cardType and expiryDate. It names the card id
 * creditcardId instead of id and adds cloudId, clientId, registrationCode, deviceInformation and
 * authMode. Every field is a nullable string set by either a chaining method that returns this or
 * a plain setter; equality, hashing and toString cover all eleven fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CreditcardOrder {
  /**
   * The JSON key here is creditcardId, and no field of this class is bound to the key id, so
   * copying a Creditcard into an order means moving its id value into this field.
   */
  public static final String SERIALIZED_NAME_CREDITCARD_ID = "creditcardId";
  @SerializedName(SERIALIZED_NAME_CREDITCARD_ID)
  private String creditcardId;

  public static final String SERIALIZED_NAME_BANKIDENTIFIER = "bankidentifier";
  @SerializedName(SERIALIZED_NAME_BANKIDENTIFIER)
  private String bankidentifier;

  public static final String SERIALIZED_NAME_CARDNUMBER = "cardnumber";
  @SerializedName(SERIALIZED_NAME_CARDNUMBER)
  private String cardnumber;

  public static final String SERIALIZED_NAME_ACCOUNTNUMBER = "accountnumber";
  @SerializedName(SERIALIZED_NAME_ACCOUNTNUMBER)
  private String accountnumber;

  public static final String SERIALIZED_NAME_CARD_TYPE = "cardType";
  @SerializedName(SERIALIZED_NAME_CARD_TYPE)
  private String cardType;

  public static final String SERIALIZED_NAME_EXPIRY_DATE = "expiryDate";
  @SerializedName(SERIALIZED_NAME_EXPIRY_DATE)
  private String expiryDate;

  public static final String SERIALIZED_NAME_CLOUD_ID = "cloudId";
  @SerializedName(SERIALIZED_NAME_CLOUD_ID)
  private String cloudId;

  public static final String SERIALIZED_NAME_CLIENT_ID = "clientId";
  @SerializedName(SERIALIZED_NAME_CLIENT_ID)
  private String clientId;

  /**
   * Neither this field nor deviceInformation or authMode is checked for format or presence;
   * whatever string is set, including null, is what Gson serializes.
   */
  public static final String SERIALIZED_NAME_REGISTRATION_CODE = "registrationCode";
  @SerializedName(SERIALIZED_NAME_REGISTRATION_CODE)
  private String registrationCode;

  public static final String SERIALIZED_NAME_DEVICE_INFORMATION = "deviceInformation";
  @SerializedName(SERIALIZED_NAME_DEVICE_INFORMATION)
  private String deviceInformation;

  public static final String SERIALIZED_NAME_AUTH_MODE = "authMode";
  @SerializedName(SERIALIZED_NAME_AUTH_MODE)
  private String authMode;

  /**
   * The chaining setters appear in a different order from the field declarations and toString.
   * Each one assigns its field and returns the same instance, so an order can be built as new
   * CreditcardOrder().creditcardId("7").authMode("x").
   */
  public CreditcardOrder authMode(String authMode) {
    this.authMode = authMode;
    return this;
  }

   /**
   * Get authMode
   * @return authMode
  */
  public String getAuthMode() {
    return authMode;
  }


  /**
   * Writes the same field as authMode(String); the two differ only in that this one returns
   * nothing.
   */
  public void setAuthMode(String authMode) {
    this.authMode = authMode;
  }


  public CreditcardOrder accountnumber(String accountnumber) {
    this.accountnumber = accountnumber;
    return this;
  }

   /**
   * Get accountnumber
   * @return accountnumber
  */
  public String getAccountnumber() {
    return accountnumber;
  }


  public void setAccountnumber(String accountnumber) {
    this.accountnumber = accountnumber;
  }


  public CreditcardOrder bankidentifier(String bankidentifier) {
    this.bankidentifier = bankidentifier;
    return this;
  }

   /**
   * Get bankidentifier
   * @return bankidentifier
  */
  public String getBankidentifier() {
    return bankidentifier;
  }


  public void setBankidentifier(String bankidentifier) {
    this.bankidentifier = bankidentifier;
  }


  public CreditcardOrder cardType(String cardType) {
    this.cardType = cardType;
    return this;
  }

   /**
   * Get cardType
   * @return cardType
  */
  public String getCardType() {
    return cardType;
  }


  public void setCardType(String cardType) {
    this.cardType = cardType;
  }


  public CreditcardOrder cardnumber(String cardnumber) {
    this.cardnumber = cardnumber;
    return this;
  }

   /**
   * Get cardnumber
   * @return cardnumber
  */
  public String getCardnumber() {
    return cardnumber;
  }


  public void setCardnumber(String cardnumber) {
    this.cardnumber = cardnumber;
  }


  public CreditcardOrder clientId(String clientId) {
    this.clientId = clientId;
    return this;
  }

   /**
   * Get clientId
   * @return clientId
  */
  public String getClientId() {
    return clientId;
  }


  public void setClientId(String clientId) {
    this.clientId = clientId;
  }


  public CreditcardOrder cloudId(String cloudId) {
    this.cloudId = cloudId;
    return this;
  }

   /**
   * Get cloudId
   * @return cloudId
  */
  public String getCloudId() {
    return cloudId;
  }


  public void setCloudId(String cloudId) {
    this.cloudId = cloudId;
  }


  public CreditcardOrder creditcardId(String creditcardId) {
    this.creditcardId = creditcardId;
    return this;
  }

   /**
   * Get creditcardId
   * @return creditcardId
  */
  public String getCreditcardId() {
    return creditcardId;
  }


  public void setCreditcardId(String creditcardId) {
    this.creditcardId = creditcardId;
  }


  public CreditcardOrder deviceInformation(String deviceInformation) {
    this.deviceInformation = deviceInformation;
    return this;
  }

   /**
   * Get deviceInformation
   * @return deviceInformation
  */
  public String getDeviceInformation() {
    return deviceInformation;
  }


  public void setDeviceInformation(String deviceInformation) {
    this.deviceInformation = deviceInformation;
  }


  /**
   * The expiry date is kept as an opaque string; this class neither parses nor validates its
   * format.
   */
  public CreditcardOrder expiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
    return this;
  }

   /**
   * Expiry date of the credit card
   * @return expiryDate
  */
  public String getExpiryDate() {
    return expiryDate;
  }


  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }


  public CreditcardOrder registrationCode(String registrationCode) {
    this.registrationCode = registrationCode;
    return this;
  }

   /**
   * Get registrationCode
   * @return registrationCode
  */
  public String getRegistrationCode() {
    return registrationCode;
  }


  public void setRegistrationCode(String registrationCode) {
    this.registrationCode = registrationCode;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes makes this method return false for a subclass instance, even with
    // the same eleven values.
    if (o == null || CreditcardOrder.class != o.getClass()) {
      return false;
    }
    CreditcardOrder creditcardOrder = (CreditcardOrder) o;
    // All eleven fields must match, with two nulls counting as equal, so two orders that differ
    // only in deviceInformation are not equal.
    return Objects.equals(this.creditcardId, creditcardOrder.creditcardId) &&
        Objects.equals(this.bankidentifier, creditcardOrder.bankidentifier) &&
        Objects.equals(this.cardnumber, creditcardOrder.cardnumber) &&
        Objects.equals(this.accountnumber, creditcardOrder.accountnumber) &&
        Objects.equals(this.cardType, creditcardOrder.cardType) &&
        Objects.equals(this.expiryDate, creditcardOrder.expiryDate) &&
        Objects.equals(this.cloudId, creditcardOrder.cloudId) &&
        Objects.equals(this.clientId, creditcardOrder.clientId) &&
        Objects.equals(this.registrationCode, creditcardOrder.registrationCode) &&
        Objects.equals(this.deviceInformation, creditcardOrder.deviceInformation) &&
        Objects.equals(this.authMode, creditcardOrder.authMode);
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields in the same order as equals, so equal orders share a hash
    // code; null fields contribute zero to the combined value.
    return Objects.hash(creditcardId, bankidentifier, cardnumber, accountnumber, cardType, expiryDate, cloudId, clientId, registrationCode, deviceInformation, authMode);
  }


  /**
   * Shifts the continuation lines of a value by four spaces so nested text lines up under its
   * field; a null value becomes the text null.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public String toString() {
    // Builds one line per field in declaration order, from creditcardId to authMode, printing
    // values such as cardnumber and registrationCode exactly as set.
    StringBuilder sb = new StringBuilder();
    sb.append("class CreditcardOrder {\n");
    sb.append("    creditcardId: ").append(toIndentedString(creditcardId)).append("\n");
    sb.append("    bankidentifier: ").append(toIndentedString(bankidentifier)).append("\n");
    sb.append("    cardnumber: ").append(toIndentedString(cardnumber)).append("\n");
    sb.append("    accountnumber: ").append(toIndentedString(accountnumber)).append("\n");
    sb.append("    cardType: ").append(toIndentedString(cardType)).append("\n");
    sb.append("    expiryDate: ").append(toIndentedString(expiryDate)).append("\n");
    sb.append("    cloudId: ").append(toIndentedString(cloudId)).append("\n");
    sb.append("    clientId: ").append(toIndentedString(clientId)).append("\n");
    sb.append("    registrationCode: ").append(toIndentedString(registrationCode)).append("\n");
    sb.append("    deviceInformation: ").append(toIndentedString(deviceInformation)).append("\n");
    sb.append("    authMode: ").append(toIndentedString(authMode)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
