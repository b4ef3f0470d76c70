/*
 * Sends request breadcrumbs, error markers and exceptions to Firebase Crashlytics through one
 * lazily created shared instance. Every record method does nothing unless enabled is true. The
 * start, end and failure methods all funnel into recordRequestEvent, differing only in the event
 * word.
 */
package app.logging;

import java.net.URI;

/**
 * Einfache Wrapperklasse fuer Firebase Crashlytics
 */
public class CrashReporter {

    private boolean enabled = false;

    /**
     * Synchronized, so concurrent first calls still create exactly one instance.
     */
    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }

        return instance;
    }

    private static CrashReporter instance;

    /**
     * Builds a short breadcrumb: path "/api/json/orders/list" with "START" is cut to
     * "/json/orders/list", prefixed to "S_START_/json/orders/list", then every non-alphanumeric
     * becomes "_", giving "S_START__json_orders_list" (25 chars, kept whole).
     */
    private void recordRequestEvent(URI serviceAddress, String eventType) {
        if (enabled) {
            String path = serviceAddress.getPath();
            String pathFrag = "/json";
            if (path.contains(pathFrag)) {
                path = path.substring(path.indexOf(pathFrag));
            }
            String frag = "S_" + eventType + "_" + path;
            frag = frag.replaceAll("[^0-9a-zA-Z]", "_");
            // Breadcrumbs longer than 32 characters are truncated to their first 32.
            if (frag.length() > 32) {
                frag = frag.substring(0, 32);
            }
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(frag);
        }
    }

    public void recordError(String errorName) {
        if (enabled) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("E_" + errorName);
        }
    }

    public void recordException(Exception exception) {
        if (enabled) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(exception.getLocalizedMessage());
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    public void recordRequestStart(URI serviceAddress) {
        recordRequestEvent(serviceAddress, "START");
    }

    public void recordRequestEnd(URI serviceAddress) {
        recordRequestEvent(serviceAddress, "END");
    }

    public void recordRequestFailure(URI serviceAddress) {
        recordRequestEvent(serviceAddress, "EX");
    }
}
