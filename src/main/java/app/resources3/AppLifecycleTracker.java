/*
 * Tracks activity lifecycles to run app-wide security, startup and auto-logoff rules. A count of
 * started activities tells when the app enters or leaves the foreground. The first start fetches a
 * Firebase token if none is stored, then starts the CpClient once phone-state permission is
 * granted. Each pause records which activity was paused and when, and each resume clears that
 * record and checks for a secure screen lock. After the last stop, a 180-second timer finishes the
 * task unless a pause or resume changed the record first, and destroying the last activity closes
 * the banking session.
 */
package app.resources3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.taldelia.CardRepository;
import app.logging.DebugLog;
import app.session.SessionHolder;

import de.evtavo.android.renlarix_module.login.BankCheckActivity;
import de.evtavo.android.renlarix_module.login.CreateMasterpasswordActivity;
import de.evtavo.android.renlarix_module.login.LoginActivity;
import de.evtavo.android.renlarix_module.login.SetupActivity;
import de.evtavo.android.renlarix_module.login.ValidateMasterpasswordActivity;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.ViewCallbacks;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.NoCardsHintActivty;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import java.util.Timer;
import java.util.TimerTask;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Package-visible so CpClientInitListener logs under the same tag.
     */
    static final String TAG = AppLifecycleTracker.class.getSimpleName();
    /**
     * Its record is written by onActivityPaused, cleared by onActivityResumed and
     * onActivityDestroyed, and compared by the scheduled logoff task.
     */
    private final LogoffTimer logoffTimer = new LogoffTimer();
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so zero means no activity is
     * visible; a rotation briefly drops it to zero, which is why stop and destroy also check
     * isChangingConfigurations.
     */
    private int startedActivityCount = 0;
    /**
     * Kept so onActivityPaused can dismiss the lock-screen dialog when the activity leaves the
     * screen.
     */
    private AlertDialog securityDialog;
    private AlertDialog resumeDialog;
    /**
     * Static so isInForeground works without the tracker instance; it is set on start and cleared
     * only when the last activity stops outside a configuration change.
     */
    private static boolean inForeground = false;



    // ### Auto Logoff

    /**
     * Starts/resets the logoff timer
     */
    private class LogoffTimer {

        /**
         * Non-null only between scheduleLogoff and the next reset.
         */
        private Timer timer;
        /**
         * Together with lastActivityTime this is the pause record; null and -1 mean no record.
         */
        private Class<? extends Activity> activityClass;
        private long lastActivityTime = -1;

        /**
         * Cancels a running logoff timer and forgets the last paused activity
         */
        private void reset() {
            // Clearing the record also makes an already queued check fail its comparison, so it
            // does nothing even if cancel comes too late.
            activityClass = null;
            lastActivityTime = -1;
            if (timer != null) {
                DebugLog.debug(TAG, "canceling logofftimer");
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Remembers the paused activity and the time it was paused
         * @param activity The activity being paused
         */
        private void markActivity(Activity activity) {
            activityClass = activity.getClass();
            // elapsedRealtime is monotonic, so each pause gets its own value that the scheduled
            // check can compare for equality.
            lastActivityTime = SystemClock.elapsedRealtime();
        }

        /**
         * Starts the logoff timer
         * @param activity The current activity to be closed on logoff
         */
        private void scheduleLogoff(final Activity activity) {
            // No record exists when a resume or destroy has reset it, so nothing is scheduled.
            if (activityClass != null) {
                // Captures the record for the check 180000 ms (three minutes) later; if the app
                // paused at 1000 ms and another pause stamps 5000 before the timer fires, 1000 no
                // longer matches and the task is left open.
                final long scheduledTime = lastActivityTime;
                (timer = new Timer()).schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The check runs on the main thread, where pause and resume update the stamp.
                        activity.runOnUiThread(() -> {
                            // only log off if no other activity was paused or resumed in the meantime
                            if (scheduledTime == LogoffTimer.this.lastActivityTime && activity.getClass() == LogoffTimer.this.activityClass) {
                                // Exceptions are caught so a failure here is only
                                // logged.
                                try {
                                    // Marks the result as cancelled so an activity that started
                                    // this one for a result sees a cancellation.
                                    activity.setResult(Activity.RESULT_CANCELED);
                                    // Finishes this activity and every activity below it in the
                                    // task with the same affinity.
                                    ActivityCompat.finishAffinity(activity);
                                } catch (Throwable e) {
                                    DebugLog.errorWithThrowable("AutoLogoff", "FinishAffinity - Error", e);
                                }
                            }
                        });
                    }
                }, 180000L);
            }
        }
    }

    // #######################################################

    /**
     * Checks on every resume whether the Android screen lock is active; If not, it shows the lock dialog.
     * If it is active and the banking login has not been completed yet, it starts the login flow,
     * unless the activity is part of the login or setup flow.
     * @param activity	Activity on which the app is resumed
     * @param cpController	CpClient controller
     */
    public void handleResumeLock(Activity activity, CpApplicationController cpController) {
        // handleResumeLock runs on every resume, after the logoff record has been cleared.
        AppPreferences prefs = new AppPreferences(activity);
        // Without a secure screen lock, the express card, the banking-login flag and the biometric
        // crypto parameters are all removed, so the user must log in again once a lock is set.
        if(!isKeyguardSecure2(activity)){
            if(cpController.readExpressCardId()!=null){
                cpController.removeExpressCard();
            }
            prefs.setAuthorizedWithBankingLogin(false);
            prefs.setCryptoParametersBio(null);
            // Stored so the next pause can dismiss it; the next resume checks the lock again and
            // shows a new dialog if it is still missing.
            securityDialog = UiHelper.showLockscreenRequiredDialog(activity);
        }
        else if(!prefs.getAuthorizedWithBankingLogin() && !(activity instanceof DispatcherActivity) && !(activity instanceof NoCardsHintActivty)
                && !(activity instanceof ValidateMasterpasswordActivity) && !(activity instanceof SetupActivity )&& !(activity instanceof BankCheckActivity)
                && !(activity instanceof CreateMasterpasswordActivity) && !(activity instanceof LoginActivity)) {
            // Activities of the login and setup flow are excluded, so the flow is not restarted
            // from inside itself.
            UiHelper.startLoginFlow(activity);
        }
    }

    private boolean isKeyguardSecure2(Activity activity) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // True when the device is secured by a PIN, pattern or password, or when a SIM card is
        // locked.
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Starts the CpClient including Firebase registration if necessary
     * @param activity	The Activity where the CpClient should be started
     */
    private void initOnStartup(Activity activity) {
        AppPreferences prefs = new AppPreferences(activity);
        // An empty cloud id means no token is stored; failures store an empty value, so the fetch
        // is retried on the next first start.
        if (prefs.getCloudId().isEmpty()) {

            SupportLogger.log("RenlaRixApplication: get first FCMToken (cloudId)");

            // The fetch is asynchronous, so the CpClient is started only in the callback, after
            // the token or the empty value has been saved.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    String payload = task.getResult().getToken();
                    // persist FCMToken in AppPreferences:
                    prefs.setCloudId(payload);
                    SupportLogger.log("RenlaRixApplication: FCMToken (cloudId) received");
                } else {
                    // persist empty String in AppPreferences:
                    prefs.setCloudId("");
                    SupportLogger.log("RenlaRixApplication: No FCMToken received!!");
                }
                // Without READ_PHONE_STATE the CpClient is not started at this point.
                if (hasPhonePermission(activity)) {
                    initCpClient(activity);
                }
            });
        } else {
            if (hasPhonePermission(activity)) {
                initCpClient(activity);
            }
        }
    }

    private boolean hasPhonePermission(Context context) {
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        DebugLog.debug(TAG, "Required permission: " + hasPermission);
        return hasPermission;
    }

    private void initCpClient(Activity activity) {
        CpApplicationController cpController = CpApplicationController.getInstance();
        // Suspended is set on every foreground entry, even when the client is already running or
        // still initializing.
        cpController.setSuspended(true);
        // Prevents a second initialization when the app returns to the foreground while startup is
        // still running.
        if (!cpController.isCpClientStarted() && !cpController.isCpClientCurrentlyInitializing()) {
            String taldeliaUrl = activity.getString(R.string.taldelia_server_url);
            DebugLog.debug(TAG, "initializing CpClient on Application startup");
            // Initialization runs on a computation thread; its success or failure reaches the app
            // through CpClientInitListener, not through this subscription.
            Completable.fromAction(() -> {
                cpController.initializeCpClient(activity.getApplicationContext(), null, taldeliaUrl, new CpClientInitListener(this, activity));
            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        } else {
            DebugLog.verbose(TAG, "CpClient already up and running on Application startup or already initializing");
        }
    }

    private void closeSession() {
        CardRepository cardRepository = new CardRepository(SessionHolder.getInstance());
        // Only onComplete marks the session offline; onError only logs, so the offline flag stays
        // as it was.
        cardRepository.closeSession().subscribe(new CompletableObserver() {
            @Override
            public void onError(Throwable throwable) {
                DebugLog.debug(TAG, "Close session unsuccessfull");
            }

            @Override
            public void onComplete() {
                SessionHolder.getInstance().setOffline(true);
                DebugLog.debug(TAG, "Close session successfull, user set offline");
                SupportLogger.log("AppLifecycleTracker: closeSessionOnAppShutdown(): Close session successfull, user set offline");
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // FLAG_SECURE on every window blocks screenshots, screen recording and the preview in the
        // recent-apps list.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs only when no activity is started, the destroy is not caused by a rotation, and auto
        // logoff is enabled in SessionHolder.
        if (startedActivityCount == 0 && !activity.isChangingConfigurations() && !SessionHolder.getInstance().isAutoLogoffDisabled()) {
            try {
                String msg = "Last activity closed (" + activity.getLocalClassName() + "), closing banking session.";
                DebugLog.debug(TAG, msg);
                SupportLogger.log("AppLifecycleTracker: closeSessionOnAppShutdown(): " + msg);
                closeSession();
                // The session is already closed, so a pending logoff timer is cancelled.
                logoffTimer.reset();
            } catch (Exception e) {
                DebugLog.errorWithThrowable("AutoLogoff", "FinishSession - Error", e);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CpApplicationController cpController = CpApplicationController.getInstance();
        // While the CpClient runs, paused ViewCallbacks activities get onConfirmed and resumed
        // ones get onCancelled; the log text calls these resetting and providing the payment card.
        if (activity instanceof ViewCallbacks && cpController.isCpClientStarted()) {
            DebugLog.debug(TAG, "resettingPaymentCard");
            ((ViewCallbacks) activity).onConfirmed();
        }
        // onPause runs before onStop, so this record is in place when the last stop schedules the
        // logoff.
        logoffTimer.markActivity(activity);
        UiHelper.dismissDialog(securityDialog);
        UiHelper.dismissDialog(resumeDialog);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CpApplicationController cpController = CpApplicationController.getInstance();
        if (activity instanceof ViewCallbacks && cpController.isCpClientStarted()) {
            DebugLog.debug(TAG, "providingPaymentCard");
            ((ViewCallbacks) activity).onCancelled();
        }
        // Returning within the three minutes cancels the pending logoff and keeps the session.
        logoffTimer.reset();
        handleResumeLock(activity, cpController);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        DebugLog.debug(TAG, "Activity " + activity.getLocalClassName() + " started, " + startedActivityCount + " activities running.");
        // The move from zero to one started activities means a cold start or a return from the
        // background, so initOnStartup runs on each.
        if (startedActivityCount == 1) {
           initOnStartup(activity);
        }
        if (startedActivityCount > 0) {
            inForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        DebugLog.debug(TAG, "Activity " + activity.getLocalClassName() + " stopped, " + startedActivityCount + " activities remaining.");

        // Zero started activities outside a rotation means the app has gone to the background.
        if (startedActivityCount == 0 && !activity.isChangingConfigurations()) {
            CpApplicationController cpController = CpApplicationController.getInstance();
            inForeground = false;
            // Mirrors initCpClient, which sets suspended to true on each foreground entry.
            cpController.setSuspended(false);
            if(!SessionHolder.getInstance().isAutoLogoffDisabled()){
                // Scheduled with the activity stopped last, which finishAffinity later closes
                // along with the task below it.
                logoffTimer.scheduleLogoff(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    public static boolean isInForeground() {
        return inForeground;
    }
}
