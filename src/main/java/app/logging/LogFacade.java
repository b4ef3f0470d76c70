package app.logging;

/**
 * Statische Fassade fuer das Logging.
 */
public abstract class LogFacade {

    public static void logInfo(String tag, String message) {
        // Looks up the framework on every call and passes tag and message through unchanged.
        app.core.AppFramework.getInstance(null, false).getLogSink().logInfo(tag, message);
    }

}
