package de.evtavo.android.renlarix_module.util;

import app.logging.DebugLog;

/**
 * The app's two logs under one name: log writes to the debug log, SupportLogger.log to the support
 * log (util.support.SupportLogger, which also keeps it encrypted on file).
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(String message) {
        DebugLog.debug(TAG, message);
    }

    public static final class SupportLogger extends de.evtavo.android.renlarix_module.util.support.SupportLogger {
    }
}
