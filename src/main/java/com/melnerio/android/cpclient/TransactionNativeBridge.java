/*
 * Declares native functions that act on a payment transaction held by the engine. Each is static
 * with no Java body and takes the transaction's id string first, so this class keeps no state and
 * callers need no instance. Calling any of them before the engine's native library is linked
 * throws UnsatisfiedLinkError.
 */
package com.melnerio.android.cpclient;

/**
 * Static native accessors of the engine's payment transactions, keyed by a transaction id string
 * (the counterpart of CardNativeBridge for cards).
 */
class TransactionNativeBridge {

    //GETTERS FOR NATIVE TRANSACTION OBJECT
    static native boolean eZCkkDN(String id);

    static native int wxjSoBB(String id);

    static native int QqjsWs1(String id);

    static native int TZCSPIy(String id);

    static native int cYn3Ep5(String id);

    static native int XVbDQbh(String id);

    /**
     * This is the only getter here that returns a byte array; sA1uyff below is the only one that
     * returns a double.
     */
    static native byte[] wPbpldp(String id);

    static native double sA1uyff(String id);

    static native String ydvsLHy(String id);

    static native String nemGAZW(String id);

    static native String qaMFREX(String id);

    static native int UGVDitP(String id);

    static native int hINGpdc(String id);

    static native String JVASAqX(String id);

    static native int c005Rol(String id);

    static native int ILdyEVs(String id);

    static native String m2tgSRp(String id);

    static native String RPR7f4j(String id);

    static native String tYNPQhj(String id);

    static native boolean L77Zuxx(String id);

    static native boolean QQAP7la(String id);

    //ACTIONS ON NATIVE TRANSACTION OBJECT
    static native void LMaeuWH(String id, int reason);

    /**
     * Its answer is a CPResult, which only wraps the JSON object the engine builds.
     */
    static native CPResult Jg6orGN(String id, String json);

    static native byte[] hsItrgO(String id, byte[] apdu);

    static native int xE0zNV8(String id, String pin);

    static native int LY5YkUz(String id, int method);

    static native int aanroPO(String id, int cvmMode);

    static native int EbJzIAk(String id, String json);

    static native boolean fi3lfO0(String id, byte[] data);

    static native void O99I8MA(String id);
}
