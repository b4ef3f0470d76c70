/*
 * Holds fifteen string fields mapped by @SerializedName, among them pan, panSequenceNumber,
 * track2EquivalentData, applicationCryptogram and an application expiration date. It is nested in
 * AppPaymentResult as transactionData. Every field has a chaining method that sets it and returns
 * this, and there are no getters. Inside this class the fields are read only by equals, hashCode
 * and toString, which all go in declaration order.
 */
package payment.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class AppPaymentTransactionData {
    /**
     * Every field is a String, so values are held as text exactly as set, and this class checks no
     * length or format.
     */
    @SerializedName("dedicatedFileName")
    private String dedicatedFileName;
    @SerializedName("thirdPartyData")
    private String thirdPartyData;
    @SerializedName("asrpd")
    private String asrpd;
    @SerializedName("aip")
    private String aip;
    @SerializedName("applicationExpirationDate")
    private String applicationExpirationDate;
    /**
     * pan and panSequenceNumber are independent fields here; nothing in this class ties them to
     * each other or to track2EquivalentData.
     */
    @SerializedName("pan")
    private String pan;
    @SerializedName("panSequenceNumber")
    private String panSequenceNumber;
    @SerializedName("track2EquivalentData")
    private String track2EquivalentData;
    @SerializedName("applicationVersionNumber")
    private String applicationVersionNumber;
    @SerializedName("applicationUsageControl")
    private String applicationUsageControl;
    @SerializedName("applicationCryptogram")
    private String applicationCryptogram;
    @SerializedName("cid")
    private String cid;
    @SerializedName("atc")
    private String atc;
    @SerializedName("iad")
    private String iad;
    @SerializedName("cvmResults")
    private String cvmResults;

    /**
     * The chaining setters are arranged alphabetically, not in declaration order. Each one
     * overwrites its field and returns this, so a chain that sets the same field twice keeps the
     * last value.
     */
    public AppPaymentTransactionData aip(String aip) {
        this.aip = aip;
        return this;
    }

    public AppPaymentTransactionData applicationCryptogram(String applicationCryptogram) {
        this.applicationCryptogram = applicationCryptogram;
        return this;
    }

    public AppPaymentTransactionData applicationExpirationDate(String applicationExpirationDate) {
        this.applicationExpirationDate = applicationExpirationDate;
        return this;
    }

    public AppPaymentTransactionData applicationUsageControl(String applicationUsageControl) {
        this.applicationUsageControl = applicationUsageControl;
        return this;
    }

    public AppPaymentTransactionData applicationVersionNumber(String applicationVersionNumber) {
        this.applicationVersionNumber = applicationVersionNumber;
        return this;
    }

    public AppPaymentTransactionData asrpd(String asrpd) {
        this.asrpd = asrpd;
        return this;
    }

    public AppPaymentTransactionData atc(String atc) {
        this.atc = atc;
        return this;
    }

    public AppPaymentTransactionData cid(String cid) {
        this.cid = cid;
        return this;
    }

    public AppPaymentTransactionData cvmResults(String cvmResults) {
        this.cvmResults = cvmResults;
        return this;
    }

    public AppPaymentTransactionData dedicatedFileName(String dedicatedFileName) {
        this.dedicatedFileName = dedicatedFileName;
        return this;
    }

    /**
     * Returns the text null for a null field, otherwise inserts four spaces after each newline.
     * Since every field here is a String, the indenting only shows when a value itself contains a
     * newline.
     */
    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && AppPaymentTransactionData.class == o.getClass()) {
                AppPaymentTransactionData appPaymentTransactionData = (AppPaymentTransactionData)o;
                // All fifteen fields must match under the null-safe Objects.equals; a field set to
                // an empty string does not equal one left null.
                if(!Objects.equals(this.dedicatedFileName, appPaymentTransactionData.dedicatedFileName) || !Objects.equals(this.thirdPartyData, appPaymentTransactionData.thirdPartyData) || !Objects.equals(this.asrpd, appPaymentTransactionData.asrpd) || !Objects.equals(this.aip, appPaymentTransactionData.aip) || !Objects.equals(this.applicationExpirationDate, appPaymentTransactionData.applicationExpirationDate) || !Objects.equals(this.pan, appPaymentTransactionData.pan) || !Objects.equals(this.panSequenceNumber, appPaymentTransactionData.panSequenceNumber) || !Objects.equals(this.track2EquivalentData, appPaymentTransactionData.track2EquivalentData) || !Objects.equals(this.applicationVersionNumber, appPaymentTransactionData.applicationVersionNumber) || !Objects.equals(this.applicationUsageControl, appPaymentTransactionData.applicationUsageControl) || !Objects.equals(this.applicationCryptogram, appPaymentTransactionData.applicationCryptogram) || !Objects.equals(this.cid, appPaymentTransactionData.cid) || !Objects.equals(this.atc, appPaymentTransactionData.atc) || !Objects.equals(this.iad, appPaymentTransactionData.iad) || !Objects.equals(this.cvmResults, appPaymentTransactionData.cvmResults)) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    public AppPaymentTransactionData iad(String iad) {
        this.iad = iad;
        return this;
    }

    @Override
    public int hashCode() {
        // Objects.hash folds each field in as 31 times the running value plus the field's hash,
        // using int arithmetic. With fifteen fields the result overflows and wraps without error,
        // and only its agreement with equals matters.
        return Objects.hash(new Object[]{this.dedicatedFileName, this.thirdPartyData, this.asrpd, this.aip, this.applicationExpirationDate, this.pan, this.panSequenceNumber, this.track2EquivalentData, this.applicationVersionNumber, this.applicationUsageControl, this.applicationCryptogram, this.cid, this.atc, this.iad, this.cvmResults});
    }

    /**
     * Sets only this record's pan; AppPaymentCard holds its own separate pan field, and these
     * classes copy nothing between the two.
     */
    public AppPaymentTransactionData pan(String pan) {
        this.pan = pan;
        return this;
    }

    public AppPaymentTransactionData panSequenceNumber(String panSequenceNumber) {
        this.panSequenceNumber = panSequenceNumber;
        return this;
    }

    public AppPaymentTransactionData thirdPartyData(String thirdPartyData) {
        this.thirdPartyData = thirdPartyData;
        return this;
    }

    @Override
    public String toString() {
        // Prints one line per field in declaration order, each indented four spaces, with full
        // values.
        return "class AppPaymentTransactionData {\n    dedicatedFileName: " + this.toIndentedString(this.dedicatedFileName) + "\n    thirdPartyData: " + this.toIndentedString(this.thirdPartyData) + "\n    asrpd: " + this.toIndentedString(this.asrpd) + "\n    aip: " + this.toIndentedString(this.aip) + "\n    applicationExpirationDate: " + this.toIndentedString(this.applicationExpirationDate) + "\n    pan: " + this.toIndentedString(this.pan) + "\n    panSequenceNumber: " + this.toIndentedString(this.panSequenceNumber) + "\n    track2EquivalentData: " + this.toIndentedString(this.track2EquivalentData) + "\n    applicationVersionNumber: " + this.toIndentedString(this.applicationVersionNumber) + "\n    applicationUsageControl: " + this.toIndentedString(this.applicationUsageControl) + "\n    applicationCryptogram: " + this.toIndentedString(this.applicationCryptogram) + "\n    cid: " + this.toIndentedString(this.cid) + "\n    atc: " + this.toIndentedString(this.atc) + "\n    iad: " + this.toIndentedString(this.iad) + "\n    cvmResults: " + this.toIndentedString(this.cvmResults) + "\n}";
    }

    /**
     * Like the other chaining setters, this changes the object in place. An AppPaymentResult
     * holding this instance sees the change, and the result's hashCode changes as well.
     */
    public AppPaymentTransactionData track2EquivalentData(String track2EquivalentData) {
        this.track2EquivalentData = track2EquivalentData;
        return this;
    }
}
