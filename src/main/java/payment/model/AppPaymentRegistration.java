/*
 * Bundles customer details, a bank value, device identifiers and two nested objects, a
 * SignedTokenForCards and a DeviceInformation, for JSON mapping via @SerializedName. It is built
 * through chaining methods that each set one field and return this. It exposes no getters, so
 * equals, hashCode and toString read the fields directly.
 */
package payment.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class AppPaymentRegistration {
    @SerializedName("customerDescription")
    private String customerDescription;
    /**
     * A nested object whose equality, hash and printed form come from SignedTokenForCards' own
     * equals, hashCode and toString.
     */
    @SerializedName("signedTokenForCards")
    private SignedTokenForCards signedTokenForCards;
    @SerializedName("pushId")
    private String pushId;
    @SerializedName("deviceIdAuth")
    private String deviceIdAuth;
    /**
     * A nested DeviceInformation compared field by field through its own equals, so two
     * registrations holding equal but distinct device objects are equal.
     */
    @SerializedName("deviceInformation")
    private DeviceInformation deviceInformation;
    @SerializedName("bank")
    private String bank;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("vrnetkey")
    private String vrnetkey;

    public AppPaymentRegistration bank(String bank) {
        this.bank = bank;
        return this;
    }

    public AppPaymentRegistration customerDescription(String customerDescription) {
        this.customerDescription = customerDescription;
        return this;
    }

    public AppPaymentRegistration customerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public AppPaymentRegistration deviceIdAuth(String deviceIdAuth) {
        this.deviceIdAuth = deviceIdAuth;
        return this;
    }

    public AppPaymentRegistration deviceInformation(DeviceInformation deviceInformation) {
        this.deviceInformation = deviceInformation;
        return this;
    }

    public AppPaymentRegistration pushId(String pushId) {
        this.pushId = pushId;
        return this;
    }

    public AppPaymentRegistration signedTokenForCards(SignedTokenForCards signedTokenForCards) {
        this.signedTokenForCards = signedTokenForCards;
        return this;
    }

    public AppPaymentRegistration vrnetkey(String vrnetkey) {
        this.vrnetkey = vrnetkey;
        return this;
    }

    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && AppPaymentRegistration.class == o.getClass()) {
                AppPaymentRegistration appPaymentRegistration = (AppPaymentRegistration)o;
                // Objects.equals hands the signedTokenForCards and deviceInformation comparisons
                // to the nested types' equals, and a null nested object equals only another null.
                if(!Objects.equals(this.customerDescription, appPaymentRegistration.customerDescription) || !Objects.equals(this.signedTokenForCards, appPaymentRegistration.signedTokenForCards) || !Objects.equals(this.pushId, appPaymentRegistration.pushId) || !Objects.equals(this.deviceIdAuth, appPaymentRegistration.deviceIdAuth) || !Objects.equals(this.deviceInformation, appPaymentRegistration.deviceInformation) || !Objects.equals(this.bank, appPaymentRegistration.bank) || !Objects.equals(this.customerName, appPaymentRegistration.customerName) || !Objects.equals(this.vrnetkey, appPaymentRegistration.vrnetkey)) {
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
        // Folds in the nested objects' hash codes, so changing a field inside the held
        // DeviceInformation also changes this registration's hash.
        return Objects.hash(new Object[]{this.customerDescription, this.signedTokenForCards, this.pushId, this.deviceIdAuth, this.deviceInformation, this.bank, this.customerName, this.vrnetkey});
    }

    @Override
    public String toString() {
        // Nested objects print through toIndentedString. DeviceInformation's block gets four extra
        // spaces after each newline, so its field lines sit eight spaces in and its closing brace
        // sits four spaces in, under the deviceInformation label.
        return "class AppPaymentRegistration {\n    customerDescription: " + this.toIndentedString(this.customerDescription) + "\n    signedTokenForCards: " + this.toIndentedString(this.signedTokenForCards) + "\n    pushId: " + this.toIndentedString(this.pushId) + "\n    deviceIdAuth: " + this.toIndentedString(this.deviceIdAuth) + "\n    deviceInformation: " + this.toIndentedString(this.deviceInformation) + "\n    bank: " + this.toIndentedString(this.bank) + "\n    customerName: " + this.toIndentedString(this.customerName) + "\n    vrnetkey: " + this.toIndentedString(this.vrnetkey) + "\n}";
    }
}
