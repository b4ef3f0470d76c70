package app.logging;

import java.util.List;

/**
 * Hilfsmethoden fuer Zeichenketten.
 */
public abstract class StringHelper {

    /**
     * Fuegt die Texte in ihrer Reihenfolge zu einem zusammen, je Text eine Zeile.
     */
    public static String join(List<String> texts) {
        return String.join("\n", texts);
    }
}
