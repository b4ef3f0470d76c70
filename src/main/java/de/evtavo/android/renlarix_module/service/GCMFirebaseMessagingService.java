/*
 * Receives Firebase Cloud Messaging messages and routes them. Every message is logged; one whose
 * data holds the CPS key is queued for GCMFirebaseMessagingWorker through WorkManager, and one
 * whose type is paymentTransaction raises a payment-requests notification that opens the launcher
 * with the transaction id. The CPS check runs first and returns, so a message matching both is
 * only queued. onNewToken stores a changed token as the cloud id and tells the
 * CpApplicationController singleton, while an unchanged token is ignored.
 */
package de.evtavo.android.renlarix_module.service;

import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.logging.DebugLog;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.util.AppLogger;
import de.evtavo.android.renlarix_module.util.NotificationHelper;

/**
 * This class in general receives messages / push notifications sent via FCM.
 * CPS push notifications are forwarded to GCMFirebaseMessagingWorker via dispatchWorkerJob().
 */
public class GCMFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = GCMFirebaseMessagingService.class.getSimpleName();
    /**
     * Data key whose presence marks a CPS message; its value is what the worker receives.
     */
    private String pushNotificationKey = "cpsClientLibraryPushNotification";
    private String typeKey = "type";

    /**
     * content of push notification received from server
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The log line includes the full data map, so payload values end up in both logs.
        String logMessage = "onMessageReceived() from: " + message.getFrom() + "\n"
        + " toString(): " + message.toString() + "\n"
        + " getNotification(): " + message.getNotification() + "\n"
        + " getData(): " + message.getData() + "\n"
        + " getMessageType(): " + message.getMessageType();
        DebugLog.debug(TAG, logMessage);
        AppLogger.log("GCMFirebaseMessagingService: " +logMessage);

        /* Check if FCM push message is a CPS push message */
        if (isCpsPushMessage(message)) {
            dispatchWorkerJob(message);
            return;
        }

        /* Check if FCM push message payment transaction */
        if (isPaymentTransaction(message)) {
            // The notification opens the dispatcher, which reads these extras.
            Bundle extras = new Bundle();
            extras.putBoolean("paymentrequests_available", true);
            extras.putString("transactionId", message.getData().get("transactionId"));
            // Data-only messages carry no notification part, so title and body are passed as null.
            RemoteMessage.Notification notification = message.getNotification();
            NotificationHelper.showNotificationWithIntent(this,
                    notification != null ? notification.getTitle() : null,
                    notification != null ? notification.getBody() : null,
                    NotificationHelper.ChannelType.PAYMENTREQUESTS, UiHelper.createLauncherPendingIntent(this, extras));
        }
    }

    @Override
    public void onCreate() {
        final String logMessage = "GCMFirebaseMessagingService: onCreate() GCMFirebaseMessagingService being created";
        AppLogger.log(logMessage);
        super.onCreate();
    }



    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        AppPreferences preferenceService = new AppPreferences(this);

        // Only a token that differs from the stored cloud id is saved and reported; the same token
        // again ends here without notifying the controller.
        if(preferenceService.getCloudId().equals(token)){
            AppLogger.log("GCMFirebaseMessagingService: Don't notify CpClient new FCMToken (cloudId) equals current token: " +token);
            return;
        } else {
            // The new id is stored before notifyCpClientPushNotificationChange is called.
            preferenceService.setCloudId(token);
            CpApplicationController cpApp = CpApplicationController.getInstance();
            cpApp.notifyCpClientPushNotificationChange();
            AppLogger.log("GCMFirebaseMessagingService: new FCMToken (cloudId) received: " +token);
        }
    }

    /**
     * check if message from FCM is CPS push message
     */
    private boolean isCpsPushMessage(RemoteMessage message) {
        // Only the key's presence counts; its value is not checked here.
        return message.getData().containsKey(pushNotificationKey);
    }

    /**
     * check if message from FCM is sent as payment transaction
     */
    private boolean isPaymentTransaction(RemoteMessage message) {
        if (message.getData().containsKey(typeKey)) {
            String value = message.getData().get(typeKey);
            // The comparison is case-insensitive, so "PaymentTransaction" and "PAYMENTTRANSACTION"
            // both match.
            return value.equalsIgnoreCase("paymentTransaction");
        }
        return false;
    }

    /*
     * Forwards the CPS push notification to GCMFirebaseMessagingWorker as a one-time work request.
     */
    private void dispatchWorkerJob(RemoteMessage message) {

        DebugLog.debug(TAG, "started dispatching job.");


        Data.Builder dataBuilder = new Data.Builder();
        // GCMFirebaseMessagingWorker reads these two keys, using default_id for logging and
        // default_value as the push payload.
        dataBuilder.putString("default_id", message.getMessageId());
        dataBuilder.putString("default_value", message.getData().get(pushNotificationKey));

        Data inputData = dataBuilder.build();

        // A one-time request, so the payload is handed to the worker once, with no periodic
        // repeat.
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> gcmMessagingMessageBuilder = new OneTimeWorkRequest.Builder(GCMFirebaseMessagingWorker.class);
        gcmMessagingMessageBuilder.setInputData(inputData);
        OneTimeWorkRequest gcmMessagingWork = gcmMessagingMessageBuilder.build();

        // Enqueue only schedules the work; onMessageReceived returns without waiting for the
        // worker to run.
        WorkManager.getInstance().beginWith(gcmMessagingWork).enqueue();

        DebugLog.debug(TAG, "finished dispatching job.");

    }
}
