/*
 * Wraps one signedToken string that Gson maps under the key in SERIALIZED_NAME_SIGNED_TOKEN. The
 * token is set through setSignedToken or the chaining signedToken method, and equals, hashCode and
 * toString depend on it alone.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SignedTokenForClientId {
	public static final String SERIALIZED_NAME_SIGNED_TOKEN = "signedToken";
 /**
  * The key comes from the constant above, so editing that constant renames the JSON property.
  */
 @SerializedName(SERIALIZED_NAME_SIGNED_TOKEN)
 private String signedToken;

	public SignedTokenForClientId() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The exact class check means this object never equals a SignedTokenForCards that carries
		// the same token string.
		if (o == null || SignedTokenForClientId.class != o.getClass()) {
			return false;
		}
		SignedTokenForClientId signedTokenForClientId = (SignedTokenForClientId) o;
		return Objects.equals(this.signedToken, signedTokenForClientId.signedToken);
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

	public SignedTokenForClientId signedToken(String signedToken) {
		this.signedToken = signedToken;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class SignedTokenForClientId {\n");
		sb.append("    signedToken: ").append(toIndentedString(signedToken)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
