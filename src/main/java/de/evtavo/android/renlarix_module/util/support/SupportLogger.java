/*
 * Stamps each message with the current time, echoes it to the debug log and appends it to the
 * shared LogQueue, where a consumer thread encrypts it.
 */
package de.evtavo.android.renlarix_module.util.support;

import app.logging.DebugLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SupportLogger {
    private static final String TAG = "SupportLogger";
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy -- HH:mm:ss:SSS");

    private static String withTimestamp(String message){
        return timestamp()+message;
    }

    private static String timestamp() {
        Calendar cal = Calendar.getInstance();
        String timeStamp;
        // SimpleDateFormat keeps internal state, so formatting on the shared instance is
        // serialized.
        synchronized (DATE_FORMAT) {
            timeStamp = "[" + DATE_FORMAT.format(cal.getTime()) + "] ";
        }
        return timeStamp;
    }

    public static void log(String log) {
        String logStamp = withTimestamp(log);
        DebugLog.debug(TAG, logStamp);

        // ВНЕСЕНИЕ ЛОГОВ В ОЧЕРЕДЬ
        LogQueue.getInstance().add(logStamp);
    }

}
