/*
 * Carries one element of the cardList in RestoreBratevexRequestV3: token and card identifiers,
 * client and cloud ids, a registration code, device and app details, a rooted flag and a
 * verification method, all as Gson-mapped fields. Each field has a getter, a void setter and a
 * fluent method returning this, and the three forms can be mixed freely. equals, hashCode and
 * toString each cover all eleven fields. The list comparison in RestoreBratevexRequestV3 depends
 * on this equals.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RestoreBratevexV3 {
	/**
	 * Only the annotation literal sets the JSON key. The constant is a separate copy, so renaming
	 * the key means changing both.
	 */
	public static final String SERIALIZED_NAME_TOKEN_I_D = "tokenID";
	@SerializedName("tokenID")
	private String tokenID;

	/**
	 * Kept as a String, so the value is stored and compared exactly as given, including leading
	 * zeros and any separators, with no numeric parsing.
	 */
	public static final String SERIALIZED_NAME_CARD_NUMBER_LONG = "cardNumberLong";
	@SerializedName("cardNumberLong")
	private String cardNumberLong;

	public static final String SERIALIZED_NAME_CLOUD_ID = "cloudId";
	@SerializedName("cloudId")
	private String cloudId;

	public static final String SERIALIZED_NAME_CLIENT_ID = "clientId";
	@SerializedName("clientId")
	private String clientId;

	public static final String SERIALIZED_NAME_REGISTRATION_CODE = "registrationCode";
	@SerializedName("registrationCode")
	private String registrationCode;

	public static final String SERIALIZED_NAME_DEVICE_MANUFACTURER = "deviceManufacturer";
	@SerializedName("deviceManufacturer")
	private String deviceManufacturer;

	public static final String SERIALIZED_NAME_DEVICE_MODELL = "deviceModell";
	@SerializedName("deviceModell")
	private String deviceModell;

	public static final String SERIALIZED_NAME_ANDROID_VERSION = "androidVersion";
	@SerializedName("androidVersion")
	private String androidVersion;

	public static final String SERIALIZED_NAME_APP_VERSION = "appVersion";
	@SerializedName("appVersion")
	private String appVersion;

	/**
	 * A boxed Boolean gives three states: true, false, or null when never set or absent from the
	 * JSON. Unboxing a null from getRooted throws NullPointerException.
	 */
	public static final String SERIALIZED_NAME_ROOTED = "rooted";
	@SerializedName("rooted")
	private Boolean rooted;

	public static final String SERIALIZED_NAME_METHOD_OF_VERIFICATION = "methodOfVerification";
	@SerializedName("methodOfVerification")
	private String methodOfVerification;

	/**
	 * Leaves every field null. Gson can build instances through this constructor before filling
	 * fields from JSON.
	 */
	public RestoreBratevexV3() {
	}

	public RestoreBratevexV3 androidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
		return this;
	}

	public RestoreBratevexV3 appVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}

	public RestoreBratevexV3 cardNumberLong(String cardNumberLong) {
		this.cardNumberLong = cardNumberLong;
		return this;
	}

	public RestoreBratevexV3 clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public RestoreBratevexV3 cloudId(String cloudId) {
		this.cloudId = cloudId;
		return this;
	}

	public RestoreBratevexV3 deviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
		return this;
	}

	public RestoreBratevexV3 deviceModell(String deviceModell) {
		this.deviceModell = deviceModell;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An exact class check rather than instanceof, so a subclass instance never equals a
		// RestoreBratevexV3, which keeps equals symmetric.
		if (o == null || RestoreBratevexV3.class != o.getClass()) {
			return false;
		}
		RestoreBratevexV3 restoreBratevexV3 = (RestoreBratevexV3) o;
		// Two instances are equal only when all eleven values match, with two nulls counting as a
		// match. For example, instances that differ only in rooted being null versus false are
		// unequal.
		return Objects.equals(this.tokenID, restoreBratevexV3.tokenID)
				&& Objects.equals(this.cardNumberLong, restoreBratevexV3.cardNumberLong)
				&& Objects.equals(this.cloudId, restoreBratevexV3.cloudId)
				&& Objects.equals(this.clientId, restoreBratevexV3.clientId)
				&& Objects.equals(this.registrationCode, restoreBratevexV3.registrationCode)
				&& Objects.equals(this.deviceManufacturer, restoreBratevexV3.deviceManufacturer)
				&& Objects.equals(this.deviceModell, restoreBratevexV3.deviceModell)
				&& Objects.equals(this.androidVersion, restoreBratevexV3.androidVersion)
				&& Objects.equals(this.appVersion, restoreBratevexV3.appVersion)
				&& Objects.equals(this.rooted, restoreBratevexV3.rooted)
				&& Objects.equals(this.methodOfVerification, restoreBratevexV3.methodOfVerification);
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getCardNumberLong() {
		return cardNumberLong;
	}

	public String getClientId() {
		return clientId;
	}

	public String getCloudId() {
		return cloudId;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public String getDeviceModell() {
		return deviceModell;
	}

	public String getMethodOfVerification() {
		return methodOfVerification;
	}

	public String getRegistrationCode() {
		return registrationCode;
	}

	public Boolean getRooted() {
		return rooted;
	}

	public String getTokenID() {
		return tokenID;
	}

	@Override
	public int hashCode() {
		// Hashes the same eleven fields that equals compares, so equal cards hash alike. Mutating
		// a card held in a HashSet, or used as a map key, strands it under its old hash.
		return Objects.hash(tokenID, cardNumberLong, cloudId, clientId, registrationCode, deviceManufacturer,
				deviceModell, androidVersion, appVersion, rooted, methodOfVerification);
	}

	public RestoreBratevexV3 methodOfVerification(String methodOfVerification) {
		this.methodOfVerification = methodOfVerification;
		return this;
	}

	public RestoreBratevexV3 registrationCode(String registrationCode) {
		this.registrationCode = registrationCode;
		return this;
	}

	/**
	 * Accepts null, which returns the flag to the unset state.
	 */
	public RestoreBratevexV3 rooted(Boolean rooted) {
		this.rooted = rooted;
		return this;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setCardNumberLong(String cardNumberLong) {
		this.cardNumberLong = cardNumberLong;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public void setDeviceModell(String deviceModell) {
		this.deviceModell = deviceModell;
	}

	public void setMethodOfVerification(String methodOfVerification) {
		this.methodOfVerification = methodOfVerification;
	}

	public void setRegistrationCode(String registrationCode) {
		this.registrationCode = registrationCode;
	}

	public void setRooted(Boolean rooted) {
		this.rooted = rooted;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	@Override
	public String toString() {
		// Writes each field on its own line, including tokenID, cardNumberLong and
		// registrationCode exactly as stored, so anything that logs this object records those
		// values.
		StringBuilder sb = new StringBuilder();
		sb.append("class RestoreBratevexV3 {\n");
		sb.append("    tokenID: ").append(toIndentedString(tokenID)).append("\n");
		sb.append("    cardNumberLong: ").append(toIndentedString(cardNumberLong)).append("\n");
		sb.append("    cloudId: ").append(toIndentedString(cloudId)).append("\n");
		sb.append("    clientId: ").append(toIndentedString(clientId)).append("\n");
		sb.append("    registrationCode: ").append(toIndentedString(registrationCode)).append("\n");
		sb.append("    deviceManufacturer: ").append(toIndentedString(deviceManufacturer)).append("\n");
		sb.append("    deviceModell: ").append(toIndentedString(deviceModell)).append("\n");
		sb.append("    androidVersion: ").append(toIndentedString(androidVersion)).append("\n");
		sb.append("    appVersion: ").append(toIndentedString(appVersion)).append("\n");
		sb.append("    rooted: ").append(toIndentedString(rooted)).append("\n");
		sb.append("    methodOfVerification: ").append(toIndentedString(methodOfVerification)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	public RestoreBratevexV3 tokenID(String tokenID) {
		this.tokenID = tokenID;
		return this;
	}

	/**
	 * Shifts every line after the first four spaces right so that a multi-line value nests under
	 * its label. For example, "a\nb" becomes "a\n    b", and null prints as null.
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}
