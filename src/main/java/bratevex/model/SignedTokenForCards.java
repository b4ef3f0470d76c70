/*
 * Wraps a single signedToken string that Gson reads and writes under the key held in
 * SERIALIZED_NAME_SIGNED_TOKEN. The token is set with a void setter or a chaining method and read
 * with a getter, and equals, hashCode and toString all depend on that one field.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SignedTokenForCards {
	public static final String SERIALIZED_NAME_SIGNED_TOKEN = "signedToken";
 /**
  * This annotation reads the constant above, so changing that constant changes the JSON key
  * itself.
  */
 @SerializedName(SERIALIZED_NAME_SIGNED_TOKEN)
 private String signedToken;

	public SignedTokenForCards() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || SignedTokenForCards.class != o.getClass()) {
			return false;
		}
		SignedTokenForCards signedTokenForCards = (SignedTokenForCards) o;
		return Objects.equals(this.signedToken, signedTokenForCards.signedToken);
	}

	public String getSignedToken() {
		return signedToken;
	}

	@Override
	public int hashCode() {
		return Objects.hash(signedToken);
	}

	public void setSignedToken(String signedToken) {
		this.signedToken = signedToken;
	}

	public SignedTokenForCards signedToken(String signedToken) {
		this.signedToken = signedToken;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class SignedTokenForCards {\n");
		sb.append("    signedToken: ").append(toIndentedString(signedToken)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Returns "null" for an unset token. Otherwise it indents continuation lines by four spaces.
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
