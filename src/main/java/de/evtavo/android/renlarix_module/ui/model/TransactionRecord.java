/*
 * Holds one payment transaction for display. Every value is kept as a String and mapped to a JSON
 * name by @SerializedName. A record is filled either from nine strings or from a
 * CPPaymentTransaction; the second path copies only the date, amount and currency and leaves the
 * rest null. getDateOfTransaction turns a stored millisecond value into relative date text through
 * ConversionUtils. It passes any other non-empty value through unchanged after reporting the parse
 * failure.
 */
package de.evtavo.android.renlarix_module.ui.model;

import com.melnerio.android.cpclient.CPPaymentTransaction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import java.util.Date;

/**
 * Model class for a payment transaction record
 */
public class TransactionRecord {


    @SerializedName("dateOfTransaction")
    private String dateOfTransaction = null;
    @SerializedName("amount")
    private String amount = null;
    @SerializedName("shop")
    private String shop = null;
    @SerializedName("location")
    private String location = null;
    @SerializedName("currency")
    private String currency = null;
    @SerializedName("transactionType")
    private String transactionType = null;
    @SerializedName("trxNumber")
    private String trxNumber = null;
    @SerializedName("teminalID")
    private String teminalID = null;
    @SerializedName("result")
    private String result = null;

    /**
     * Constructor of transaction record
     *
     * @param dateOfTransaction - transaction date
     * @param amount - transaction amount
     * @param shop - shop
     * @param location - location
     * @param currency - currency code
     * @param trxNumber - transaction number
     * @param transactionType - transaction type
     * @param teminalID - terminal ID of transaction
     * @param result - result of transaction
     */
    public TransactionRecord(String dateOfTransaction,
                              String amount,
                              String shop,
                              String location,
                              String currency,
                              String trxNumber,
                              String transactionType,
                              String teminalID,
                              String result) {

        // The parameters put trxNumber before transactionType, while the fields are declared the
        // other way round, so callers must follow the parameter order.
        this.dateOfTransaction = dateOfTransaction;
        this.amount = amount;
        this.shop = shop;
        this.location = location;
        this.currency = currency;
        this.trxNumber = trxNumber;
        this.transactionType = transactionType;
        this.teminalID = teminalID;
        this.result = result;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getCurrency() {
        return this.currency;
    }

    /**
     * Get the formatted date
     *
     * @return the date of transaction, or the stored value if it is no timestamp
     */
    public String getDateOfTransaction() {
        if (dateOfTransaction == null || dateOfTransaction.isEmpty())
            return null; // Return null if we have no date to display
        try {
            // A value that parses as a long is read as milliseconds since the epoch. For example,
            // "1000" becomes a Date one second after the epoch before it is formatted.
            long timestamp = Long.parseLong(dateOfTransaction);
            Date transactionDate = new Date(timestamp);
            return ConversionUtils.formatRelativeDate(transactionDate);
        } catch (NumberFormatException e) {
            // The failure is reported to Crashlytics and the support log but not rethrown.
            // Execution then falls through to return the stored text, so a value that is already
            // formatted still displays.
            FirebaseCrashlytics.getInstance().recordException(e);
            SupportLogger.log("Payment: NumberFormatException in getDateOfTransaction()");
        }
        return dateOfTransaction;
    }

    public String getLocation() {
        return this.location;
    }

    public String getResult() {
        return result;
    }

    public String getShop() {
        return this.shop;
    }

    public String getTeminalID() {
        return this.teminalID;
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    public String getTrxNumber() {
        return this.trxNumber;
    }

    /**
     * A null transaction leaves every field null. Each source value is checked on its own, so a
     * missing date, amount or currency leaves only that field null. Shop, location, type, number,
     * terminal ID and result are never filled by this constructor.
     */
    public TransactionRecord(CPPaymentTransaction transaction) {
        if (transaction != null) {
            if (transaction.getPaymentDateTime() != null) {
                // Stores the time as a decimal string of getTime() so that getDateOfTransaction
                // can read it back with Long.parseLong.
                this.dateOfTransaction = Long.toString(transaction.getPaymentDateTime().getTime());
            }
            if (transaction.getPaymentAmount() != null) {
                // Uses the amount's own toString, so the stored text follows that type's format.
                this.amount = transaction.getPaymentAmount().toString();
            }
            if (transaction.getPaymentCurrency() != null) {
                this.currency = transaction.getPaymentCurrency().getCurrencyCode();
            }

        }
    }
}
