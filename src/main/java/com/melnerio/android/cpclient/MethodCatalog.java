/*
 * Wraps a reflectively created target object and calls methods on it through Method handles held
 * in static fields. The static initializer fills those fields when the class first loads, so every
 * Method is resolved once and shared by all instances. fingerprint is the entry point: it builds
 * the target by calling createMethod statically. After that, remove, find and lookup each forward
 * to one bound method on that target.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.Method;

class MethodCatalog extends ReflectionBridge {
    static Method bindMethod;

    static Method getMethod;
    static Method unbindMethod;

    static Method resolveMethod;
    static Method loadMethod;
    static Method removeMethod;
    static Method openMethod;
    static Method createMethod;

    static Method flushMethod;
    static Method closeMethod;
    static Method commitMethod;
    static Method writeMethod;
    static Method deleteMethod;
    static Method lookupMethod;
    static Method stopMethod;
    static Method findMethod;
    static Method containsMethod;
    static Method keyLookupMethod;

    static Method selectMethod;
    static Method rollbackMethod;
    static Method disconnectMethod;
    static Method insertMethod;
    static Method queryMethod;
    static Method readMethod;
    static Method updateMethod;
    static Method executeMethod;
    static Method sendMethod;
    static Method receiveMethod;
    static Method startMethod;

    // Binds the reflective members declared above
    static {
        ReflectionBridge.bindReflectiveMembers(MethodCatalog.class.getClassLoader(), MethodCatalog.class, ReflectionBridge.methodCatalogMembers());
    }

    /**
     * Builds a new wrapper whose target is whatever createMethod returns for value. The instance
     * has no other state, so all later calls act on that returned object.
     */
    static MethodCatalog fingerprint(String value)
    {
        MethodCatalog method = new MethodCatalog();
        method.target = ReflectionBridge.invokeStatic(createMethod, value);
        return method;
    }

    /**
     * Any result of removeMethod is discarded.
     */
    final void remove(String obj)
    {
        invokeInstance(removeMethod, obj);
    }

    /**
     * Passes value together with an explicit null as the second argument, so findMethod must
     * accept two parameters.
     */
    final Object find(String value)
    {
        return invokeInstance(findMethod, value, null);
    }

    /**
     * Uses the same two-argument shape as find, with null as the second argument, but goes through
     * lookupMethod.
     */
    final Object lookup(String value)
    {
        return invokeInstance(lookupMethod, value, null);
    }
}
