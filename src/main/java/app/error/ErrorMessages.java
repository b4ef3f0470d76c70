package app.error;

import android.content.Context;
import android.os.SystemClock;

import app.logging.MessageGroups;
import app.resources.StringResources;

import de.belbenia.smartphone.android.common.service.response.message.AppMessage;

/**
 * Statische Hilfsklasse zur Gewinnung von Fehlermeldungen fuer den Anwender.
 */
public abstract class ErrorMessages {

    /**
     * Zeitpunkt (elapsedRealtime) des letzten Aufrufs ohne Verbindung, um festzustellen,
     * ob eine neue Meldung ausgegeben werden darf.
     */
    private static volatile long lastCallElapsedTime = 0;

    /**
     * Versucht eine Fehlermeldung fuer den Benutzer zu bestimmen.
     *
     * @param context Kontext
     * @param resultCode das Ergebnis des Antwortcontainers
     * @param messages die Fehlermeldungen des Containers
     *
     * @return die Meldung bei Sitzungsablauf (Code 300), die Meldungen zusammengefasst,
     *  eine Ersatzmeldung oder null
     */
    public static String getErrorMessage(Context context, int resultCode, AppMessage[] messages) {

        String errorMessage = null;
        // Code 300 wins over everything, and any messages passed in are ignored.
        if(resultCode == 300) {
            errorMessage = context.getString(StringResources.err_session_timeout);
        } else if (messages != null && messages.length > 0) {
            if(messages.length == 1) {
                // A single message is returned whatever its category is, so it is not filtered the
                // way several messages are.
                errorMessage = messages[0].getText();
            } else {
                MessageGroups messageGroups = new MessageGroups(
                        "FEHLER",
                        "HINWEIS",
                        "INFO");
                messageGroups.groupByCategory(messages);
                // Only these three categories are kept, in this order. If no message matches, the
                // result is null.
                errorMessage = messageGroups.getMessageForCategories(
                        "FEHLER",
                        "HINWEIS",
                        "INFO");
            }
        } else if (resultCode != 0) {
            // This is reached only when there are no messages, and resultCode 0 yields null.
            // Minimum 0 never suppresses the offline text, but it still updates the shared
            // timestamp.
            errorMessage = ErrorMessages.getThrottledErrorMessage(context, 0);
        }

        return errorMessage;
    }

    /**
     * Versucht eine Meldung fuer den Benutzer zu bestimmen. Ist Netzbetrieb
     * nicht verfuegbar, so wird eine andere Meldung als bei vorhandener
     * Verbindung ausgegeben.
     * <p>Die Meldung bei fehlender Verbindung wird nur geliefert, wenn die
     * angegebene Zeitspanne nicht positiv ist oder seit dem letzten Aufruf
     * verstrichen ist.
     * </p>
     *
     * @param context Kontext
     * @param minimumMillis Mindestabstand fuer das Ausgeben einer neuen Nachricht
     *
     * @return Meldung oder null
     */
    public static String getThrottledErrorMessage(Context context, long minimumMillis) {

        String errorMessage = null;
        // With a network, the technical-error text is always returned and the throttle timestamp
        // is left untouched.
        if (de.belbenia.smartphone.android.common.io.ConnectivityUtils.isNetworkAvailable(context)) {
            errorMessage = context.getString(StringResources.err_technical_error);
        } else {
            long currentTime = SystemClock.elapsedRealtime();
            long lastTime = lastCallElapsedTime;
            // The timestamp is updated on every offline call, even when the message is suppressed.
            // Calls that keep arriving closer together than minimumMillis therefore keep getting
            // null.
            lastCallElapsedTime = currentTime;

            // With a minimum of 5000 ms, a last call at 10000 and now 14000, the difference is
            // 4000 and null is returned.
            if (minimumMillis <= 0 || (currentTime - lastTime) >= minimumMillis) {
                errorMessage = context.getString(StringResources.err_no_connection);
            }
        }

        return errorMessage;
    }

}
