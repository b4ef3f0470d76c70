/*
 * Stand-in for a part of the payment client's hidden key-store layer, which the first commit leaves out.
 * The client's hidden strings and the names it binds are not decoded here and none is written in: see
 * ReflectionBridge. The device key store behind it is not rebuilt.
 */
package com.melnerio.android.cpclient;

import android.util.Base64;

class ByteDecoder {
    /** The key bytes as Base64 text. */
    static String toText(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
