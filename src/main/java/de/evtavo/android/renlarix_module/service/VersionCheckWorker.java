/*
 * WorkManager worker that checks the installed app version against a remote service and blocks its
 * thread until an answer arrives. A one-count latch is released by whichever callback fires. The
 * callbacks send local state broadcasts, may post an update notification and keep a hint flag in
 * AppPreferences. An error or an interrupted wait makes the result a failure.
 */
package de.evtavo.android.renlarix_module.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.reactivex.Maybe;
import io.reactivex.observers.DisposableMaybeObserver;

import app.resources3.AppVersionInfo;
import app.resources3.StringResourceIds;
import app.session.SessionHolder;
import app.taldelia.CardRepository;
import app.renlarix.payment.CheckResult;

import de.evtavo.android.renlarix_module.ui.WalletConstants;
import de.evtavo.android.renlarix_module.util.AppLogger;
import de.evtavo.android.renlarix_module.util.NotificationHelper;

import java.util.concurrent.CountDownLatch;

public class VersionCheckWorker extends Worker {

    private static final String TAG = VersionCheckWorker.class.getSimpleName();
    private final Context context;

    public VersionCheckWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Every state broadcast uses the app_updated action, and receivers tell the states apart by
     * the version_check_state extra.
     */
    private Intent buildStateIntent(String state) {
        Intent updateIntent = new Intent("app_updated");
        updateIntent.putExtra("version_check_state", state);
        return updateIntent;
    }

    @Override
    public Result doWork() {
        // Blocks until the asynchronous version check has reported back
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the anonymous observer change the result. It starts as success,
        // so an empty Maybe or any result code also succeeds.
        Result[] result = new Result[]{Result.success()};
        CardRepository cardRepository = new CardRepository(SessionHolder.getInstance());
        AppPreferences preferences = new AppPreferences(context);

        app.renlarix.payment.AppVersionInfo appVersionInfo = new app.renlarix.payment.AppVersionInfo(
                AppVersionInfo.getVersionName(),
                AppVersionInfo.getPackageName(),
                WalletConstants.TEN,
                WalletConstants.TWO);

        Maybe<CheckResult> resultSingle = cardRepository.checkVersion(
                context.getString(StringResourceIds.public_service_url),
                appVersionInfo);

        DisposableMaybeObserver<CheckResult> checkResultObserver = new DisposableMaybeObserver<CheckResult>() {
            @Override
            public void onSuccess(CheckResult checkResult) {
                String text = "";
                // Code 0 broadcasts version_check_app_updated. If an earlier outdated check left
                // the hint flag set, the log text notes the update and the flag is cleared.
                if (checkResult.getResultat() == 0) {
                    text = "Version aktuell";
                    if (preferences.getShowUpdateWalletHint()) {
                        text += ". Wurde gerade geupdated.";
                        preferences.setShowUpdateWalletHint(false);
                    }

                    LocalBroadcastManager.getInstance(context).sendBroadcast(buildStateIntent("version_check_app_updated"));
                }

                // Codes 31 and 32 take the outdated path. Any other code besides 0 logs empty
                // text, sends no broadcast and still succeeds.
                if (checkResult.getResultat() == 31 || checkResult.getResultat() == 32) {
                    text = "Update wird benötigt";
                    LocalBroadcastManager.getInstance(context).sendBroadcast(buildStateIntent("version_check_app_outdated"));
                    // Notifies only while the flag is false, and the flag is set right after, so
                    // repeated outdated results notify once until a code 0 clears it.
                    if (!preferences.getShowUpdateWalletHint()) {
                        String walletPlayStoreLink = context.getString(StringResourceIds.wallet_playstore_link);
                        // Tapping the notification opens the store link from resources through
                        // ACTION_VIEW.
                        Intent updateWalletIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(walletPlayStoreLink));
                        NotificationHelper.showNotificationWithIntent(
                                context,
                                context.getString(StringResourceIds.update_wallet_push_title),
                                context.getString(StringResourceIds.update_wallet_push_text),
                                NotificationHelper.ChannelType.APP_UPDATE,
                                PendingIntent.getActivity(context, 0, updateWalletIntent,
                                        PendingIntent.FLAG_IMMUTABLE)
                        );
                    }
                    preferences.setShowUpdateWalletHint(true);

                }

                Log.d(TAG, "CheckVersion onSuccess: " + text);
                countDownLatch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                // An error broadcasts version_check_error and fails the work.
                Log.d(TAG, "CheckVersion onError: " + e.getMessage());
                LocalBroadcastManager.getInstance(context).sendBroadcast(buildStateIntent("version_check_error"));
                result[0] = Result.failure();
                countDownLatch.countDown();
            }

            @Override
            public void onComplete() {
                // An empty result releases the latch without a broadcast and leaves the result at
                // success.
                countDownLatch.countDown();

            }
        };

        resultSingle.subscribe(checkResultObserver);
        try {
            // await has no timeout, so the worker thread stays blocked until a callback fires or
            // the thread is interrupted.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.d(TAG, "CheckVersion await call failed: " + e.getMessage());
            AppLogger.SupportLogger.log("VersionCheckWorker: Worker didn't wait for checkVersion Result");
            // An interrupt fails the work even if a callback is still pending, and the dispose
            // below then cancels the upstream subscription.
            result[0] = Result.failure();
        }
        checkResultObserver.dispose();
        return result[0];
    }
}
