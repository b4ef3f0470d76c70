/*
 * Holds a card list and an auth mode string as a Gson-mapped object, filled through void setters
 * or chained fluent methods. equals, hashCode and toString all use both fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RestoreBratevexRequestV3 {
	public static final String SERIALIZED_NAME_CARD_LIST = "cardList";
	/**
	 * Null until cardList, setCardList or addCardListItem supplies a list. The JSON key comes from
	 * this annotation literal, not from the constant above.
	 */
	@SerializedName("cardList")
	private List<RestoreBratevexV3> cardList = null;

	public static final String SERIALIZED_NAME_AUTH_MODE = "authMode";
	@SerializedName("authMode")
	private String authMode;

	public RestoreBratevexRequestV3() {
	}

	/**
	 * Lazily creates an ArrayList. Otherwise it appends to whatever list was stored, which must
	 * then accept additions.
	 */
	public RestoreBratevexRequestV3 addCardListItem(RestoreBratevexV3 cardListItem) {
		if (this.cardList == null) {
			this.cardList = new ArrayList<RestoreBratevexV3>();
		}
		this.cardList.add(cardListItem);
		return this;
	}

	public RestoreBratevexRequestV3 authMode(String authMode) {
		this.authMode = authMode;
		return this;
	}

	public RestoreBratevexRequestV3 cardList(List<RestoreBratevexV3> cardList) {
		this.cardList = cardList;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || RestoreBratevexRequestV3.class != o.getClass()) {
			return false;
		}
		RestoreBratevexRequestV3 restoreBratevexRequestV3 = (RestoreBratevexRequestV3) o;
		// Card lists compare element by element in order using RestoreBratevexV3.equals, so the
		// same cards in another order make two requests unequal.
		return Objects.equals(this.cardList, restoreBratevexRequestV3.cardList)
				&& Objects.equals(this.authMode, restoreBratevexRequestV3.authMode);
	}

	public String getAuthMode() {
		return authMode;
	}

	public List<RestoreBratevexV3> getCardList() {
		return cardList;
	}

	@Override
	public int hashCode() {
		return Objects.hash(cardList, authMode);
	}

	public void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public void setCardList(List<RestoreBratevexV3> cardList) {
		this.cardList = cardList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class RestoreBratevexRequestV3 {\n");
		sb.append("    cardList: ").append(toIndentedString(cardList)).append("\n");
		sb.append("    authMode: ").append(toIndentedString(authMode)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Indents nested lines so that each card's multi-line toString sits four spaces in under
	 * cardList.
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
