/*
 * Holds Method and Constructor handles resolved once when the class initializes, and lets any
 * existing object be driven through them. wrap places the object as the target without running any
 * reflective constructor. toString then forwards to the bound method on that target.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class ObjectWrapper extends ReflectionBridge {
    static Constructor objectConstructor;
    static Method toStringMethod;
    static Method valueOfMethod;
    static Constructor stringConstructor;
    static Method getMethod;
    static Method hashMethod;
    static Method equalsMethod;
    static Method entryKeyMethod;

    // Binds the reflective members declared above
    static {
        ReflectionBridge.bindReflectiveMembers(ObjectWrapper.class.getClassLoader(), ObjectWrapper.class, ReflectionBridge.objectWrapperMembers());
    }

    @Override
    public String toString() {
        // Forwards to the bound toStringMethod on target, so the text comes from the wrapped
        // object, not from this wrapper.
        return (String) invokeInstance(toStringMethod);
    }

    static ObjectWrapper wrap(Object obj) {
        ObjectWrapper objectWrapper = new ObjectWrapper();
        objectWrapper.target = obj;
        return objectWrapper;
    }

}
