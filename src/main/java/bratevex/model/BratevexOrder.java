/*
 * Holds one order request as a mutable bean that Gson maps to and from JSON, taking each field's
 * JSON key from the matching SERIALIZED_NAME constant. Callers fill it through the chained methods
 * or through the plain void setters. A chained method assigns one field and returns the same
 * instance, so several assignments fit in one expression. Both paths write the same sixteen
 * fields, so they can be mixed on one instance and the last write wins. equals, hashCode and
 * toString each read all sixteen fields, so a new field must be added to all three to keep them
 * consistent.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class BratevexOrder {
    /**
     * The annotation can name a constant declared further down because a static final String set
     * from a literal is a compile-time constant. The JSON key comes from the annotation, not the
     * field name, so renaming the Java field alone leaves the wire key unchanged.
     */
    @SerializedName(SERIALIZED_NAME_PRODUCT_ID)
    private String productId;

    @SerializedName(SERIALIZED_NAME_ACCOUNT_NUMBER)
    private String accountNumber;

    @SerializedName(SERIALIZED_NAME_CLOUD_ID)
    private String cloudId;

    @SerializedName(SERIALIZED_NAME_CLIENT_ID)
    private String clientId;

    @SerializedName(SERIALIZED_NAME_REGISTRATION_CODE)
    private String registrationCode;

    /**
     * usePin is a Boolean object, not a primitive, so null means "not set". When Gson reads a
     * document without this key, the field stays null rather than becoming false.
     */
    @SerializedName(SERIALIZED_NAME_USE_PIN)
    private Boolean usePin;

    @SerializedName(SERIALIZED_NAME_CARD_NUMBER_LONG)
    private String cardNumberLong;

    @SerializedName(SERIALIZED_NAME_TECH_CARD_NUMBER_ONE)
    private String techCardNumberOne;

    @SerializedName(SERIALIZED_NAME_TECH_CARD_NUMBER_TWO)
    private String techCardNumberTwo;

    @SerializedName(SERIALIZED_NAME_AUTH_MODE)
    private String authMode;

    @SerializedName(SERIALIZED_NAME_DEVICE_MANUFACTURER)
    private String deviceManufacturer;

    @SerializedName(SERIALIZED_NAME_DEVICE_MODELL)
    private String deviceModell;

    @SerializedName(SERIALIZED_NAME_ANDROID_VERSION)
    private String androidVersion;

    @SerializedName(SERIALIZED_NAME_APP_VERSION)
    private String appVersion;

    /**
     * Boxed for the same reason as usePin, so an absent key and an explicit false stay
     * distinguishable.
     */
    @SerializedName(SERIALIZED_NAME_ROOTED)
    private Boolean rooted;

    @SerializedName(SERIALIZED_NAME_METHOD_OF_VERIFICATION)
    private String methodOfVerification;
    /**
     * These literals are the JSON keys Gson reads and writes, so changing one changes the wire
     * format for that field. They are public so other code can refer to a key without repeating
     * the string.
     */
    public static final String SERIALIZED_NAME_PRODUCT_ID = "productId";
    public static final String SERIALIZED_NAME_ACCOUNT_NUMBER = "accountNumber";
    public static final String SERIALIZED_NAME_CLOUD_ID = "cloudId";
    public static final String SERIALIZED_NAME_CLIENT_ID = "clientId";
    public static final String SERIALIZED_NAME_REGISTRATION_CODE = "registrationCode";
    public static final String SERIALIZED_NAME_USE_PIN = "usePin";
    public static final String SERIALIZED_NAME_CARD_NUMBER_LONG = "cardNumberLong";
    public static final String SERIALIZED_NAME_TECH_CARD_NUMBER_ONE = "techCardNumberOne";
    public static final String SERIALIZED_NAME_TECH_CARD_NUMBER_TWO = "techCardNumberTwo";
    public static final String SERIALIZED_NAME_AUTH_MODE = "authMode";
    public static final String SERIALIZED_NAME_DEVICE_MANUFACTURER = "deviceManufacturer";
    public static final String SERIALIZED_NAME_DEVICE_MODELL = "deviceModell";
    public static final String SERIALIZED_NAME_ANDROID_VERSION = "androidVersion";
    public static final String SERIALIZED_NAME_APP_VERSION = "appVersion";
    public static final String SERIALIZED_NAME_ROOTED = "rooted";
    public static final String SERIALIZED_NAME_METHOD_OF_VERIFICATION = "methodOfVerification";

    /**
     * Chained setter: it stores the argument, null included, and returns this. For example, new
     * BratevexOrder().productId("p").accountNumber("a") leaves both fields set on one object.
     */
    public BratevexOrder accountNumber(String str) {
        this.accountNumber = str;
        return this;
    }

    public BratevexOrder androidVersion(String str) {
        this.androidVersion = str;
        return this;
    }

    public BratevexOrder appVersion(String str) {
        this.appVersion = str;
        return this;
    }

    public BratevexOrder authMode(String str) {
        this.authMode = str;
        return this;
    }

    /**
     * Like every chained method, this overwrites any earlier value without checking its format or
     * length.
     */
    public BratevexOrder cardNumberLong(String str) {
        this.cardNumberLong = str;
        return this;
    }

    public BratevexOrder clientId(String str) {
        this.clientId = str;
        return this;
    }

    public BratevexOrder cloudId(String str) {
        this.cloudId = str;
        return this;
    }

    public BratevexOrder deviceManufacturer(String str) {
        this.deviceManufacturer = str;
        return this;
    }

    public BratevexOrder deviceModell(String str) {
        this.deviceModell = str;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference short-circuits, so the sixteen field comparisons are skipped.
        if (this == obj) {
            return true;
        }

        // Exact class comparison rather than instanceof, so an instance of a subclass is never
        // equal to a BratevexOrder. This keeps equals symmetric.
        if (obj == null || BratevexOrder.class != obj.getClass()) {
            return false;
        }

        // The cast cannot fail, because the class check above guarantees obj is exactly a
        // BratevexOrder.
        BratevexOrder bratevexOrder = (BratevexOrder) obj;
        // Objects.equals treats two nulls as equal and a null against a non-null as unequal; the
        // && chain stops at the first differing field. This field list must stay the same as the
        // one in hashCode, so that equal orders always produce equal hash codes.
        return Objects.equals(this.productId, bratevexOrder.productId) && Objects.equals(this.accountNumber, bratevexOrder.accountNumber) && Objects.equals(this.cloudId, bratevexOrder.cloudId) && Objects.equals(this.clientId, bratevexOrder.clientId) && Objects.equals(this.registrationCode, bratevexOrder.registrationCode) && Objects.equals(this.usePin, bratevexOrder.usePin) && Objects.equals(this.cardNumberLong, bratevexOrder.cardNumberLong) && Objects.equals(this.techCardNumberOne, bratevexOrder.techCardNumberOne) && Objects.equals(this.techCardNumberTwo, bratevexOrder.techCardNumberTwo) && Objects.equals(this.authMode, bratevexOrder.authMode) && Objects.equals(this.deviceManufacturer, bratevexOrder.deviceManufacturer) && Objects.equals(this.deviceModell, bratevexOrder.deviceModell) && Objects.equals(this.androidVersion, bratevexOrder.androidVersion) && Objects.equals(this.appVersion, bratevexOrder.appVersion) && Objects.equals(this.rooted, bratevexOrder.rooted) && Objects.equals(this.methodOfVerification, bratevexOrder.methodOfVerification);
    }

    /**
     * Getters return the stored reference as is, so a field never set reads as null.
     */
    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getAndroidVersion() {
        return this.androidVersion;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getAuthMode() {
        return this.authMode;
    }

    public String getCardNumberLong() {
        return this.cardNumberLong;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getCloudId() {
        return this.cloudId;
    }

    public String getDeviceManufacturer() {
        return this.deviceManufacturer;
    }

    public String getDeviceModell() {
        return this.deviceModell;
    }

    public String getMethodOfVerification() {
        return this.methodOfVerification;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getRegistrationCode() {
        return this.registrationCode;
    }

    /**
     * Returns the wrapper; unboxing it into a primitive boolean throws NullPointerException while
     * the field is unset.
     */
    public Boolean getRooted() {
        return this.rooted;
    }

    public String getTechCardNumberOne() {
        return this.techCardNumberOne;
    }

    public String getTechCardNumberTwo() {
        return this.techCardNumberTwo;
    }

    /**
     * Same null caveat as getRooted when the result is used as a primitive boolean.
     */
    public Boolean getUsePin() {
        return this.usePin;
    }

    @Override
    public int hashCode() {
        // Objects.hash packs the fields into an array and combines them with Arrays.hashCode. Null
        // fields count as 0, and argument order affects the result. Every field is mutable, so
        // changing one after the object is placed in a HashSet or used as a HashMap key strands it
        // under its old hash.
        return Objects.hash(this.productId, this.accountNumber, this.cloudId, this.clientId, this.registrationCode, this.usePin, this.cardNumberLong, this.techCardNumberOne, this.techCardNumberTwo, this.authMode, this.deviceManufacturer, this.deviceModell, this.androidVersion, this.appVersion, this.rooted, this.methodOfVerification);
    }

    /**
     * Chained counterpart of setMethodOfVerification; both write the same field.
     */
    public BratevexOrder methodOfVerification(String str) {
        this.methodOfVerification = str;
        return this;
    }

    public BratevexOrder productId(String str) {
        this.productId = str;
        return this;
    }

    public BratevexOrder registrationCode(String str) {
        this.registrationCode = str;
        return this;
    }

    /**
     * Accepts a boxed Boolean, so null can be passed to clear the flag back to unset.
     */
    public BratevexOrder rooted(Boolean bool) {
        this.rooted = bool;
        return this;
    }

    /**
     * Plain JavaBean-style setter for the field that accountNumber(String) also writes. It returns
     * void, so it cannot be chained.
     */
    public void setAccountNumber(String str) {
        this.accountNumber = str;
    }

    public void setAndroidVersion(String str) {
        this.androidVersion = str;
    }

    public void setAppVersion(String str) {
        this.appVersion = str;
    }

    public void setAuthMode(String str) {
        this.authMode = str;
    }

    public void setCardNumberLong(String str) {
        this.cardNumberLong = str;
    }

    public void setClientId(String str) {
        this.clientId = str;
    }

    public void setCloudId(String str) {
        this.cloudId = str;
    }

    public void setDeviceManufacturer(String str) {
        this.deviceManufacturer = str;
    }

    public void setDeviceModell(String str) {
        this.deviceModell = str;
    }

    public void setMethodOfVerification(String str) {
        this.methodOfVerification = str;
    }

    public void setProductId(String str) {
        this.productId = str;
    }

    public void setRegistrationCode(String str) {
        this.registrationCode = str;
    }

    /**
     * Passing null returns the flag to its unset state, which equals and hashCode then treat as
     * different from false.
     */
    public void setRooted(Boolean bool) {
        this.rooted = bool;
    }

    public void setTechCardNumberOne(String str) {
        this.techCardNumberOne = str;
    }

    public void setTechCardNumberTwo(String str) {
        this.techCardNumberTwo = str;
    }

    public void setUsePin(Boolean bool) {
        this.usePin = bool;
    }

    public BratevexOrder techCardNumberOne(String str) {
        this.techCardNumberOne = str;
        return this;
    }

    public BratevexOrder techCardNumberTwo(String str) {
        this.techCardNumberTwo = str;
        return this;
    }

    @Override
    public String toString() {
        // Builds one line per field, each indented four spaces, and frames them with a header and
        // a closing brace. The header is a fixed literal, not derived from the class. With only
        // productId "p" set, the output begins "class BratevexOrderV2 {\n    productId: p\n
        // accountNumber: null\n".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class BratevexOrderV2 {\n");
        stringBuilder.append("    productId: ");
        stringBuilder.append(toIndentedString(this.productId));
        stringBuilder.append("\n");
        stringBuilder.append("    accountNumber: ");
        stringBuilder.append(toIndentedString(this.accountNumber));
        stringBuilder.append("\n");
        stringBuilder.append("    cloudId: ");
        stringBuilder.append(toIndentedString(this.cloudId));
        stringBuilder.append("\n");
        stringBuilder.append("    clientId: ");
        stringBuilder.append(toIndentedString(this.clientId));
        stringBuilder.append("\n");
        stringBuilder.append("    registrationCode: ");
        stringBuilder.append(toIndentedString(this.registrationCode));
        stringBuilder.append("\n");
        stringBuilder.append("    usePin: ");
        // Boolean fields go through the same helper and print as true, false or null.
        stringBuilder.append(toIndentedString(this.usePin));
        stringBuilder.append("\n");
        stringBuilder.append("    cardNumberLong: ");
        stringBuilder.append(toIndentedString(this.cardNumberLong));
        stringBuilder.append("\n");
        stringBuilder.append("    techCardNumberOne: ");
        stringBuilder.append(toIndentedString(this.techCardNumberOne));
        stringBuilder.append("\n");
        stringBuilder.append("    techCardNumberTwo: ");
        stringBuilder.append(toIndentedString(this.techCardNumberTwo));
        stringBuilder.append("\n");
        stringBuilder.append("    authMode: ");
        stringBuilder.append(toIndentedString(this.authMode));
        stringBuilder.append("\n");
        stringBuilder.append("    deviceManufacturer: ");
        stringBuilder.append(toIndentedString(this.deviceManufacturer));
        stringBuilder.append("\n");
        stringBuilder.append("    deviceModell: ");
        stringBuilder.append(toIndentedString(this.deviceModell));
        stringBuilder.append("\n");
        stringBuilder.append("    androidVersion: ");
        stringBuilder.append(toIndentedString(this.androidVersion));
        stringBuilder.append("\n");
        stringBuilder.append("    appVersion: ");
        stringBuilder.append(toIndentedString(this.appVersion));
        stringBuilder.append("\n");
        stringBuilder.append("    rooted: ");
        stringBuilder.append(toIndentedString(this.rooted));
        stringBuilder.append("\n");
        stringBuilder.append("    methodOfVerification: ");
        stringBuilder.append(toIndentedString(this.methodOfVerification));
        stringBuilder.append("\n");
        // No newline follows the closing brace, so callers that concatenate several dumps must add
        // their own separator.
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Chained counterpart of setUsePin.
     */
    public BratevexOrder usePin(Boolean bool) {
        this.usePin = bool;
        return this;
    }

    /**
     * Turns a value into text for toString. Null becomes the word null, and each newline in the
     * value's own text gets four spaces after it, so a multi-line value stays indented under its
     * label. For example, "a\nb" becomes "a\n    b".
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
