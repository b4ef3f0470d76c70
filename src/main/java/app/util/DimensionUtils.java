package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stellt Hilfsmethoden fuer Bildschirmmasse bereit.
 *
 */
public abstract class DimensionUtils {

    /**
     * Wandelt die uebergebene Groesse von dp in Pixel um.
     *
     * @param context Kontext
     * @param dp Groesse in dp
     * @return Umgerechnete Groesse
     */
    public static float dpToPx(Context context, float dp) {
        // The result is not rounded; 10 dp at density 2.75 gives 27.5 px.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (dp * metrics.density);
    }

}
