/*
 * Carries the EMV values of one payment transaction: strings plus one int length. The values are
 * set one by one through setters and read through getters. extractDto copies them into a new
 * AppPaymentTransactionData, so the app model can be handed to the payment DTO layer. The class is
 * Serializable, so it can be stored wherever Serializable data is needed; PaymentResponse holds
 * one this way.
 */
package de.evtavo.android.renlarix_module.ui.model;

import payment.model.AppPaymentTransactionData;

import java.io.Serializable;

/**
 * EMV card data of a payment transaction.
 *
 */
public class EmvCardData implements Serializable {


    /**
     * All string fields start as null, and a field that is never set is passed to the DTO as null.
     */
    private String dedicatedFileName;
    private String thirdPartyData;
    private String asrpd;
    private String aip;
    private String applicationExpirationDate;
    private String pan;
    private String panSequenceNumber;
    private String track2EquivalentData;
    private String applicationVersionNumber;
    private String applicationUsageControl;
    private String applicationCryptogram;
    private String cid;
    private String atc;
    private String iad;
    /**
     * Stays 0 until setLengthOf9f38 is called.
     */
    private int lengthOf9f38;
    private String cvmResults;

    /**
     * Copies fifteen of the values, one DTO setter per field. Each call builds a new DTO, so
     * changes made to this object afterwards do not reach a DTO that was already returned.
     */
    public AppPaymentTransactionData extractDto() {
        AppPaymentTransactionData dto = new AppPaymentTransactionData();
        dto.dedicatedFileName(dedicatedFileName);
        dto.thirdPartyData(thirdPartyData);
        dto.asrpd(asrpd);
        dto.aip(aip);
        dto.applicationExpirationDate(applicationExpirationDate);
        dto.pan(pan);
        dto.panSequenceNumber(panSequenceNumber);
        dto.track2EquivalentData(track2EquivalentData);
        dto.applicationVersionNumber(applicationVersionNumber);
        dto.applicationUsageControl(applicationUsageControl);
        dto.applicationCryptogram(applicationCryptogram);
        dto.cid(cid);
        dto.atc(atc);
        dto.iad(iad);
        dto.cvmResults(cvmResults);
        return dto;
    }

    public String getAip() {
        return aip;
    }

    public String getApplicationCryptogram() {
        return applicationCryptogram;
    }

    public String getApplicationExpirationDate() {
        return applicationExpirationDate;
    }

    public String getApplicationUsageControl() {
        return applicationUsageControl;
    }

    public String getApplicationVersionNumber() {
        return applicationVersionNumber;
    }

    public String getAsrpd() {
        return asrpd;
    }

    public String getAtc() {
        return atc;
    }

    public String getCid() {
        return cid;
    }

    public String getCvmResults() {
        return cvmResults;
    }

    public String getDedicatedFileName() {
        return dedicatedFileName;
    }

    public String getIad() {
        return iad;
    }

    /**
     * Returns 0 if the length was never set.
     */
    public int getLengthOf9f38() {
        return lengthOf9f38;
    }

    public String getPan() {
        return pan;
    }

    public String getPanSequenceNumber() {
        return panSequenceNumber;
    }

    public String getThirdPartyData() {
        return thirdPartyData;
    }

    public String getTrack2EquivalentData() {
        return track2EquivalentData;
    }


    /**
     * The setters store their values as given, with no checks; null or empty strings are kept
     * unchanged.
     */
    public void setAip(String aip) {
        this.aip = aip;
    }


    public void setApplicationCryptogram(String applicationCryptogram) {
        this.applicationCryptogram = applicationCryptogram;
    }


    public void setApplicationExpirationDate(String applicationExpirationDate) {
        this.applicationExpirationDate = applicationExpirationDate;
    }


    public void setApplicationUsageControl(String applicationUsageControl) {
        this.applicationUsageControl = applicationUsageControl;
    }


    public void setApplicationVersionNumber(String applicationVersionNumber) {
        this.applicationVersionNumber = applicationVersionNumber;
    }


    public void setAsrpd(String asrpd) {
        this.asrpd = asrpd;
    }


    public void setAtc(String atc) {
        this.atc = atc;
    }


    public void setCid(String cid) {
        this.cid = cid;
    }


    public void setCvmResults(String cvmResults) {
        this.cvmResults = cvmResults;
    }


    public void setDedicatedFileName(String dedicatedFileName) {
        this.dedicatedFileName = dedicatedFileName;
    }


    public void setIad(String iad) {
        this.iad = iad;
    }


    public void setLengthOf9f38(int lengthOf9f38) {
        this.lengthOf9f38 = lengthOf9f38;
    }


    public void setPan(String pan) {
        this.pan = pan;
    }


    public void setPanSequenceNumber(String panSequenceNumber) {
        this.panSequenceNumber = panSequenceNumber;
    }


    public void setThirdPartyData(String thirdPartyData) {
        this.thirdPartyData = thirdPartyData;
    }


    public void setTrack2EquivalentData(String track2EquivalentData) {
        this.track2EquivalentData = track2EquivalentData;
    }

}
