/*
 * Gson model of one credit card as exchanged with the credit card API: getCreditcards loads a list
 * of these, and refreshCards takes such a list as its request body. Each field is a nullable
 * string bound to a fixed JSON key through its SerializedName constant. Each field can be set
 * either by a chaining method that returns this or by a plain setter. Equality, hashing and
 * toString all cover the same eight fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Creditcard {
  /**
   * The public constants hold the JSON keys, so a key can change here without renaming the Java
   * field, and other code can reuse them when reading or building JSON by hand.
   */
  public static final String SERIALIZED_NAME_ID = "id";
  @SerializedName(SERIALIZED_NAME_ID)
  private String id;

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

  public static final String SERIALIZED_NAME_IMAGE_URL = "imageUrl";
  @SerializedName(SERIALIZED_NAME_IMAGE_URL)
  private String imageUrl;

  public static final String SERIALIZED_NAME_PRICING = "pricing";
  @SerializedName(SERIALIZED_NAME_PRICING)
  private String pricing;

  /**
   * Chaining form of the setter: new Creditcard().id("7").cardType("x") sets both fields on one
   * instance and returns that same instance, not a copy.
   */
  public Creditcard accountnumber(String accountnumber) {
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


  public Creditcard bankidentifier(String bankidentifier) {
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


  public Creditcard cardType(String cardType) {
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


  public Creditcard cardnumber(String cardnumber) {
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


  public Creditcard expiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
    return this;
  }

   /**
   * Get expiryDate
   * @return expiryDate
  */
  public String getExpiryDate() {
    return expiryDate;
  }


  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }


  public Creditcard id(String id) {
    this.id = id;
    return this;
  }

   /**
   * Get id
   * @return id
  */
  public String getId() {
    return id;
  }


  public void setId(String id) {
    this.id = id;
  }


  public Creditcard imageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    return this;
  }

   /**
   * Get imageUrl
   * @return imageUrl
  */
  public String getImageUrl() {
    return imageUrl;
  }


  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }


  public Creditcard pricing(String pricing) {
    this.pricing = pricing;
    return this;
  }

   /**
   * Get pricing
   * @return pricing
  */
  public String getPricing() {
    return pricing;
  }


  public void setPricing(String pricing) {
    this.pricing = pricing;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes instead of using instanceof makes this method return false for a
    // subclass instance, even when all its fields match.
    if (o == null || Creditcard.class != o.getClass()) {
      return false;
    }
    Creditcard creditcard = (Creditcard) o;
    // Objects.equals treats two nulls as equal, so two new cards with no fields set compare equal,
    // while a single differing field such as pricing makes two cards unequal even when their ids
    // match.
    return Objects.equals(this.id, creditcard.id) &&
        Objects.equals(this.bankidentifier, creditcard.bankidentifier) &&
        Objects.equals(this.cardnumber, creditcard.cardnumber) &&
        Objects.equals(this.accountnumber, creditcard.accountnumber) &&
        Objects.equals(this.cardType, creditcard.cardType) &&
        Objects.equals(this.expiryDate, creditcard.expiryDate) &&
        Objects.equals(this.imageUrl, creditcard.imageUrl) &&
        Objects.equals(this.pricing, creditcard.pricing);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares, so equal cards always share a hash code
    // and can be used in hash-based collections; a null field contributes zero.
    return Objects.hash(id, bankidentifier, cardnumber, accountnumber, cardType, expiryDate, imageUrl, pricing);
  }


  /**
   * Indents the continuation lines of a multi-line value by four spaces so they stay aligned under
   * their field: a value of a, newline, b prints as a, newline, four spaces, b. A null value
   * prints as the text null.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public String toString() {
    // Prints each field on its own line in declaration order, card number and account number
    // included exactly as stored, and shows any unset field as null.
    StringBuilder sb = new StringBuilder();
    sb.append("class Creditcard {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    bankidentifier: ").append(toIndentedString(bankidentifier)).append("\n");
    sb.append("    cardnumber: ").append(toIndentedString(cardnumber)).append("\n");
    sb.append("    accountnumber: ").append(toIndentedString(accountnumber)).append("\n");
    sb.append("    cardType: ").append(toIndentedString(cardType)).append("\n");
    sb.append("    expiryDate: ").append(toIndentedString(expiryDate)).append("\n");
    sb.append("    imageUrl: ").append(toIndentedString(imageUrl)).append("\n");
    sb.append("    pricing: ").append(toIndentedString(pricing)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
