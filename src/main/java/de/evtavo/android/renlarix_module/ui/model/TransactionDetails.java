/*
 * Holds the details of a payment transaction, built through fluent setters that each return this.
 * It also offers two display conversions. The amount is kept as a whole number of hundredths and
 * shown as EUR. The date is kept in yyMMdd form and shown as dd.MM.yyyy. Everything else is
 * returned exactly as stored.
 */
package de.evtavo.android.renlarix_module.ui.model;

import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.DateTimeUtils;

import java.io.Serializable;

/**
 * Model class containing the payment transaction details.
 *
 */
public class TransactionDetails implements Serializable {


    private String transactionId;
    /**
     * In hundredths; getTransactionAmountForDisplay divides it by 100.
     */
    private long transactionAmount;
    /**
     * Must be in yyMMdd form, because getTransactionDateForDisplay parses it with that pattern.
     */
    private String transactionDate;
    private String merchantName;
    private String cdcvmIndicator;
    /**
     * Stored as an int and stays 0 until set.
     */
    private int terminalCountryCode;
    private String unpredictableNumber;
    private String emailAddress;

    public TransactionDetails cdcvmIndicator(String cdcvmIndicator) {
        this.cdcvmIndicator = cdcvmIndicator;
        return this;
    }

    public TransactionDetails emailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public String getCdcvmIndicator() {
        return cdcvmIndicator;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public int getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public long getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionAmountForDisplay() {
        // The division is done in float. For example, 1250 becomes 12.5 and Float.toString gives
        // "12.5", while 1200 gives "12.0". That string and the code "EUR" are then passed to
        // ConversionUtils.formatCurrency.
        return ConversionUtils.formatCurrency(Float.toString(transactionAmount / 100f), "EUR");
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionDateForDisplay() {
        // Parses the stored value with the pattern yyMMdd and formats it as dd.MM.yyyy, so the
        // two-digit year is written with four digits. The stored value must match the pattern.
        return DateTimeUtils.formatDate(DateTimeUtils.parseDate(transactionDate, "yyMMdd"), "dd.MM.yyyy");
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public TransactionDetails merchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    public TransactionDetails terminalCountryCode(int terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
        return this;
    }

    public TransactionDetails transactionAmount(long transactionAmount) {
        this.transactionAmount = transactionAmount;
        return this;
    }

    public TransactionDetails transactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
        return this;
    }

    public TransactionDetails transactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public TransactionDetails unpredictableNumber(String unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
        return this;
    }
}
