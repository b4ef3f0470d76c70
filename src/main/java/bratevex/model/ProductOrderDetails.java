/*
 * Holds eight order-detail fields as a mutable bean that Gson maps to and from JSON using the
 * @SerializedName keys. Each field can be set through a void setter or through a same-named fluent
 * method that returns this, so calls can chain in any order. equals, hashCode and toString all
 * walk the same eight fields. The documents list starts out null until a list is passed in or the
 * first item is added.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductOrderDetails {
	/**
	 * Only the literal in the annotation below decides the JSON key. This constant is a separate
	 * copy, so renaming the key means changing both.
	 */
	public static final String SERIALIZED_NAME_PRODUCT_NAME = "productName";
	@SerializedName("productName")
	private String productName;

	public static final String SERIALIZED_NAME_EXPIRY_DATE = "expiryDate";
	@SerializedName("expiryDate")
	private String expiryDate;

	public static final String SERIALIZED_NAME_PRICING = "pricing";
	@SerializedName("pricing")
	private String pricing;

	/**
	 * Boxed so that null can stand for a value that was never set or was absent from the JSON.
	 * Unboxing a null from getDocumentsDispatched into a boolean throws NullPointerException.
	 */
	public static final String SERIALIZED_NAME_DOCUMENTS_DISPATCHED = "documentsDispatched";
	@SerializedName("documentsDispatched")
	private Boolean documentsDispatched;

	/**
	 * Stays null, not empty, until documents or setDocuments supplies a list or addDocumentsItem
	 * creates one, so readers of getDocuments must handle null.
	 */
	public static final String SERIALIZED_NAME_DOCUMENTS = "documents";
	@SerializedName("documents")
	private List<Document> documents = null;

	public static final String SERIALIZED_NAME_IBAN = "iban";
	@SerializedName("iban")
	private String iban;

	public static final String SERIALIZED_NAME_ACCOUNT_OWNER_NAME = "accountOwnerName";
	@SerializedName("accountOwnerName")
	private String accountOwnerName;

	public static final String SERIALIZED_NAME_CARD_OWNER_NAME = "cardOwnerName";
	@SerializedName("cardOwnerName")
	private String cardOwnerName;

	public ProductOrderDetails() {
	}

	public ProductOrderDetails accountOwnerName(String accountOwnerName) {
		this.accountOwnerName = accountOwnerName;
		return this;
	}

	/**
	 * Creates an ArrayList on first use, then appends. A list passed in earlier through documents
	 * or setDocuments is appended to in place, so it must accept additions, and the caller sees
	 * the new item.
	 */
	public ProductOrderDetails addDocumentsItem(Document documentsItem) {
		if (this.documents == null) {
			this.documents = new ArrayList<Document>();
		}
		this.documents.add(documentsItem);
		return this;
	}

	public ProductOrderDetails cardOwnerName(String cardOwnerName) {
		this.cardOwnerName = cardOwnerName;
		return this;
	}

	/**
	 * Stores the caller's list reference with no copy, so later changes on either side show up in
	 * this object.
	 */
	public ProductOrderDetails documents(List<Document> documents) {
		this.documents = documents;
		return this;
	}

	public ProductOrderDetails documentsDispatched(Boolean documentsDispatched) {
		this.documentsDispatched = documentsDispatched;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || ProductOrderDetails.class != o.getClass()) {
			return false;
		}
		ProductOrderDetails productOrderDetails = (ProductOrderDetails) o;
		// Objects.equals counts two nulls as a match, and the lists compare element by element in
		// order. A fresh object (documents null) is not equal to one given documents(new
		// ArrayList<>()).
		return Objects.equals(this.productName, productOrderDetails.productName)
				&& Objects.equals(this.expiryDate, productOrderDetails.expiryDate)
				&& Objects.equals(this.pricing, productOrderDetails.pricing)
				&& Objects.equals(this.documentsDispatched, productOrderDetails.documentsDispatched)
				&& Objects.equals(this.documents, productOrderDetails.documents)
				&& Objects.equals(this.iban, productOrderDetails.iban)
				&& Objects.equals(this.accountOwnerName, productOrderDetails.accountOwnerName)
				&& Objects.equals(this.cardOwnerName, productOrderDetails.cardOwnerName);
	}

	public ProductOrderDetails expiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
		return this;
	}

	public String getAccountOwnerName() {
		return accountOwnerName;
	}

	public String getCardOwnerName() {
		return cardOwnerName;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this object's state and
	 * its hashCode.
	 */
	public List<Document> getDocuments() {
		return documents;
	}

	public Boolean getDocumentsDispatched() {
		return documentsDispatched;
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

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal objects hash alike. Mutating an instance while
		// it is a HashMap key or a HashSet element leaves it under its old hash.
		return Objects.hash(productName, expiryDate, pricing, documentsDispatched, documents, iban, accountOwnerName,
				cardOwnerName);
	}

	public ProductOrderDetails iban(String iban) {
		this.iban = iban;
		return this;
	}

	public ProductOrderDetails pricing(String pricing) {
		this.pricing = pricing;
		return this;
	}

	public ProductOrderDetails productName(String productName) {
		this.productName = productName;
		return this;
	}

	public void setAccountOwnerName(String accountOwnerName) {
		this.accountOwnerName = accountOwnerName;
	}

	public void setCardOwnerName(String cardOwnerName) {
		this.cardOwnerName = cardOwnerName;
	}

	public void setDocuments(List<Document> documents) {
		this.documents = documents;
	}

	public void setDocumentsDispatched(Boolean documentsDispatched) {
		this.documentsDispatched = documentsDispatched;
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

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ProductOrderDetails {\n");
		sb.append("    productName: ").append(toIndentedString(productName)).append("\n");
		sb.append("    expiryDate: ").append(toIndentedString(expiryDate)).append("\n");
		sb.append("    pricing: ").append(toIndentedString(pricing)).append("\n");
		sb.append("    documentsDispatched: ").append(toIndentedString(documentsDispatched)).append("\n");
		sb.append("    documents: ").append(toIndentedString(documents)).append("\n");
		sb.append("    iban: ").append(toIndentedString(iban)).append("\n");
		sb.append("    accountOwnerName: ").append(toIndentedString(accountOwnerName)).append("\n");
		sb.append("    cardOwnerName: ").append(toIndentedString(cardOwnerName)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Indents each line after the first by four spaces, so nested multi-line output sits under its
	 * label. For example, "a\nb" becomes "a\n    b", and null prints as the text null.
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
