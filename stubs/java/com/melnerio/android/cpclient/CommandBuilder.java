/*
 * Stand-in for a part of the payment client's hidden key-store layer, which the first commit leaves out.
 * The client's hidden strings and the names it binds are not decoded here and none is written in: see
 * ReflectionBridge. The device key store behind it is not rebuilt.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.Method;

class CommandBuilder extends ReflectionBridge {
    static Method intOpMethod;
    static Method paramsMethod;
    static Method arrayOpMethod;

    CommandBuilder() {
    }

    CommandBuilder(String alias) {
    }

    CommandBuilder appendArgs(String value) {
        return this;
    }

    CommandBuilder prependArgs(String value) {
        return this;
    }

    Object getValue() {
        return target;
    }
}
