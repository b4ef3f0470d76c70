/*
 * Adapts a transaction id to CPPaymentTransaction by forwarding each call to static
 * TransactionNativeBridge methods keyed by the id the wrapper holds. getInstance keeps one wrapper
 * per id in a static map under the class lock, and PaymentCardImpl gets its transactions through
 * it. Integer codes become enums and CPError by ordinal, and strings become JSON, Currency, Date
 * or BigDecimal values. Failed conversions mostly yield null. getPaymentCard and
 * getAuthorizationData reach back into the card list from CPClientImpl to find the owning card.
 */
package com.melnerio.android.cpclient;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class PaymentTransactionImpl implements CPPaymentTransaction {
    /**
     * This map is guarded by the synchronized getInstance. Entries are never removed, so each
     * distinct transaction id stays cached for the life of the class.
     */
    private static HashMap<String, PaymentTransactionImpl> transactionCache = new HashMap<String, PaymentTransactionImpl>();

    private final String transactionId;

    private PaymentTransactionImpl(String transId) {
        transactionId = transId;
    }

    /**
     * Wrapper for a transaction identified by {@code transId}. Please consult the javadocs for {@link CPPaymentTransaction} for a description of the methods.
     * Wrappers are cached, so every transaction id maps to exactly one {@code PaymentTransactionImpl} instance.
     *
     * @param transId A valid transaction id.
     * @return the cached wrapper, or {@code null} if {@code transId} is null or empty
     */
    /*package*/ static synchronized PaymentTransactionImpl getInstance(String transId) {
        // reject null or empty ids
        if (transId == null || transId.isEmpty())
            return null;

        PaymentTransactionImpl paymentTransaction = transactionCache.get(transId);
        if (paymentTransaction == null) {
            paymentTransaction = new PaymentTransactionImpl(transId);
            transactionCache.put(transId, paymentTransaction);
        }
        return paymentTransaction;
    }

    @Override
    public void abortPaymentTransaction(AbortReason reason) {
        // GENERAL is sent to the bridge as APPLICATION_ABORT; every other reason goes by its own
        // ordinal.
        final AbortReason xReason = reason == AbortReason.GENERAL ? AbortReason.APPLICATION_ABORT : reason;
        TransactionNativeBridge.LMaeuWH(transactionId, xReason.ordinal());
    }

    @Override
    @Deprecated
    public CPDsrpOutputData computeDsrpCryptogram(CPDsrpInputData inputData) {
        // This uses the same bridge call as processRemotePayment, sending the input data as JSON
        // text.
        CPResult result = TransactionNativeBridge.Jg6orGN(transactionId, inputData.toJson()
                .toString());
        JSONObject json = result.getJsonData();
        CPDsrpOutputData outData = new CPDsrpOutputData();
        // The output is returned only when fromJson reports ERROR_NONE. Any other code gives null,
        // and the code itself is dropped.
        CPError returnCode = outData.fromJson(json);
        return returnCode == CPError.ERROR_NONE ? outData : null;
    }

    @Override
    public boolean endUserAuthenticationProvided() {
        return TransactionNativeBridge.eZCkkDN(transactionId);
    }

    @Override
    public int getATC() {
        return TransactionNativeBridge.wxjSoBB(transactionId);
    }

    @Override
    public AdditionalCryptogramMethod getAdditionalCryptogramMethod() {
        final int methodId = TransactionNativeBridge.QqjsWs1(transactionId);
        final AdditionalCryptogramMethod acm = AdditionalCryptogramMethod.values()[methodId];

        return acm;
    }

    @Override
    public CPAuthorizationData getAuthorizationData() {
        final JSONObject authData = getPaymentTransactionData();
        if (authData == null)
            return null;
        try {
            // getPaymentCard returns null when no card matches. The resulting exception is caught,
            // and null is returned, as for any other failure building the record.
            CPPaymentCard.PaymentScheme scheme = getPaymentCard().getPaymentScheme();
            return new CPAuthorizationData(authData, scheme);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    public AuthorizationState getAuthorizationState() {
        final int stateId = TransactionNativeBridge.TZCSPIy(transactionId);
        final AuthorizationState transactionState = AuthorizationState.values()[stateId];
        return transactionState;
    }

    @Override
    public CPPaymentCard.CvmMode getCvmMode() {
        int cvmModeId = TransactionNativeBridge.cYn3Ep5(transactionId);
        final CPPaymentCard.CvmMode cvmMode = CPPaymentCard.CvmMode.values()[cvmModeId];

        return cvmMode;
    }

    @Override
    public CPClient.CPEndUserAuthenticationState getEndUserAuthState() {
        final int stateId = TransactionNativeBridge.XVbDQbh(transactionId);
        final CPClient.CPEndUserAuthenticationState authState = CPClient.CPEndUserAuthenticationState.values()[stateId];

        return authState;
    }

    @Override
    public byte[] getMerchantCategoryCode() {
        return TransactionNativeBridge.wPbpldp(transactionId);
    }

    @Override
    public BigDecimal getPaymentAmount() {
        // The raw value is treated as minor units and divided by ten to the currency's fraction
        // digits. Two digits are used when the currency is null or reports a negative count.
        // Example: 1234 with EUR (2 digits) gives 12.34, and with JPY (0 digits) gives 1234.0. The
        // division happens in double before BigDecimal.valueOf, so the result carries double
        // rounding.
        final double rawAmount = TransactionNativeBridge.sA1uyff(transactionId);

        final Currency currency = getPaymentCurrency();
        final int digits = currency != null && currency.getDefaultFractionDigits() >= 0 ? currency.getDefaultFractionDigits() : 2;

        final double amount = rawAmount / Math.pow(10, digits);
        final BigDecimal pAmount = BigDecimal.valueOf(amount);

        return pAmount;
    }

    @Override
    public CPPaymentCard getPaymentCard() {
        final String cardId = TransactionNativeBridge.ydvsLHy(transactionId);
        // Each call walks the full card list from CPClientImpl, comparing ids; it returns null
        // when none match.
        for (CPPaymentCard paymentCard : CPClientImpl.getInstance().getPaymentCards()) {
            if (paymentCard.getCardId().equals(cardId)) {
                return paymentCard;
            }
        }
        return null;
    }

    @Override
    public Currency getPaymentCurrency() {
        final String code = TransactionNativeBridge.nemGAZW(transactionId);
        Currency currency = null;
        try {
            // Only the empty string is screened out here. A null or invalid code makes
            // Currency.getInstance throw, which is caught and leaves null.
            if (!"".equals(code)) {
                currency = Currency.getInstance(code);
            }
        } catch (Exception e) {
            // ignore for the moment
        }
        return currency;
    }

    @Override
    public Date getPaymentDateTime() {
        final String dateTimeString = TransactionNativeBridge.qaMFREX(transactionId);
        Date dateTime = null;
        try {
            // The yyMMddHHmmss pattern matches the card dates; a null or unparsable string leaves
            // null.
            dateTime = new SimpleDateFormat("yyMMddHHmmss").parse(dateTimeString);
        } catch (Exception e) {
            // do nothing for the moment
        }
        return dateTime;
    }

    @Override
    public CPPaymentCard.PaymentMode getPaymentMode() {
        int pModeId = TransactionNativeBridge.UGVDitP(transactionId);
        final CPPaymentCard.PaymentMode pMode = CPPaymentCard.PaymentMode.values()[pModeId];
        return pMode;
    }

    @Override
    public PaymentRange getPaymentRange() {
        final int rangeId = TransactionNativeBridge.hINGpdc(transactionId);
        final PaymentRange pRange = PaymentRange.values()[rangeId];

        return pRange;
    }

    @Override
    public JSONObject getPaymentTransactionData() {
        final String dataString = TransactionNativeBridge.JVASAqX(transactionId);
        JSONObject data = null;
        // Empty text and an empty object both count as no data and give null. getAuthorizationData
        // relies on this to return null early.
        if (!("".equals(dataString)) && !("{}".equals(dataString))) {
            try {
                data = new JSONObject(dataString);
            } catch (JSONException e) {
                data = null;
            }
        }
        return data;
    }

    @Override
    public PaymentType getPaymentType() {
        final int typeId = TransactionNativeBridge.c005Rol(transactionId);
        final PaymentType pType = PaymentType.values()[typeId];
        return pType;
    }

    @Override
    public TransactionState getState() {
        final int stateId = TransactionNativeBridge.ILdyEVs(transactionId);
        final TransactionState transactionState = TransactionState.values()[stateId];

        return transactionState;
    }

    @Override
    public String getTransactionId() {
        // The id is asked from TransactionNativeBridge instead of returning the field used as the cache key.
        return TransactionNativeBridge.m2tgSRp(transactionId);
    }

    @Override
    public JSONObject getTransactionTestData() {
        JSONObject traceData = null;
        try {
            final String dataString = TransactionNativeBridge.RPR7f4j(transactionId);
            // Malformed text gives null; only JSONException is caught here.
            traceData = new JSONObject(dataString);
        } catch (JSONException jsonEx) {
            traceData = null;
        }
        return traceData;
    }

    @Override
    public Date getTransactionTimestamp() {
        final String dateString = TransactionNativeBridge.tYNPQhj(transactionId);
        // This goes through the Date(String) constructor, not the yyMMddHHmmss pattern used by
        // getPaymentDateTime. Any exception it throws for unreadable text is not caught.
        return new Date(dateString);
    }

    @Override
    public boolean pinEntered() {
        return TransactionNativeBridge.L77Zuxx(transactionId);
    }

    @Override
    public byte[] processCommandApdu(byte[] apdu) {
        return TransactionNativeBridge.hsItrgO(transactionId, apdu);
    }

    @Override
    public CPResult processRemotePayment(JSONObject remotePaymentData) {
        // The bridge returns a CPResult directly, so no ordinal mapping is applied.
        return TransactionNativeBridge.Jg6orGN(transactionId, remotePaymentData.toString());
    }

    @Override
    public CPError providePin(final String pin) {
        final int errorCode = TransactionNativeBridge.xE0zNV8(transactionId, pin);
        return CPError.values()[errorCode];
    }

    @Override
    public CPError setAdditionalCryptogramMethod(AdditionalCryptogramMethod method) {
        // The method goes out as its ordinal, and the returned int indexes CPError. setCvmMode and
        // setTransactionContext follow the same round trip with their own enums.
        final int errorCode = TransactionNativeBridge.LY5YkUz(transactionId, method.ordinal());
        return CPError.values()[errorCode];
    }

    @Override
    public CPError setCvmMode(CPPaymentCard.CvmMode cvmMode) {
        final int errorCode = TransactionNativeBridge.aanroPO(transactionId, cvmMode.ordinal());
        return CPError.values()[errorCode];
    }

    @Override
    public SetTransactionContextError setTransactionContext(JSONObject context) {
        final int errorCode = TransactionNativeBridge.EbJzIAk(transactionId, context.toString());
        return SetTransactionContextError.values()[errorCode];
    }

    @Override
    public boolean startMagneticTrackBeaming(byte[] magneticTrackData) {
        return TransactionNativeBridge.fi3lfO0(transactionId, magneticTrackData);
    }

    @Override
    public void stopMagneticTrackBeaming() {
        TransactionNativeBridge.O99I8MA(transactionId);
    }

    @Override
    public boolean terminalRequestedOda() {
        return TransactionNativeBridge.QQAP7la(transactionId);
    }
}
