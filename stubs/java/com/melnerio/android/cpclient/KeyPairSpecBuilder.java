/*
 * Stand-in for a part of the payment client's hidden key-store layer, which the first commit leaves out.
 * The client's hidden strings and the names it binds are not decoded here and none is written in: see
 * ReflectionBridge. The device key store behind it is not rebuilt.
 */
package com.melnerio.android.cpclient;

import android.content.Context;

import java.lang.reflect.Method;

class KeyPairSpecBuilder extends ReflectionBridge {
    static Method aliasMethod;
    static Method subjectMethod;
    static Method serialMethod;
    static Method startDateMethod;
    static Method endDateMethod;
    static Method buildMethod;

    KeyPairSpecBuilder() {
    }

    KeyPairSpecBuilder(Context context) {
    }
}
