/*
 * Posts a high-priority notification saying a TAN was received, and can clear this app's
 * notifications. Tapping the notification opens the activity described by the caller's intent. The
 * context given to the constructor is used for every system-service lookup and string resource. On
 * Android O and later the notification channel is created before posting.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.resources2.DrawableResources;
import app.resources2.StringResources;

public class TanNotifier {

    private Context context;

    public TanNotifier(Context context) {
        this.context = context;
    }

    /**
     * Picks the drawable by platform level: API 21 and later get ic_received_tan, earlier levels
     * the colored variant.
     */
    private int getIconResId() {
        if (Build.VERSION.SDK_INT >= 21) {
            return DrawableResources.ic_received_tan;
        }
        return DrawableResources.ic_received_tan_color;
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the ones from
        // showNotification.
        notificationManager.cancelAll();
    }

    public void showNotification(Intent notificationIntent) {
        Log.d(TanNotifier.class.getSimpleName(), "Show Notification");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels a matching earlier pending intent and
        // replaces it, so a tap carries the extras of the latest intent. FLAG_IMMUTABLE keeps
        // those extras fixed.
        PendingIntent intent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int iconResId = getIconResId();

        // The same string serves as the channel id here and as the channel name below, so the
        // builder and the created channel match.
        String channelId = "TAN empfangen";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setContentTitle(context.getString(StringResources.securego_received_title));
        // -1 is Notification.DEFAULT_ALL, which turns on the default sound, vibration and lights.
        mBuilder.setDefaults(-1);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(context.getString(StringResources.securego_received_text));
        mBuilder.setStyle(style);
        mBuilder.setContentText(context.getString(StringResources.securego_received_text));
        // Priority 1 is PRIORITY_HIGH, the pre-O counterpart of the channel's IMPORTANCE_HIGH.
        mBuilder.setPriority(1);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(intent);

        // Creating a channel whose id already exists does not add a second channel, so this can
        // run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "TAN empfangen";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The id is the current time cut to int, so notifications posted at different milliseconds
        // get different ids and stand side by side instead of replacing each other.
        notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }
}
