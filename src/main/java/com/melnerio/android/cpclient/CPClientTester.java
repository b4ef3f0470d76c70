/*
 * Exposes static test entry points that add or delete payment cards and payment use keys. Each one
 * passes a JSON string or card id to a native method and returns that method's boolean result
 * unchanged.
 */
package com.melnerio.android.cpclient;

import org.json.JSONObject;

public class CPClientTester {

    public static boolean addPaymentCard(JSONObject json) {

        // A null json throws NullPointerException here, because toString runs before the native
        // call.
        return DyGnt8Y(json.toString());
    }

    private native static boolean DyGnt8Y(String json);

    public static boolean deleteAllPaymentCards() {

        return AVRINjF();
    }

    private native static boolean AVRINjF();

    public static boolean deletePaymentCard(final String cardId) {

        return VtXPQIo(cardId);
    }

    private native static boolean VtXPQIo(final String cardId);

    public static boolean addPaymentUseKeys(JSONObject json) {

        return SGEqYBP(json.toString());
    }

    private native static boolean SGEqYBP(String json);

    public static boolean deletePaymentUseKeys(final String cardId) {

        return mhDfxBs(cardId);
    }

    private native static boolean mhDfxBs(final String cardId);
}
