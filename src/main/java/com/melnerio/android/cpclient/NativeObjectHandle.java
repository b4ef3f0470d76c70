/*
 * Holds a native reference where zero means no object. All three accessors are synchronized, so a
 * reset to zero is seen by a later guard check.
 */
package com.melnerio.android.cpclient;

class NativeObjectHandle {

    private long engineObjectRef = 0;

    protected synchronized long getEngineObjectRef() {
        return engineObjectRef;
    }

    protected synchronized void setEngineObjectReference(long ref) {
        engineObjectRef = ref;
    }

    protected synchronized void throwIfObjectIsInvalid() {
        if (engineObjectRef == 0) {
            throw new CPRuntimeException("Invalid object!");
        }
    }
}
