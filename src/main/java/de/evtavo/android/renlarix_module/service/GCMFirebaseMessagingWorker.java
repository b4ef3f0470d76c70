package de.evtavo.android.renlarix_module.service;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.logging.DebugLog;
import de.evtavo.android.renlarix_module.util.AppLogger;

/**
 * Processes CPS push notifications that GCMFirebaseMessagingService forwards via WorkManager.
 * -----
 * -> doWork() is the method executed by the WorkManager in context of a background worker thread / asynchronously.
 * -----
 * It initializes the CpClient, starts it and hands the push notification over for processing.
 */
public class GCMFirebaseMessagingWorker extends Worker {

    private static final String TAG = GCMFirebaseMessagingWorker.class.getSimpleName();
    /**
     * The same key as in GCMFirebaseMessagingService, used here as the extra name expected by
     * processPushNotification2.
     */
    private String pushNotificationKey = "cpsClientLibraryPushNotification";

    public GCMFirebaseMessagingWorker(final Context context, final androidx.work.WorkerParameters params) {
        super(context, params);
    }


    /**
     * Provide the method which will be executed when the job / work starts on the task queue running in a separate thread.
     *
     * @return success once the initialization of the CpClient has been triggered.
     */
    @Override
    public ListenableWorker.Result doWork() {

        DebugLog.debug(TAG, "Worker starting doWork()");

        final CpApplicationController cpApp = CpApplicationController.getInstance();
        // The context is set before initialization starts.
        cpApp.setContext(getApplicationContext());

        final Data extra_data = getInputData();
        DebugLog.debug(TAG, "initializing CpClient to process push message (id=" + extra_data.getString("default_id") + ")");

        // Initialization reports through the callback. Start and push processing happen only in
        // onSuccess. The server URL is null here, while ApduService passes the configured one.
        cpApp.initializeCpClient(
                getApplicationContext(),
                null,
                null,
                new CpApplicationController.InitCallback() {
                    @Override
                    public void onSuccess() {

                        DebugLog.verbose(TAG, "Client initialized -> start() and processPush()");
                        final String logMessage = "GCMFirebaseMessagingService: Client initialized -> start() and processPush()";
                        AppLogger.log(logMessage);

                        cpApp.startCpClient();

                        Intent pushNotification = new Intent();
                        // Null if the input data has no default_value.
                        pushNotification.putExtra(pushNotificationKey, extra_data.getString("default_value"));
                        cpApp.processPushNotification(pushNotification);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A failed initialization is only logged, and the push is not processed.
                        DebugLog.error(TAG, "Client failed to initialize!!!");
                        AppLogger.log("GCMFirebaseMessagingWorker: Client failed to initialize!!!");
                    }
                }
        );

        // Success is returned as soon as initialization is requested, so WorkManager neither waits
        // for the callback nor retries after onError.
        return ListenableWorker.Result.success();
    }
}
