/*
 * The result of a payment: the transaction and token ids, a result code and the card data of the
 * transaction. Through Gson's SerializedName, PaymentResultCode maps each result string to a
 * constant, and each constant carries a string resource id for its message.
 */
package de.evtavo.android.renlarix_module.ui.model;

import com.google.gson.annotations.SerializedName;

import app.resources3.StringResourceIds;

import java.io.Serializable;

public class PaymentResponse implements Serializable{

    public enum PaymentResultCode {
        /**
         * For example, the JSON value "TRANSACTION_DECLINED" becomes TRANSACTION_DECLINED, whose
         * getMessageId returns remote_payment_failure_message_transaction_declined. OK is the only
         * code tied to a success message.
         */
        @SerializedName("OK") OK(StringResourceIds.remote_payment_success_message),
        @SerializedName("CARD_DATA_WRONG") CARD_DATA_WRONG(StringResourceIds.remote_payment_failure_message_carddata_wrong),
        @SerializedName("CONTEXT_CONFLICTING") CONTEXT_CONFLICTING(StringResourceIds.remote_payment_failure_message_context_conflicting),
        @SerializedName("TRANSACTION_DECLINED") TRANSACTION_DECLINED(StringResourceIds.remote_payment_failure_message_transaction_declined),
        @SerializedName("TRANSACTION_ABORTED_BY_CARDHOLDER") TRANSACTION_ABORTED_BY_CARDHOLDER(StringResourceIds.remote_payment_failure_message_transaction_aborted),
        @SerializedName("INVALID_RESPONSE") INVALID_RESPONSE(StringResourceIds.remote_payment_failure_message_invalid_response);

        /**
         * A StringResourceIds id, fixed per constant by its constructor argument.
         */
        private int messageId;

        PaymentResultCode(int messageId) {
            this.messageId = messageId;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    private String transactionId;
    private String tokenId;
    private PaymentResultCode result;
    private EmvCardData transactionData;

    public PaymentResponse(String transactionId, String tokenId, PaymentResultCode result, EmvCardData transactionData) {
        this.transactionId = transactionId;
        this.tokenId = tokenId;
        this.result = result;
        this.transactionData = transactionData;
    }

    public PaymentResultCode getResult() {
        return result;
    }

    public String getTokenId() {
        return tokenId;
    }

    public EmvCardData getTransactionData() {
        return transactionData;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setResult(PaymentResultCode result) {
        this.result = result;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTransactionData(EmvCardData transactionData) {
        this.transactionData = transactionData;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Only the result is set here; the ids and transactionData stay null until their setters are
     * called, so callers must check them before use.
     */
    public PaymentResponse(PaymentResultCode result) {
        this.result = result;
    }

}
