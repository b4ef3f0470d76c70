package app.logging;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stellt Formatdefinitionen fuer Zahlen und Datumswerte bereit.
 *
 */
public abstract class FormatUtils {

    /**
     * createDecimalFormat reads this field, so the field must be initialized before initFormats
     * runs.
     */
    private static final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
    static {
        // These separators apply regardless of the device locale, so 1234567.5 with "#,###,##0.00"
        // becomes "1.234.567,50".
        decimalFormatSymbols.setDecimalSeparator(',');
        decimalFormatSymbols.setGroupingSeparator('.');

        // This runs before the field declarations and the static block below. dateTimeFormat and
        // gmtDateTimeFormat must keep no initializer, or those later initializers would overwrite
        // the values set here.
        initFormats();
    }

    /**
     * Liefert eine definierte Instanz eines Dezimalformat-Objekts.
     *
     * @param formatPattern Definition der Formatierung; ist dieser null,
     *   wird das Objekt ohne ein Muster erstellt
     * @param isGrouping Flag, ob das gruppieren aktiviert wird
     *
     * @return Die konfigurierte Instanz
     */
    public static DecimalFormat createDecimalFormat(String formatPattern, boolean isGrouping) {

        DecimalFormat format;
        if (formatPattern == null) {
            format = new DecimalFormat();
        } else {
            format = new DecimalFormat(formatPattern);
        }
        // Every format created here gets the comma decimal and period grouping separators.
        format.setDecimalFormatSymbols(decimalFormatSymbols);
        format.setGroupingUsed(isGrouping);

        return format;
    }

    /**
     * ISO Datumsformat.
     */
    private static final DateFormat isoDateFormat;


    /**
     * Format dd.MM.yyyy HH:mm:ss.
     */
    private static DateFormat dateTimeFormat;

    /**
     * Format dd.MM.yyyy HH:mm:ss in GMT.
     */
    private static DateFormat gmtDateTimeFormat;

    /**
     * Format fuer UTC Date+Time (yyyy-MM-dd HH:mm:ss)
     */
    private static final DateFormat utcDateTimeFormat;


    static {
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat isoDateTimeSeparatorFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat isoDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        utcDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Output of this format is shifted from the local "yyyy-MM-dd HH:mm:ss" output by the
        // device's zone offset.
        utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Initialisiert die Formate.
     */
    private static void initFormats() {

        // zwei Nachkommastellen
        final String format0 = "#,###,##0.00";

        // vier Nachkommastellen
        final String format1 = "#,###,##0.0000";

        DecimalFormat formatEuro = createDecimalFormat(format0, true);
        DecimalFormat formatFourDecimals = createDecimalFormat(format1, true);

        SimpleDateFormat dateFormatDE = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        SimpleDateFormat formatTimeDE = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        SimpleDateFormat dateTimeMinuteFormatDE = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());

        gmtDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        // Same pattern as dateTimeFormat but in GMT, so the two differ by the device's zone
        // offset.
        gmtDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat formatAsServiceNumber = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        SimpleDateFormat dateFormatSimple = new SimpleDateFormat("dd.MM", Locale.getDefault());
        SimpleDateFormat timeFormatHOFM = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    /**
     * Formatiert das uebergebene Datum im Format "dd.MM.yyyy HH:mm:ss".
     *
     * @param date Wert
     * @return Formatiertes Datum oder null, wenn das Datum null ist.
     */
    public static synchronized String formatDate(Date date) {

        String result = null;
        if (date != null) {
            // SimpleDateFormat is not thread-safe. The class-level synchronized keeps the shared
            // instance to one thread at a time, and any new method using these fields needs the
            // same lock.
            result = dateTimeFormat.format(date);
        }

        return result;
    }

    /**
     * Parsiert einen String nach dem {@link java.text.SimpleDateFormat} Format "yyyy-MM-dd",
     * welches eine Untermenge des ISO Formats darstellt.
     *
     * @param text Wert
     * @return Geparsiertes Datum oder null, wenn der String null ist.
     * @throws ParseException wenn der String nicht geparsiert werden konnte
     */
    public static synchronized Date parseDate(String text) throws ParseException {

        Date result = null;

        if (text != null) {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Text after a parsable "yyyy-MM-dd" prefix is ignored.
            result = isoDateFormat.parse(text);
        }

        return result;
    }

}
