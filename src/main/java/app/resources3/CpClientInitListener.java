/*
 * Receives the outcome of the CpClient initialization started by AppLifecycleTracker. Success is
 * only logged. Failure is logged, reported to Crashlytics and shown to the user, and the stored
 * cloud id is cleared.
 */
package app.resources3;

import android.app.Activity;

import app.logging.DebugLog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController.InitCallback;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

class CpClientInitListener implements InitCallback {

    /**
     * Used as the context for preferences and the error dialog.
     */
    final Activity activity;

    CpClientInitListener(AppLifecycleTracker tracker, final Activity activity){
        this.activity=activity;
    }


    @Override
    public void onSuccess() {
        DebugLog.verbose(AppLifecycleTracker.TAG, "CpClient initialized and started");
        SupportLogger.log("AppLifecycleTracker: CpClient initialized and started");
    }

    @Override
    public void onError(String s) {
        String msg = "Failed to initialize CpClient: " + s;
        SupportLogger.log("AppLifecycleTracker: " + msg);
        DebugLog.error(AppLifecycleTracker.TAG, msg);
        // Wrapping the message in an exception records the failure in Crashlytics without crashing
        // the app.
        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(msg));
        // Clearing the cloud id makes the next first start fetch a new Firebase token before
        // trying again.
        new AppPreferences(activity).setCloudId("");
        UiHelper.showErrorResourceWithCallback(R.string.error_init_cpclient_failed, true, activity, null);
    }
}
