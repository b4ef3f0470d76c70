/*
 * Gson model of one entry in the list that refreshCards returns. An entry pairs a card id, under
 * the same JSON key id as in Creditcard, with a refreshed card number, expiry date and image URL
 * plus an isUpdated flag. Each field can be set by a chaining method that returns this or by a
 * plain setter. Equality, hashing and toString span all five fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CreditcardUpdate {
  public static final String SERIALIZED_NAME_ID = "id";
  @SerializedName(SERIALIZED_NAME_ID)
  private String id;

  public static final String SERIALIZED_NAME_CARDNUMBER = "cardnumber";
  @SerializedName(SERIALIZED_NAME_CARDNUMBER)
  private String cardnumber;

  public static final String SERIALIZED_NAME_EXPIRY_DATE = "expiryDate";
  @SerializedName(SERIALIZED_NAME_EXPIRY_DATE)
  private String expiryDate;

  public static final String SERIALIZED_NAME_IMAGE_URL = "imageUrl";
  @SerializedName(SERIALIZED_NAME_IMAGE_URL)
  private String imageUrl;

  /**
   * isUpdated is a boxed Boolean, so it has three states: true, false, and null when the JSON
   * leaves the key out. Unboxing it straight into a boolean throws NullPointerException when it is
   * null.
   */
  public static final String SERIALIZED_NAME_IS_UPDATED = "isUpdated";
  @SerializedName(SERIALIZED_NAME_IS_UPDATED)
  private Boolean isUpdated;

  public CreditcardUpdate cardnumber(String cardnumber) {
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


  public CreditcardUpdate expiryDate(String expiryDate) {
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


  public CreditcardUpdate id(String id) {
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


  public CreditcardUpdate imageUrl(String imageUrl) {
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


  /**
   * Chaining setter: new CreditcardUpdate().id("7").isUpdated(true) autoboxes true and returns the
   * same instance.
   */
  public CreditcardUpdate isUpdated(Boolean isUpdated) {
    this.isUpdated = isUpdated;
    return this;
  }

   /**
   * Get isUpdated
   * @return isUpdated
  */
  public Boolean getIsUpdated() {
    return isUpdated;
  }


  public void setIsUpdated(Boolean isUpdated) {
    this.isUpdated = isUpdated;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes makes this method return false for a subclass instance.
    if (o == null || CreditcardUpdate.class != o.getClass()) {
      return false;
    }
    CreditcardUpdate creditcardUpdate = (CreditcardUpdate) o;
    // Objects.equals compares the Boolean flag by value, so Boolean.TRUE matches a separately
    // boxed true, and two null flags also match.
    return Objects.equals(this.id, creditcardUpdate.id) &&
        Objects.equals(this.cardnumber, creditcardUpdate.cardnumber) &&
        Objects.equals(this.expiryDate, creditcardUpdate.expiryDate) &&
        Objects.equals(this.imageUrl, creditcardUpdate.imageUrl) &&
        Objects.equals(this.isUpdated, creditcardUpdate.isUpdated);
  }

  @Override
  public int hashCode() {
    // Uses the same five fields as equals, in the same order; a null isUpdated contributes zero,
    // while true and false hash as Boolean defines.
    return Objects.hash(id, cardnumber, expiryDate, imageUrl, isUpdated);
  }


  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents continuation lines of multi-line values by four spaces; null prints as the text
    // null, and the flag prints as true or false.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreditcardUpdate {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    cardnumber: ").append(toIndentedString(cardnumber)).append("\n");
    sb.append("    expiryDate: ").append(toIndentedString(expiryDate)).append("\n");
    sb.append("    imageUrl: ").append(toIndentedString(imageUrl)).append("\n");
    sb.append("    isUpdated: ").append(toIndentedString(isUpdated)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
