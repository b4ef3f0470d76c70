package app.callback;

/**
 * Interface fuer eine Logging-Instanz, an welche Aufrufer ihre Nachrichten senden
 * koennen.
 */
public interface LogSink {

    /**
     * LogFacade.logInfo forwards tag and message here unchanged.
     */
    void logInfo(String tag, String message);

    void logError(String tag, String message);

}
