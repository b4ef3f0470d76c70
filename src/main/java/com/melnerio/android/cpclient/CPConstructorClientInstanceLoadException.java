package com.melnerio.android.cpclient;

/**
 * Constructor exception for stored client instance data that could not be loaded.
 */
public class CPConstructorClientInstanceLoadException extends CPConstructorException {
    public CPConstructorClientInstanceLoadException(String msg) {
        super(msg);
    }
}
