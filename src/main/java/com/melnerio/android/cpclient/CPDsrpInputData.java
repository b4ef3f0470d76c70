/*
 * Holds the input fields for a DSRP cryptogram request and converts them to and from a flat JSON
 * object with the same eight keys. Fields keep placeholder values (empty strings, or -1 for
 * numeric codes) until fromJson or the setters fill them. fromJson assigns the fields one by one,
 * so a failure partway leaves earlier fields updated and later ones unchanged. The unpredictable
 * number is kept as a decimal string and converted to and from long only at its accessors.
 */
package com.melnerio.android.cpclient;

import java.security.InvalidParameterException;

import org.json.JSONObject;

@Deprecated
public class CPDsrpInputData {

    private static final String logTag = "CPDsrpInputData";

    private String transactionAmount = "";
    private String otherAmount = "";
    private String cryptogramType = "";
    private String unpredictableNumber = "";
    /**
     * -1 marks a code that has not been set yet; fromJson and the setters overwrite it.
     */
    private int currencyCode = -1;
    private int countryCode = -1;
    private int transactionType = -1;
    private String transactionDate = "";

    public CPDsrpInputData() { }

    /**
     * Extracts DSRP data from JSON.
     * Output: CPError.ERROR_NONE if successful or CPError.ERROR_INVALID_DATA otherwise.
     */
    public CPError fromJson(JSONObject json) {

        try {
            transactionAmount = json.getString("transactionAmount");
            otherAmount = json.getString("otherAmount");
            cryptogramType = json.getString("cryptogramType");
            unpredictableNumber = json.getString("unpredictableNumber");
            currencyCode = json.getInt("currencyCode");
            countryCode = json.getInt("countryCode");
            transactionType = json.getInt("transactionType");
            transactionDate = json.getString("transactionDate");
        }
        catch (Exception e) {
           // A missing key or a wrong type lands here, for example currencyCode given as "abc".
           // Fields read before the failing key keep their new values.
           return CPError.ERROR_INVALID_DATA;
        }
        return CPError.ERROR_NONE;
    }

    public int getCountryCode() { return countryCode; }

    public String getCryptogramType() { return cryptogramType; }

    public int getCurrencyCode() { return currencyCode; }

    public String getOtherAmount() { return otherAmount; }

    public String getTransactionAmount() { return transactionAmount; }

    public String getTransactionDate() { return transactionDate; }

    public int getTransactionType() { return transactionType; }

    public long getUnpredictableNumber() {

        // Long.valueOf throws NumberFormatException when the stored text is not a decimal long,
        // including when no value was ever set; "12345" returns 12345.
        final long value = Long.valueOf(unpredictableNumber);
        return value;
    }

    public void setCountryCode(int value) {
        countryCode = value;
    }

    public void setCryptogramType(String value) {
        cryptogramType = value;
    }

    public void setCurrencyCode(int value) {
        currencyCode = value;
    }

    public void setOtherAmount(String value) {
        otherAmount = value;
    }

    public void setTransactionAmount(String value) {
        transactionAmount = value;
    }

    public void setTransactionDate(String value) {
        transactionDate = value;
    }

    public void setTransactionType(int value) {
        transactionType = value;
    }

    public void setUnpredictableNumber(long value) {

        // Stored as decimal text, so 12345 becomes "12345", and toJson writes it as a JSON string
        // rather than a number.
        unpredictableNumber = String.valueOf(value);
    }

    /**
     * Generates JSON from DSRP class data.
     * Output: JSON object generated from DSRP class data or null on error.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        try {
            json.put("transactionAmount", transactionAmount);
            json.put("otherAmount", otherAmount);
            json.put("cryptogramType", cryptogramType);
            json.put("unpredictableNumber", unpredictableNumber);
            json.put("currencyCode", currencyCode);
            json.put("countryCode", countryCode);
            json.put("transactionType", transactionType);
            json.put("transactionDate", transactionDate);
        }
        catch (Exception e) {
            return null;
        }
        return json;
    }

    /**
     * Constructor with JSON.
     * Input: DSRP data.
     * Output: Constructed DSRP class from given JSON data or throw InvalidParameterException
     */
    public CPDsrpInputData(JSONObject json) {

        // Throw if invalid JSON
        if (fromJson(json) != CPError.ERROR_NONE) {
            // Any JSON that fromJson rejects ends construction with this exception, so the caller
            // never receives the object.
            throw new InvalidParameterException("Invalid input json");
        }
    }
}
