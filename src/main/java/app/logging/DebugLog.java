package app.logging;

import android.util.Log;

/**
 * Wrapper fuer Logging-Aufrufe. Lange Meldungen werden in mehrere Teile
 * zerlegt ausgegeben.
 * <p>Die Klasse kapselt auch, ob die Meldungen ausgegeben werden sollen oder nicht.</p>
 */
public final class DebugLog {

    /**
     * Defaults to off, so nothing reaches Log until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    /**
     * Ermittelt die maximale Laenge eines Teilstuecks der Nachricht.
     *
     * @param tag Marker für die Nachricht
     * @param msg Nachricht
     *
     * @return Anzahl der Zeichen
     */
    private static int getMaxChunkLength(String tag, String msg) {
        int result = 4056;

        if (msg != null && tag != null) {
            // Subtracted only when both tag and message are set, so a 10-character tag gives
            // chunks of 4046. The tag must stay shorter than 4056 characters, otherwise
            // splitMessage receives a zero or negative size and fails.
            result -= tag.length();
        }

        return result;
    }

    /**
     * Hilfsmethode um den Text in mehrere kleinere Chunks zu zerlegen.
     *
     * @param text Text
     * @param chunkSize Groesse der Teilstuecke
     *
     * @return Teilstrings
     */
    private static String[] splitMessage(String text, int chunkSize) {

        int textLen = text.length();
        // Ceiling division: 10000 characters with chunk size 4046 gives 3 parts, [0,4046),
        // [4046,8092) and [8092,10000).
        int arraySize = textLen / chunkSize;
        if ((textLen % chunkSize) != 0) {
            arraySize++;
        }

        String[] result = new String[arraySize];
        for (int i = 0; i < arraySize; i++) {
            int index = i * chunkSize;
            // Math.min keeps the last, shorter chunk inside the text.
            result[i] = text.substring(index, Math.min(textLen, (i + 1) * chunkSize));
        }

        return result;
    }

    /**
     * Ueberprueft, ob das Logging aktiv ist, oder nicht.
     *
     * @return true, wenn die Meldungen ausgegeben werden
     */
    public static boolean isEnabled() {

        return enabled;
    }

    /**
     * Spezifiziert, ob das Logging aktiviert werden soll.
     *
     * @param isEnabled Flag, um das Logging an-/ abzuschalten
     */
    public static void setEnabled(boolean isEnabled) {

        enabled = isEnabled;
    }

    /**
     * Ausgabe einer Debug-Mitteilung.
     *
     * @param tag Marker der Nachricht
     * @param message Debug-Mitteilung
     */
    public static void debug(String tag, String message) {

        if(enabled) {
            int chunkSize = getMaxChunkLength(tag, message);
            // Null and short messages go to Log in one call; only messages longer than the chunk
            // size are split. info, verbose, warn and error follow the same scheme.
            if (message != null && message.length() > chunkSize) {
                String[] chunks = splitMessage(message, chunkSize);
                for (String partMessage : chunks) {
                    // Chunks are written in text order, each as its own entry under the same tag.
                    Log.d(tag, partMessage);
                }
            } else {
                Log.d(tag, message);
            }
        }
    }

    /**
     * Ausgabe einer Informationsmeldung.
     *
     * @param tag Marker der Nachricht
     * @param message Mitteilung
     */
    public static void info(String tag, String message) {

        if(enabled) {
            int chunkSize = getMaxChunkLength(tag, message);
            if (message != null && message.length() > chunkSize) {
                String[] chunks = splitMessage(message, chunkSize);
                for (String partMessage : chunks) {
                    Log.i(tag, partMessage);
                }
            } else {
                Log.i(tag, message);
            }
        }
    }

    /**
     * Ausgabe einer ausfuehrlichen Mitteilung.
     *
     * @param tag Marker der Nachricht
     * @param message Mitteilung
     */
    public static void verbose(String tag, String message) {

        if(enabled) {
            int chunkSize = getMaxChunkLength(tag, message);
            if (message != null && message.length() > chunkSize) {
                String[] chunks = splitMessage(message, chunkSize);
                for (String partMessage : chunks) {
                    Log.v(tag, partMessage);
                }
            } else {
                Log.v(tag, message);
            }
        }
    }

    /**
     * Ausgabe einer Warnung.
     *
     * @param tag Marker der Nachricht
     * @param message Mitteilung
     */
    public static void warn(String tag, String message) {

        if(enabled) {
            int chunkSize = getMaxChunkLength(tag, message);
            if (message != null && message.length() > chunkSize) {
                String[] chunks = splitMessage(message, chunkSize);
                for (String partMessage : chunks) {
                    Log.w(tag, partMessage);
                }
            } else {
                Log.w(tag, message);
            }
        }
    }

    /**
     * Ausgabe einer Fehlermeldung.
     *
     * @param tag Marker der Nachricht
     * @param message Fehlermitteilung
     */
    public static void error(String tag, String message) {

        if(enabled) {
            int chunkSize = getMaxChunkLength(tag, message);
            if (message != null && message.length() > chunkSize) {
                String[] chunks = splitMessage(message, chunkSize);
                for (String partMessage : chunks) {
                    Log.e(tag, partMessage);
                }
            } else {
                Log.e(tag, message);
            }
        }
    }

    /**
     * Ausgabe einer Fehlermeldung inkl. eines Throwables (z.B. Exception).
     *
     * @param tag Marker der Nachricht
     * @param message Fehlermitteilung
     * @param tr Throwable (z.B. Exception)
     */
    public static void errorWithThrowable(String tag, String message, Throwable tr) {

        if(enabled) {
            // This is not split, so message and stack trace go to Log as one entry whatever their
            // length.
            Log.e(tag, message, tr);
        }
    }
}
