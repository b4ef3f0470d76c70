package com.melnerio.android.cpclient;

/**
 * Unchecked exception thrown by the client when it is used in a state that does not allow the
 * call (e.g. an invalid or released native object).
 */
public class CPRuntimeException extends RuntimeException {
    public CPRuntimeException(String msg) {
        super(msg);
    }
}
