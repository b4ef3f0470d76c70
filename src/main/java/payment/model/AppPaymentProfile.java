/*
 * Holds a profile record with a profile ID, a status, an email, a phone number and a client ID,
 * all strings mapped by @SerializedName. Every field has a getter, but only clientId and email
 * have chaining setters that return this. The other three fields can be filled from JSON through
 * their keys.
 */
package payment.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class AppPaymentProfile {
    @SerializedName("profileId")
    private String profileId;
    /**
     * Status is a free-form String; this class checks it against no set of allowed values.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("email")
    private String email;
    @SerializedName("phonenumber")
    private String phonenumber;
    @SerializedName("clientId")
    private String clientId;

    public AppPaymentProfile clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public AppPaymentProfile email(String email) {
        this.email = email;
        return this;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhonenumber() {
        return this.phonenumber;
    }

    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && AppPaymentProfile.class == o.getClass()) {
                AppPaymentProfile appPaymentProfile = (AppPaymentProfile)o;
                // The class must match exactly, and all five fields must be equal under null-safe
                // comparison.
                if(!Objects.equals(this.profileId, appPaymentProfile.profileId) || !Objects.equals(this.status, appPaymentProfile.status) || !Objects.equals(this.email, appPaymentProfile.email) || !Objects.equals(this.phonenumber, appPaymentProfile.phonenumber) || !Objects.equals(this.clientId, appPaymentProfile.clientId)) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    public String getProfileId() {
        return this.profileId;
    }

    public String getStatus() {
        return this.status;
    }

    @Override
    public int hashCode() {
        // Five null fields hash to 28629151, which is 31 to the fifth power. Any change to this
        // field list must be made in equals too.
        return Objects.hash(new Object[]{this.profileId, this.status, this.email, this.phonenumber, this.clientId});
    }

    @Override
    public String toString() {
        return "class AppPaymentProfile {\n    profileId: " + this.toIndentedString(this.profileId) + "\n    status: " + this.toIndentedString(this.status) + "\n    email: " + this.toIndentedString(this.email) + "\n    phonenumber: " + this.toIndentedString(this.phonenumber) + "\n    clientId: " + this.toIndentedString(this.clientId) + "\n}";
    }
}
