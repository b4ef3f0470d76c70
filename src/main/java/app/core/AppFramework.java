package app.core;

import android.content.Context;

import app.callback.LogSink;
import app.logging.DebugLog;

/**
 * Framework singleton of the app's modules, with the one part its callers use: the log sink that
 * LogFacade writes to. The sink hands each message to DebugLog unchanged.
 */
public class AppFramework {

    private static AppFramework instance;

    private final LogSink logSink = new LogSink() {
        @Override
        public void logInfo(String tag, String message) {
            DebugLog.info(tag, message);
        }

        @Override
        public void logError(String tag, String message) {
            DebugLog.error(tag, message);
        }
    };

    private AppFramework() {
    }

    /**
     * LogFacade passes null and false; the log sink needs neither a context nor the flag.
     */
    public static synchronized AppFramework getInstance(Context context, boolean flag) {
        if (instance == null) {
            instance = new AppFramework();
        }
        return instance;
    }

    public LogSink getLogSink() {
        return logSink;
    }
}
