/*
 * Adapts a card id to the CPPaymentCard interface by forwarding most queries and actions to static
 * CardNativeBridge calls keyed by that id. The wrapper holds only the id, and getInstance keeps
 * one wrapper per id in a static map, so the same id always yields the same object. Integer
 * results from the bridge become enums and CPError by ordinal. JSON strings are parsed into
 * org.json objects, and date strings use the yyMMddHHmmss pattern, with parse failures turned into
 * null. Transactions are handed out as PaymentTransactionImpl wrappers from that class's own
 * cache.
 */
package com.melnerio.android.cpclient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*package*/ class PaymentCardImpl implements CPPaymentCard {
    /**
     * This map is shared by all threads and touched only inside the synchronized getInstance.
     * Entries are never removed, so it grows by one for each distinct card id seen.
     */
    private static HashMap<String, PaymentCardImpl> cardCache = new HashMap<String, PaymentCardImpl>();

    /**
     * This is the only per-instance state; every bridge call passes it as the card key.
     */
    private final String cardId_;


    private PaymentCardImpl(String cardId) {
        cardId_ = cardId;
    }


    /**
     * Wrapper for a card identified by {@code cardId}. Please consult the javadocs for {@link CPPaymentCard} for a description of the methods.
     * Wrappers are cached, so every cardId maps to exactly one {@code PaymentCardImpl} instance.
     *
     * @param cardId A valid cardId.
     * @return the cached wrapper, or {@code null} if {@code cardId} is null or empty
     */
    /*package*/ static synchronized PaymentCardImpl getInstance(String cardId) {
        // reject null or empty ids
        if (cardId == null || cardId.isEmpty())
            return null;

        // Lookup and insert both run under the class lock, so two threads asking for the same new
        // id get a single wrapper.
        PaymentCardImpl paymentCard = cardCache.get(cardId);
        if (paymentCard == null) {
            paymentCard = new PaymentCardImpl(cardId);
            cardCache.put(cardId, paymentCard);
        }
        return paymentCard;
    }

    @Override
    public CPError changePin(String currentPin, String newPin) {
        int errorCode = CardNativeBridge.YzA7w7k(cardId_, currentPin, newPin);
        // The bridge result indexes CPError directly. A value outside 0 to values().length-1
        // throws ArrayIndexOutOfBoundsException, and the same holds for every values()[...]
        // mapping in this class.
        return CPError.values()[errorCode];
    }

    @Override
    public int deleteAuthorizationData() {
        // The bridge's int is returned as is, unlike the methods that map their result to CPError.
        return CardNativeBridge.RuantNd(cardId_);
    }

    @Override
    public void deletePaymentTransaction(CPPaymentTransaction transaction) {
        throw new UnsupportedOperationException("Not yet supported");
    }

    @Override
    public void enablePayment(boolean enable)
    {
        CardNativeBridge.Sm4veIr(cardId_, enable);
    }

    @Override
    public List<CPAuthorizationData> getAuthorizationDatas() {
        // extract the payment scheme from the card
        int ps = CardNativeBridge.wDb6Ros(cardId_);
        // The scheme is read once and shared by every authorization record built below.
        final PaymentScheme paySchemeId = PaymentScheme.values()[ps];

        List<CPAuthorizationData> authDatas = new ArrayList<CPAuthorizationData>();

        try {
            // If the array text cannot be parsed, the whole method returns null. A bad element
            // only drops that element, so null and an empty list mean different things to the
            // caller.
            final JSONArray jsonArray = new JSONArray(CardNativeBridge.E71Jqlb(cardId_));
            for (int idx = 0; idx < jsonArray.length(); ++idx) {
                try {
                    authDatas.add(new CPAuthorizationData(jsonArray.getJSONObject(idx), paySchemeId));
                } catch (Exception e) {
                    // skip this element and proceed with the next one
                }
            }
        } catch (Exception e) {
            return null;
        }

        return authDatas;
    }

    @Override
    public String getCardId() {
        return cardId_;
    }

    @Override
    public Date getCardExpiry() {
        String date = CardNativeBridge.brTzDRm(cardId_);
        if (date != null && !date.isEmpty()) {
            try {
                // The pattern reads a two-digit year, then month, day, hour, minute and second, in
                // the default time zone. Null, empty or unparsable text gives null.
                return new SimpleDateFormat("yyMMddHHmmss").parse(date);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Date getPaymentUseKeysExpiry() {
        // The format and the null rules are the same as in getCardExpiry.
        String date = CardNativeBridge.fVv9soD(cardId_);
        if (date != null && !date.isEmpty()) {
            try {
                return new SimpleDateFormat("yyMMddHHmmss").parse(date);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean getCardProfileDataAsBoolean(String key) {
        return CardNativeBridge.t4j75yz(cardId_, key);
    }

    @Override
    public byte[] getCardProfileDataAsByteArray(String key) {
        return CardNativeBridge.bDKR4PT(cardId_, key);
    }

    @Override
    public int getCardProfileDataAsInt(String key) {
        return CardNativeBridge.FowX2HH(cardId_, key);
    }

    @Override
    public String getCardProfileDataAsString(String key) {
        return CardNativeBridge.IFvrBSU(cardId_, key);
    }

    @Override
    public CPCardProvisionRequest getCardProvisionRequest() {
        long provisionRequestHandle = CardNativeBridge.Hy8Ip3u(cardId_);
        // A zero handle means no request and is reported as null; any other value is wrapped
        // without further checks.
        if (provisionRequestHandle != 0)
            return new CPCardProvisionRequest(provisionRequestHandle);
        else
            return null;
    }

    @Override
    public String getCardTokenizedPan() {
        return CardNativeBridge.A8NpOQn(cardId_);
    }

    @Override
    public CPPaymentTransaction getCurrentPaymentTransaction() {
        String transactionId = CardNativeBridge.wU96lD9(cardId_);

        // A null or empty id from the bridge makes getInstance return null, which is how "no
        // current transaction" shows up.
        return PaymentTransactionImpl.getInstance(transactionId);
    }

    @Override
    public CvmMode getCvmMode() {
        int cvmModeId = CardNativeBridge.cYn3Ep5(cardId_);
        final CvmMode cvmMode = CvmMode.values()[cvmModeId];

        return cvmMode;
    }

    @Override
    public Currency getDomesticCurrency() {
        String code = CardNativeBridge.Nddm4LK(cardId_);
        if (code != null && !code.isEmpty()) {
            try {
                // Currency.getInstance throws for codes that are not ISO 4217 codes. That case
                // returns null, as null or empty text does.
                return Currency.getInstance(code);
            } catch (Exception e) {
                // no error handling
            }
        }
        return null;
    }

    @Override
    public String getFundingPanSuffix() {
        return CardNativeBridge.yxCOCZG(cardId_);
    }

    @Override
    public String getImageUrl(CPPaymentCard.ImageType type) {
        // The image type travels as its ordinal, so the order of the ImageType constants is part
        // of the contract with the bridge.
        return CardNativeBridge.dQRJ1wP(cardId_, type.ordinal());
    }

    @Override
    public int getKeyTokensCount() {
        int tokenCount = CardNativeBridge.NYzX7Xv(cardId_);
        return tokenCount;
    }

    @Override
    public JSONObject getMetadata() {
        JSONObject metadataObject = null;
        try {
            // Any failure, including null or malformed text, yields null rather than an empty
            // object.
            metadataObject = new JSONObject(CardNativeBridge.U5eO7Ax(cardId_));
        } catch (Exception e) {
            // hand over null (nothing to do)
        }
        return metadataObject;
    }

    @Override
    public PaymentReadinessState getPaymentReadinessState() {
        int stateId = CardNativeBridge.cpC1slJ(cardId_);
        final PaymentReadinessState state = PaymentReadinessState.values()[stateId];
        
        return state;
    }

    @Override
    public PaymentScheme getPaymentScheme() {
        int schemeId = CardNativeBridge.wDb6Ros(cardId_);
        final PaymentScheme scheme = PaymentScheme.values()[schemeId];

        return scheme;
    }

    @Override
    public String getPaymentSchemeVersion() {
        return null;
    }

    @Override
    public List<? extends CPPaymentTransaction> getPaymentTransactions() {
        List<PaymentTransactionImpl> transactionList = new ArrayList<PaymentTransactionImpl>();

        // The array must not be null. Each id goes through PaymentTransactionImpl.getInstance, so
        // a null or empty id puts a null entry into the list.
        String[] transactionIds = CardNativeBridge.T9o1Cc8(cardId_);
        for (String id : transactionIds) {
            PaymentTransactionImpl tx = PaymentTransactionImpl.getInstance(id);
            transactionList.add(tx);
        }
        return transactionList;
    }

    @Override
    public int getPinAttemptsLeft() {
        return CardNativeBridge.fRe641A(cardId_);
    }

    @Override
    public PinState getPinState() {
        int pinStateId = CardNativeBridge.Y9ZQarE(cardId_);
        final PinState pinState = PinState.values()[pinStateId];

        return pinState;
    }

    @Override
    public String getProvisionId() {
        return CardNativeBridge.spwrGgV(cardId_);
    }

    @Override
    public int getRemainingPaymentsCount() {
        return CardNativeBridge.uJJsm8I(cardId_);
    }

    @Override
    public CardState getState() {
        int stateId = CardNativeBridge.ILdyEVs(cardId_);
        final CardState state = CardState.values()[stateId];

        return state;
    }

    @Override
    public String getTokenReferenceId() {
        return CardNativeBridge.iyYMJV6(cardId_);
    }

    @Override
    public boolean isDefaultCard() {
        return CardNativeBridge.dVh4c0e(cardId_);
    }

    @Override
    public boolean isKeyTokenSoftExpired() {
        return CardNativeBridge.yEbvWYj(cardId_);
    }

    @Override
    public void setCardProfileDataAsString(String key, String value) {
        CardNativeBridge.nAfm8IA(cardId_, key, value);
    }

    @Override
    public CPPaymentTransaction startPaymentTransaction(PaymentMode pMode) {
        // The PaymentMode ordinal is passed, so the enum order must match what CardNativeBridge expects.
        String transactionId = CardNativeBridge.wFu4b0z(cardId_, pMode.ordinal());

        return PaymentTransactionImpl.getInstance(transactionId);
    }

    @Override
    public boolean supportsRemotePayments() {
        return CardNativeBridge.jany9wH(cardId_);
    }

    @Override
    public CPError terminate() {
        int errorCode = CardNativeBridge.mJrPxst(cardId_);
        return CPError.values()[errorCode];
    }

    @Override
    public CPError wipeKeyTokens() {
        int errorCode = CardNativeBridge.BYAluXK(cardId_);
        return CPError.values()[errorCode];
    }
}
