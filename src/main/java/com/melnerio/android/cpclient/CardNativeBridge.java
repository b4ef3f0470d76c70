/*
 * Declares package-private static entry points into native code that act on a card object
 * identified by a String id. All behaviour lives on the native side, so Java passes only the id,
 * plus an optional index, key or value, and gets back a primitive, String, byte array or String
 * array.
 */
package com.melnerio.android.cpclient;

class CardNativeBridge {
    
    //GETTERS FOR NATIVE CARD OBJECT
    static native String wFu4b0z(String id, int index);

    static native String yxCOCZG(String id);

    static native String U5eO7Ax(String id);

    static native String Nddm4LK(String id);

    static native String IFvrBSU(String id, String key);

    static native int NYzX7Xv(String id);

    static native int cYn3Ep5(String id);

    static native int BYAluXK(String id);

    static native String spwrGgV(String id);

    static native String A8NpOQn(String id);

    static native boolean dVh4c0e(String id);

    static native int ILdyEVs(String id);

    static native byte[] bDKR4PT(String id, String key);

    static native String brTzDRm(String id);

    static native int wDb6Ros(String id);

    /**
     * This is the only entry point that returns a long, so its native result is not narrowed to
     * int.
     */
    static native long Hy8Ip3u(String id);

    static native String E71Jqlb(String id);
    
    static native int uJJsm8I(String id);
    
    static native String iyYMJV6(String id);
    
    static native String fVv9soD(String id);
    
    static native String wU96lD9(String id);
    
    static native int mJrPxst(String id);
    
    static native int Y9ZQarE(String id);
    
    static native int RuantNd(String id);
    
    static native int fRe641A(String id);
    //SETTERS FOR NATIVE CARD OBJECT
        
    static native void Sm4veIr(String id, boolean enabled);
    
    static native String dQRJ1wP(String id, int index);
    //MISC
    static native String[] T9o1Cc8(String id);
    static native boolean yEbvWYj(String id);
    static native boolean t4j75yz(String id, String key);
    static native boolean jany9wH(String id);
    /**
     * These entry points take a key and value pair or a key alone and return int codes from native
     * code, which callers must interpret.
     */
    static native int nAfm8IA(String id,String key,String value);
    static native int YzA7w7k(String id,String key,String value);
    static native int FowX2HH(String id,String key);
    static native int cpC1slJ(String id);
    
}
