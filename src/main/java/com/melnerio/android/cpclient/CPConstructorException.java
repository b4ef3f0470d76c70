package com.melnerio.android.cpclient;

/**
 * Exception for a CP Client instance that could not be constructed.
 */
public class CPConstructorException extends RuntimeException {
    /**
     * Unchecked, so constructors that throw it need no throws clause.
     */
    public CPConstructorException(String msg) {
        super(msg);
    }
}
