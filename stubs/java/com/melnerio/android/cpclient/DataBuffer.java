/*
 * Stand-in for a part of the payment client's hidden key-store layer, which the first commit leaves out.
 * The client's hidden strings and the names it binds are not decoded here and none is written in: see
 * ReflectionBridge. The device key store behind it is not rebuilt.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.Method;

class DataBuffer extends ReflectionBridge {
    static Method headerMethod;
    static Method initWithHeaderMethod;

    static DataBuffer fingerprint(String transformation) {
        return new DataBuffer();
    }

    void setItem(int mode, Object key) {
    }

    /** Nothing transforms the bytes without a device key store. */
    byte[] transformBytes(byte[] data) {
        throw new UnsupportedOperationException("no device key store");
    }
}
