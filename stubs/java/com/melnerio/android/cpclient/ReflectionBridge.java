/*
 * Stand-in for a part of the payment client's hidden key-store layer, which the first commit leaves out.
 * The client's hidden strings and the names it binds are not decoded here and none is written in: see
 * ReflectionBridge. The device key store behind it is not rebuilt.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of the client's reflective wrappers. The member lists name nothing, so nothing is bound; a
 * call through an unbound member does nothing and answers null. The client then runs on the native
 * engine without a device key store: its key store operations end in their own error paths.
 */
class ReflectionBridge {
    Object target;

    static String[] methodCatalogMembers() { return new String[0]; }
    static String[] methodSetMembers() { return new String[0]; }
    static String[] objectWrapperMembers() { return new String[0]; }
    static String[] stringWrapperMembers() { return new String[0]; }
    static String[] valueAccessorMembers() { return new String[0]; }

    /** Binds the owner's static members named in the list; the stand-in's lists are empty. */
    static void bindReflectiveMembers(ClassLoader loader, Class<?> owner, String[] members) {
    }

    static Object invokeStatic(Method method, Object... args) {
        return call(method, null, args);
    }

    Object invokeInstance(Method method, Object... args) {
        return call(method, target, args);
    }

    Object invoke(Method method, Object... args) {
        return call(method, target, args);
    }

    private static Object call(Method method, Object receiver, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
