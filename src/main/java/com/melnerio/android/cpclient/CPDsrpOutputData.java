/*
 * Holds the result of a DSRP cryptogram request and converts it to and from JSON. fromJson first
 * checks the "result" entry and rejects anything other than "SUCCESS". It then reads every
 * required field into locals and copies them onto the object only after all have parsed, so a
 * failed parse leaves earlier field values in place, except result. "par" is optional when reading
 * and writing, and expiryDate travels as an eight-digit yyyyMMdd string.
 */
package com.melnerio.android.cpclient;

import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CPDsrpOutputData {

    private static final String logTag = "CPDsrpOutputData";

    private String result = "";
    private String pan = "";
    private int panSequenceNumber = -1;
    /**
     * Stays null until fromJson succeeds; until then, toJson fails inside format with
     * IllegalArgumentException and returns null.
     */
    private  Date expiryDate = null;
    private String par = "";
    private String cryptogramData = "";
    private String cryptogramType = "";
    private String transactionAmount = "";
    private int currencyCode = -1;
    private int atc = -1;
    private long unpredictableNumber = -1;
    private String transactionId = "";

    public CPDsrpOutputData() { }

    /**
     * Rethrows the JSONException unchanged, so fromJson's outer catch handles missing or mistyped
     * keys.
     */
    private static int getIntValue(JSONObject obj, String key) throws JSONException {

        try {
            return obj.getInt(key);
        } catch (JSONException e) {
            throw e;
        }
    }

    private static String getStringValue(JSONObject obj, String key) throws JSONException {

        try {
            return obj.getString(key);
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * Falls back to "ERROR_INTERNAL" when "result" is missing, so JSON without that key is treated
     * as a failure.
     */
    private static String readResult(JSONObject json) {

        String result = "ERROR_INTERNAL";
        try {

            result = json.getString("result");
        }
        catch (JSONException e) {
        }
        return result;
    }

    /**
     * Extracts DSRP data from JSON.
     * Output: CPError.ERROR_NONE if successful or corresponding error code otherwise.
     */
    public CPError fromJson(JSONObject json) {

        String cryptogramType = null;
        String transactionAmount = null;
        String cryptogramData = null;
        String transactionId = null ;
        String unpredictableNumber = null ;
        String expiryDateStr = null;
        Date expiryDate = null ;
        // These locals start at zero and are thrown away on any failure, so an unsuccessful first
        // parse leaves the fields at their -1, empty or null defaults.
        int panSequenceNumber = 0;
        int currencyCode = 0;
        int atc = 0;
        long unpredictableNumberLong = 0;
        String pan;

        // The same pattern is used in toJson, so an expiry date written there parses back here.
        DateFormat df = new SimpleDateFormat ("yyyyMMdd", Locale.US);

        // result is stored even when the check below fails, so getResult reports the rejected
        // value after ERROR_GENERAL is returned.
        result = readResult(json);
        if (result.compareTo("SUCCESS") != 0)
            return CPError.ERROR_GENERAL;

        try {
            pan = getStringValue(json, "pan");
            cryptogramType = getStringValue(json, "cryptogramType") ;
            transactionAmount = getStringValue(json, "transactionAmount");
            cryptogramData = getStringValue(json, "transactionCryptogramData");
            transactionId = getStringValue(json, "transactionId");
            unpredictableNumber = getStringValue(json, "unpredictableNumber");
            expiryDateStr = getStringValue(json, "expiryDate");
            panSequenceNumber = getIntValue(json, "panSequenceNumber");
            currencyCode = getIntValue(json, "currencyCode");
            atc = getIntValue(json, "atc") ;

            // A non-numeric unpredictableNumber throws NumberFormatException. That exception is
            // not a JSONException, so it is not caught below and leaves fromJson and the
            // constructor as is.
            unpredictableNumberLong = Long.parseLong(unpredictableNumber) ;

            try {
                expiryDate = df.parse(expiryDateStr) ;
            } catch (ParseException e) {
                // This path returns without changing result, unlike the JSON failure below, which
                // sets result to "ERROR_INTERNAL".
                return CPError.ERROR_INVALID_DATA ;
            }
        } catch (JSONException e) {
            result = "ERROR_INTERNAL";
            return CPError.ERROR_INVALID_DATA ;
        }

        this.pan = pan ;
        this.cryptogramType = cryptogramType ;
        this.transactionAmount = transactionAmount ;
        this.cryptogramData = cryptogramData ;
        this.transactionId = transactionId ;
        this.panSequenceNumber = panSequenceNumber ;
        this.currencyCode = currencyCode ;
        this.atc = atc ;
        this.unpredictableNumber = unpredictableNumberLong ;
        this.expiryDate = expiryDate ;
        // par is read last and only when present. If the key is absent, par is reset to empty.
        try {
            par = json.getString("par");
        } catch (JSONException e) {
            // "par" is optional
            par = "";
        }

        return CPError.ERROR_NONE;
    }

    public int getAtc() { return atc; }

    public String getCryptogramData() { return cryptogramData; }

    public String getCryptogramType() { return cryptogramType; }

    public int getCurrencyCode() { return currencyCode; }

    public Date getExpiryDate() { return expiryDate; }

    public String getPan() { return pan; }

    public int getPanSequenceNumber() { return panSequenceNumber; }

    public String getPar() { return par; }

    public String getResult() { return result; }

    public String getTransactionAmount() { return transactionAmount; }

    public String getTransactionId() { return transactionId; }

    public long getUnpredictableNumber() { return unpredictableNumber; }

    /**
     * Generates JSON from DSRP class data.
     * Output: JSON object generated from DSRP class data or null on error.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        String dateStr ;
        try {
            json.put("result", result);
            json.put("pan", pan);
            json.put("transactionCryptogramData", cryptogramData);
            json.put("cryptogramType", cryptogramType);
            json.put("transactionAmount", transactionAmount);
            json.put("transactionId", transactionId);
            DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
            dateStr = df.format((Object) expiryDate) ;
            json.put("expiryDate", dateStr);
            // Written only when non-empty, to match fromJson, which turns an absent key into an
            // empty par.
            if (!par.isEmpty()) {
                json.put("par", par);
            }
            json.put("panSequenceNumber", panSequenceNumber);
            json.put("currencyCode", currencyCode);
            json.put("atc", atc);
            // Written as a JSON number, while the input class sends this field as a string.
            json.put("unpredictableNumber", unpredictableNumber);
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
    public CPDsrpOutputData(JSONObject json) {

        // Throw if invalid JSON
        if (fromJson(json) != CPError.ERROR_NONE) {
            // Any error code ends construction here, including ERROR_GENERAL for a result other
            // than "SUCCESS".
            throw new InvalidParameterException("Invalid json");
        }
    }
}
