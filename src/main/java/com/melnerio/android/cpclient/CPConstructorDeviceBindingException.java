package com.melnerio.android.cpclient;

/**
 * Constructor exception related to device binding.
 */
@Deprecated
public class CPConstructorDeviceBindingException extends CPConstructorException {
    /**
     * Carries only a message. Code that catches CPConstructorException also catches this subtype.
     */
    public CPConstructorDeviceBindingException(String msg) {
        super(msg);
    }
}
