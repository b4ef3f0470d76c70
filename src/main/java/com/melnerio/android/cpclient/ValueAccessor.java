/*
 * Gets and sets a value on a reflectively created target through Method handles bound once when
 * the class initializes. create builds the target through initMethod; getValue and setValue then
 * forward to their bound methods on it.
 */
package com.melnerio.android.cpclient;

import java.lang.reflect.Method;

class ValueAccessor extends ReflectionBridge {
    static Method setValueMethod;
    static Method getLengthMethod;
    static Method getIdMethod;
    static Method getDataMethod;
    static Method getSizeMethod;
    static Method getCountMethod;
    static Method getStatusMethod;
    static Method getNameMethod;
    static Method getTypeMethod;
    static Method getValueMethod;
    static Method initMethod;

    // Binds the reflective members declared above
    static {
        ReflectionBridge.bindReflectiveMembers(ValueAccessor.class.getClassLoader(), ValueAccessor.class, ReflectionBridge.valueAccessorMembers());
    }

    final Object getValue() {
        return invokeInstance(getValueMethod);
    }

    final void setValue(Object obj) {
        invokeInstance(setValueMethod, obj);
    }

    /**
     * Puts the two strings into a two-element array, first then second, and hands it to initMethod
     * through invokeStatic. The returned object becomes the new accessor's target.
     */
    static ValueAccessor create(String first, String second)
    {
        ValueAccessor accessor = new ValueAccessor();
        Method method = initMethod;
        String[] args = new String[2];
        args[0] = first;
        args[1] = second;
        accessor.target = ReflectionBridge.invokeStatic(method, args);
        return accessor;
    }

}
