/*
 * Holds four Method handles (cancel, pause, resume, getBytes) on static fields, resolved once when
 * the class initializes; it declares no behavior of its own.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.Method;

class MethodSet extends ReflectionBridge {
    static Method cancelMethod;

    static Method pauseMethod;
    static Method resumeMethod;
    static Method getBytesMethod;

    // Binds the reflective members declared above
    static {
        ReflectionBridge.bindReflectiveMembers(MethodSet.class.getClassLoader(), MethodSet.class, ReflectionBridge.methodSetMembers());
    }
}
