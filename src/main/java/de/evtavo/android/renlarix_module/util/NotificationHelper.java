/*
 * Builds and posts user notifications on one of five channels. showNotificationWithIntent
 * assembles a NotificationCompat with title, expandable text, tap intent and auto-cancel, then
 * hands it to postNotification. postNotification reads stored preferences, creates the channel on
 * Android 8.0 and later, plays the default notification sound itself on earlier versions, and
 * posts. PAYMENTS notifications are dropped entirely when push is disabled; other types are always
 * posted.
 */
package de.evtavo.android.renlarix_module.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.resources3.DrawableIds;
import app.resources3.StringResourceIds;
import app.taldelia.PreferenceStore;

public class NotificationHelper {

    /**
     * The constant's name is the channel id for both builder and channel, so they stay matched.
     * nameResource is the channel title shown in system settings.
     */
    public enum ChannelType {
        PAYMENTS(StringResourceIds.channel_name_payments),
        PAYMENT_ERROR(StringResourceIds.channel_name_payment_error),
        CARDSTATUS(StringResourceIds.channel_name_cardstatus),
        APP_UPDATE(StringResourceIds.channel_name_app_update),
        PAYMENTREQUESTS(StringResourceIds.channel_name_paymentrequests);

        private int nameResource;

        ChannelType(int nameResource) {
            this.nameResource = nameResource;
        }

        public int getNameResource() {
            return nameResource;
        }
    }

    private static void postNotification(Context context, NotificationManager manager, ChannelType type, Notification notification) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        boolean soundEnabled = preferenceStore.isSoundEnabled();
        boolean receiptsEnabled = preferenceStore.isPushEnabled();

        int androidVersion = Build.VERSION.SDK_INT;

        // The same PAYMENTS check guards all three steps, so a suppressed payment notification
        // creates no channel, plays no sound and isn't posted.
        if (androidVersion >= Build.VERSION_CODES.O && (!type.equals(ChannelType.PAYMENTS) || receiptsEnabled))
        {
            // Android 8.0 and later: the sound follows the channel importance
            int importance = (soundEnabled)
                    ? NotificationManager.IMPORTANCE_DEFAULT
                    : NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(type.name(), context.getString(type.getNameResource()), importance);
            channel.setImportance(importance);
            manager.createNotificationChannel(channel);
        }
        else if (androidVersion < Build.VERSION_CODES.O && (!type.equals(ChannelType.PAYMENTS) || receiptsEnabled) && soundEnabled)
        {
            // otherwise the default notification sound is played directly
            Ringtone rt = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            rt.play();
        }
        if (!type.equals(ChannelType.PAYMENTS) || receiptsEnabled) {
            // Casting the millisecond clock to int gives a new id per post, so earlier
            // notifications stay visible. Two posts in the same millisecond share an id, and the
            // second replaces the first.
            int id = (int) System.currentTimeMillis();
            manager.notify(id, notification);
        }
    }

    /**
     * With this overload, tapping the notification fires the launcher intent built by UiHelper.
     */
    public static void showNotification(Context context, String title, String message, ChannelType channel) {
        showNotificationWithIntent(context, title, message, channel, UiHelper.createLauncherPendingIntent(context, null));
    }


    public static void showNotificationWithIntent(Context context, String title, String message, ChannelType channel, PendingIntent pendingIntent) {
        SupportLogger.log("NotificationHelper: Notification text: " + message);

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder eBuilder = new NotificationCompat.Builder(context, channel.name());

        eBuilder.setSmallIcon(DrawableIds.app_notification_white );
        eBuilder.setContentTitle(title);
        eBuilder.setContentText(message);
        eBuilder.setVibrate(new long[]{});

        // 1 equals NotificationCompat.PRIORITY_HIGH, which ranks notifications on versions before
        // 8.0, where channel importance doesn't apply.
        eBuilder.setPriority(1);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        eBuilder.setStyle(bigText);

        eBuilder.setContentIntent(pendingIntent);
        // Auto-cancel removes the notification once the user taps it.
        eBuilder.setAutoCancel(true);

        Notification notification = eBuilder.build();

        postNotification(context, notificationManager, channel, notification);
    }
}
