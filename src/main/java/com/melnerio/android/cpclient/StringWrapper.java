/*
 * Pairs a reflectively constructed target with bound Method handles and routes equals, hashCode
 * and toString to that target. The handles are static and resolved once when the class
 * initializes. Instances are created either empty or by building the target from a String through
 * stringConstructor.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class StringWrapper extends ReflectionBridge {
    static Method setMethod;
    static Method sizeMethod;
    static Constructor objectConstructor;
    static Method equalsMethod;
    static Method toStringMethod;
    static Method getMethod;
    static Constructor stringConstructor;
    static Constructor defaultConstructor;
    static Method clearMethod;
    static Constructor bytesConstructor;
    static Method hashCodeMethod;

    // Binds the reflective members declared above
    static {
        ReflectionBridge.bindReflectiveMembers(StringWrapper.class.getClassLoader(), StringWrapper.class, ReflectionBridge.stringWrapperMembers());
    }

    @Override
    public boolean equals(Object object) {
        // The argument is passed to the target as given, even if it is another StringWrapper. The
        // Boolean result is unboxed, so a null result throws NullPointerException.
        return ((Boolean) invokeInstance(equalsMethod, object)).booleanValue();
    }

    @Override
    public int hashCode() {
        // Routed through the same target as equals, which keeps the two consistent when both bound
        // methods agree.
        return ((Integer) invokeInstance(hashCodeMethod)).intValue();
    }

    @Override
    public String toString() {
        return (String) invokeInstance(toStringMethod);
    }

    /**
     * Leaves target unassigned; the reflective calls need one to be set before they can act on it.
     */
    StringWrapper() {
    }

    /**
     * Any reflective failure prints its stack trace and is rethrown as a RuntimeException without
     * a cause, so the original error shows only in the printed output.
     */
    StringWrapper(String string) {
        try {
            target = stringConstructor.newInstance(string);
        }
        catch(InstantiationException instantiationException) {
            instantiationException.printStackTrace();
            throw new RuntimeException();
        }
        catch(IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
            throw new RuntimeException();
        }
        catch(InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
            throw new RuntimeException();
        }
    }
}
