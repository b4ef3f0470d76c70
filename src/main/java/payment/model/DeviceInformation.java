/*
 * Describes a device with five descriptive strings and a nullable rooted flag, all mapped to JSON
 * keys by @SerializedName. Each field has a chaining method that sets it and returns this. equals,
 * hashCode and toString use all six fields, and AppPaymentRegistration relies on this equals and
 * hashCode when it compares or hashes its nested deviceInformation.
 */
package payment.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class DeviceInformation {
    @SerializedName("deviceManufacturer")
    private String deviceManufacturer;
    @SerializedName("deviceModell")
    private String deviceModell;
    /**
     * The API level and the version code are Strings, not numbers, so equals compares them as
     * text: 29 and 029 are different values.
     */
    @SerializedName("androidVersionApiLevel")
    private String androidVersionApiLevel;
    @SerializedName("payAppVersionName")
    private String payAppVersionName;
    @SerializedName("payAppVersionCode")
    private String payAppVersionCode;
    /**
     * A Boolean wrapper, where null means the flag was never set; equals treats null, true and
     * false as three distinct values.
     */
    @SerializedName("rooted")
    private Boolean rooted;

    public DeviceInformation androidVersionApiLevel(String androidVersionApiLevel) {
        this.androidVersionApiLevel = androidVersionApiLevel;
        return this;
    }

    public DeviceInformation deviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }

    public DeviceInformation deviceModell(String deviceModell) {
        this.deviceModell = deviceModell;
        return this;
    }

    public DeviceInformation payAppVersionCode(String payAppVersionCode) {
        this.payAppVersionCode = payAppVersionCode;
        return this;
    }

    public DeviceInformation payAppVersionName(String payAppVersionName) {
        this.payAppVersionName = payAppVersionName;
        return this;
    }

    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && DeviceInformation.class == o.getClass()) {
                DeviceInformation deviceInformation = (DeviceInformation)o;
                // Checks for the exact class, then all six fields; a difference in any single
                // field makes the objects unequal.
                if(!Objects.equals(this.deviceManufacturer, deviceInformation.deviceManufacturer) || !Objects.equals(this.deviceModell, deviceInformation.deviceModell) || !Objects.equals(this.androidVersionApiLevel, deviceInformation.androidVersionApiLevel) || !Objects.equals(this.payAppVersionName, deviceInformation.payAppVersionName) || !Objects.equals(this.payAppVersionCode, deviceInformation.payAppVersionCode) || !Objects.equals(this.rooted, deviceInformation.rooted)) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Hashes all six fields; by Boolean.hashCode, a true rooted flag contributes 1231, false
        // contributes 1237, and null contributes 0.
        return Objects.hash(new Object[]{this.deviceManufacturer, this.deviceModell, this.androidVersionApiLevel, this.payAppVersionName, this.payAppVersionCode, this.rooted});
    }

    public DeviceInformation rooted(Boolean rooted) {
        this.rooted = rooted;
        return this;
    }

    @Override
    public String toString() {
        // Produces a multi-line block; when nested in AppPaymentRegistration.toString, each of
        // these lines is indented four more spaces.
        return "class DeviceInformation {\n    deviceManufacturer: " + this.toIndentedString(this.deviceManufacturer) + "\n    deviceModell: " + this.toIndentedString(this.deviceModell) + "\n    androidVersionApiLevel: " + this.toIndentedString(this.androidVersionApiLevel) + "\n    payAppVersionName: " + this.toIndentedString(this.payAppVersionName) + "\n    payAppVersionCode: " + this.toIndentedString(this.payAppVersionCode) + "\n    rooted: " + this.toIndentedString(this.rooted) + "\n}";
    }
}
