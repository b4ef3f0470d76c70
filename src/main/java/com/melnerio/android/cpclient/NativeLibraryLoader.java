/*
 * Loads the native engine library once, when the class is first initialised.
 */
package com.melnerio.android.cpclient;

final class NativeLibraryLoader {

    static {
        try {
            System.loadLibrary("cps-engine");
        } catch (Exception ex) {
        }
    }
}
