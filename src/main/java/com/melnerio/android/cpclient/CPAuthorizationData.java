package com.melnerio.android.cpclient;

import android.os.Build;

import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of authorization request and response.
 *
 */
public class CPAuthorizationData {

    /**
     * String fields default to "" so a scheme that never sets one still returns an empty string,
     * never null. Currency and date can still be null.
     */
    private CPPaymentCard.PaymentScheme scheme;
    private JSONObject json;
    private BigDecimal amount;
    private String atc = "";
    private Currency currency;
    private String datetime = "";
    private Date date;
    private String transactionId = "";
    private String transactionType = "";
    private String transactionStatus = "";
    private String merchantName = "";
    private String merchantZipCode = "";
    private String merchantCity = "";
    private String merchantType = "";
    private String merchantCountryCode = "";
    private String industryCategoryCode = "";
    private String industryCategoryName = "";
    private String industryCode = "";
    private String industryName = "";
    private String tokenReference = "";
    /**
     * Only the Visa branch overwrites this, so every other scheme reports true.
     */
    private boolean usingThisToken = true;
    private String vProvisionedTokenId = "";
    private String recordId = "";
    private boolean invalidated = false;
    private String walletTransactionId = "";
    private CPPaymentTransaction.AuthorizationState authorizationState;
    /**
     * The RuPay branch never assigns this, so RuPay data is always UNKNOWN.
     */
    private CPPaymentTransaction.PaymentType paymentType = CPPaymentTransaction.PaymentType.UNKNOWN;


    /**
     * The passed JSON is mutated and kept, not copied. A null or empty object is rejected before
     * anything is read.
     */
    CPAuthorizationData(JSONObject data, CPPaymentCard.PaymentScheme scheme) {
        if (data == null || data.length() == 0)
            throw new InvalidParameterException("Invalid parameter");
        // A missing key gives ordinal 0. An ordinal outside AuthorizationState throws
        // ArrayIndexOutOfBoundsException before any field is set.
        int ordinal = data.optInt("_authorizationState", 0);
        authorizationState = CPPaymentTransaction.AuthorizationState.values()[ordinal];
        // The key must be read before it is removed. Removing it keeps it out of the object that
        // toJson returns.
        data.remove("_authorizationState");
        this.json = data;
        this.scheme = scheme;
        try {
            // field layout depends on the scheme's ordinal
            switch (scheme.ordinal()) {
                case 0: { // Visa
                    // Visa and bratevex parse the amount text exactly. A missing amount becomes
                    // -1, and non-numeric text throws NumberFormatException, which the
                    // JSONException handler does not catch.
                    amount = new BigDecimal(data.optString("amount", "-1"));
                    // getString throws on a missing currency code, which surfaces as
                    // InvalidParameterException. An unknown digits-only code throws
                    // IllegalArgumentException instead.
                    currency = parseCurrency(data.getString("currencyCode"));
                    atc = data.optString("atc");
                    merchantName = data.optString("merchantName");
                    merchantCity = data.optString("merchantCity");
                    merchantZipCode = data.optString("merchantZipCode");
                    industryCategoryCode = data.optString("industryCatgCode");
                    industryCategoryName = data.optString("industryCatgName");
                    industryCode = data.optString("industryCode");
                    industryName = data.optString("industryName");
                    transactionId = data.optString("transactionID");
                    transactionStatus = data.optString("transactionStatus");
                    transactionType = data.optString("transactionType");
                    datetime = data.getString("transactionDate");
                    date = parseDate(datetime);
                    usingThisToken = data.optBoolean("usingThisToken");
                    vProvisionedTokenId = data.optString("vProvisionedTokenID");
                    // Visa sends the type as "0" or "1". Any other value maps to UNKNOWN.
                    if (transactionType.equals("0"))
                        paymentType = CPPaymentTransaction.PaymentType.PURCHASE;
                    else if (transactionType.equals("1"))
                        paymentType = CPPaymentTransaction.PaymentType.REFUND;
                    else paymentType = CPPaymentTransaction.PaymentType.UNKNOWN;
                    break;
                }
                case 4: { // RuPay
                    // This goes through a double, so the scale follows Double.toString. For
                    // example, 12.5 becomes 12.5, but 100 becomes 100.0 with scale 1.
                    amount = new BigDecimal(Double.toString(data.optDouble("amount", -1)));
                    currency = parseCurrency(data.getString("currencyCode"));
                    merchantName = data.optString("merchantName");
                    merchantZipCode = data.optString("merchantZipCode");
                    transactionId = data.optString("transactionIdentifier");
                    transactionStatus = data.optString("transactionStatus");
                    atc = data.optString("atc");
                    industryCategoryName = data.optString("industryCategory");
                    // optInt defaults to 0, so a missing industry code reads "0", not "".
                    industryCode = String.valueOf(data.optInt("industryCode"));
                    merchantCity = data.optString("merchantCity");
                    tokenReference = data.optString("tokenReferenceId");
                    // Also covers a key that is present but empty.
                    if (merchantName.length() == 0)
                        merchantName = data.optString("rawMerchantName");
                    datetime = data.getString("transactionDate");
                    date = parseDate(datetime);
                    invalidated = data.optBoolean("invalidated");
                    break;
                }
                case 3:
                case 6: { // bratevex
                    amount = new BigDecimal(data.optString("amount", "-1"));
                    currency = parseCurrency(data.getString("currencyCode"));
                    transactionId = data.optString("transactionID");
                    transactionType = data.optString("transactionType");
                    transactionStatus = data.optString("transactionResult");
                    merchantName = data.optString("merchantName");
                    merchantCity = data.optString("merchantCity");
                    merchantCountryCode = data.optString("merchantCountryCode");
                    tokenReference = data.optString("tokenId");
                    walletTransactionId = data.optString("walletProviderTransactionId");
                    datetime = data.getString("transactionDate");
                    date = parseDate(datetime);
                    if (transactionType.equals("PURCHASE"))
                        paymentType = CPPaymentTransaction.PaymentType.PURCHASE;
                    else if (transactionType.equals("REFUND"))
                        paymentType = CPPaymentTransaction.PaymentType.REFUND;
                    else paymentType = CPPaymentTransaction.PaymentType.UNKNOWN;
                    break;
                }
                case 1: { // Mastercard
                    amount = new BigDecimal(Double.toString(data.optDouble("amount", -1)));
                    currency = parseCurrency(data.getString("currencyCode"));
                    transactionId = data.optString("transactionIdentifier");
                    transactionType = data.optString("transactionType");
                    transactionStatus = data.optString("authorizationStatus");
                    merchantName = data.optString("merchantName");
                    merchantZipCode = data.optString("merchantPostalCode");
                    merchantType = data.optString("merchantType");
                    tokenReference = data.optString("tokenUniqueReference");
                    // Mastercard names its date key differently from the other schemes. A missing
                    // key still fails through JSONException.
                    datetime = data.getString("transactionTimestamp");
                    date = parseDate(datetime);
                    recordId = data.optString("recordId");
                    if (transactionType.equals("PURCHASE"))
                        paymentType = CPPaymentTransaction.PaymentType.PURCHASE;
                    else if (transactionType.equals("REFUND"))
                        paymentType = CPPaymentTransaction.PaymentType.REFUND;
                    else paymentType = CPPaymentTransaction.PaymentType.UNKNOWN;
                    break;
                }
                // Ordinals 2, 5 and anything above 6 are rejected.
                default:
                    throw new InvalidParameterException("Invalid scheme: " + scheme);
            }
        } catch (JSONException ex) {
            // Only JSON errors are wrapped here. Number and currency exceptions reach the caller
            // unchanged.
            throw new InvalidParameterException("Invalid json: " + ex);
        }
    }

    /**
     * Reads the first 19 characters as local time and ignores fractional seconds. For
     * "...T10:15:30.123+02:00", the zone becomes GMT+02:00. Input shorter than 19 characters, or
     * unparseable input, yields null.
     */
    private static Date parseDate(String datetimeString)
    {
        //"yyyy-MM-dd'T'HH:mm:ss.SSSzzz"
        if(datetimeString.length() < 19) return null;
        String localTime = datetimeString.substring(0, 19);
        // The rest from index 19 on may hold fractional seconds and the zone offset.
        String gmtString = datetimeString.length() >= 20 ? datetimeString.substring(19) : "";

        try {
            // A new parser is built on each call because SimpleDateFormat must not be shared
            // across threads.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            parser.setTimeZone(gmtString.contains("-") || gmtString.contains("+")
                    ? TimeZone.getTimeZone("GMT"+gmtString.substring(gmtString.contains("-") ? gmtString.indexOf("-") : gmtString.indexOf("+")))
                    : TimeZone.getTimeZone("GMT"));
            return parser.parse(localTime);
        } catch (ParseException e) {
        }
        return null;
    }

    /**
     * The alphabetic ISO 4217 code is tried first, then the numeric code. Returns null below API
     * 24 or when the code is not an integer. Throws when a numeric code matches nothing.
     */
    private static Currency parseCurrency(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode);
        } catch (IllegalArgumentException e) {
            // Fall back to ISO 4217 numeric currency codes
        }
        // The numeric lookup is only attempted from API 24.
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        int numericCode;
        try {
            numericCode = Integer.parseInt(currencyCode);
        } catch (NumberFormatException nfe) {
            return null;
        }
        for (Currency curr: Currency.getAvailableCurrencies()) {
            if (curr.getNumericCode() == numericCode) {
                return curr;
            }
        }
        throw new IllegalArgumentException("Unkown currency code: " + numericCode);
    }

    /**
     * Returns amount.
     *
     * @return amount.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Returns Application Transaction Counter (ATC).
     *
     * @return Application Transaction Counter (ATC).
     */
    public String getAtc() {
        return atc;
    }

    /**
     * Returns an Authorization State.
     *
     * @return AuthorizationState.
     */
    public CPPaymentTransaction.AuthorizationState getAuthorizationState() {
        return authorizationState;
    }

    /**
     * Returns currency for {@link #getAmount()}.
     *
     * @return currency.
     */
    public Currency getCurrency() {
        return currency;
    }

    /**
     * Returns transaction date.
     *
     * @return transaction date.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Returns transaction timestamp string.
     *
     * @return transaction timestamp string.
     */
    public String getDatetime() {
        return datetime;
    }

    /**
     * Returns industry category code.
     * Returns an empty string if data is not available.
     *
     */
    public String getIndustryCategoryCode() {
        return industryCategoryCode;
    }

    /**
     * Returns industry category name.
     * Returns an empty string if data is not available.
     *
     */
    public String getIndustryCategoryName() {
        return industryCategoryName;
    }

    /**
     * Returns industry code for {@link #getIndustryName()} of the merchant.
     * Returns an empty string if data is not available.
     *
     * @return merchant business code.
     */
    public String getIndustryCode() {
        return industryCode;
    }

    /**
     * Returns industry name for the store.
     * Returns an empty string if data is not available.
     *
     */
    public String getIndustryName() {
        return industryName;
    }

    /**
     * Returns city of the merchant.
     *
     * @return merchant city.
     */
    public String getMerchantCity() {
        return merchantCity;
    }

    /**
     * Returns country code of the merchant.
     *
     * @return merchant country code.
     */
    public String getMerchantCountryCode() {
        return merchantCountryCode;
    }

    /**
     * Returns merchant name.
     *
     * @return merchant name.
     */
    public String getMerchantName() {
        return merchantName;
    }

    /**
     * Returns merchant type.
     * Returns an empty string if data is not available.
     *
     */
    public String getMerchantType() {
        return merchantType;
    }

    /**
     * Returns postal code of the merchant.
     *
     * @return merchant postal code.
     */
    public String getMerchantZipCode() {
        return merchantZipCode;
    }

    /**
     * Derived from the transaction type for Visa, bratevex and Mastercard. RuPay always returns
     * UNKNOWN.
     */
    public CPPaymentTransaction.PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * @return empty string if not provided
     */
    public String getRecordId_mc() {
        return recordId;
    }

    /**
     * Returns scheme for this authorization data.
     */
    public CPPaymentCard.PaymentScheme getScheme() {
        return scheme;
    }

    public String getTokenReference() {
        return tokenReference;
    }

    /**
     * Returns transaction identifier.
     *
     * @return transaction id.
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Returns transaction status.
     *
     * @return transaction status.
     */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Returns transaction type.
     *
     * @return transaction type.
     */
    public String getTransactionType() {
        return transactionType;
    }

    /**
     * Filled only for Visa. Other schemes return "".
     */
    public String getVProvisionedTokenId_visa() {
        return vProvisionedTokenId;
    }

    public String getWalletTransactionId_bratevex() {
        return walletTransactionId;
    }

    /**
     * Set only by RuPay data. Other schemes return false.
     */
    public boolean isInvalidated_rupay() {
        return invalidated;
    }

    /**
     * Returns the "usingThisToken" indicator.
     *
     */
    public boolean isUsingThisToken_visa() {
        return usingThisToken;
    }

    /**
     * Returns the same object the constructor received, minus _authorizationState. Changes made by
     * the caller are visible here.
     */
    public JSONObject toJson() {
        return json;
    }
}
