/*
 * Reacts to a broadcast by syncing the app's payment registration. In demo mode it only records in
 * preferences that a sync is needed. Otherwise it reads the running client's id and starts two
 * independent requests on one CardRepository: one stores a signed token in the session, and the
 * other fetches a cards token and passes it to the registration request. A completed registration
 * clears the sync flag, registers payment cards and sends a local broadcast. Request failures are
 * only logged, through logSync.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melnerio.android.cpclient.CPClient;

import io.reactivex.CompletableObserver;
import io.reactivex.Maybe;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableMaybeObserver;

import kotlin.jvm.internal.Intrinsics;

import app.logging.DebugLog;
import bratevex.model.SignedTokenForCards;
import bratevex.model.SignedTokenForClientId;
import app.resources3.AppVersionInfo;
import app.session.Session;
import app.session.SessionHolder;
import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.taldelia.PaymentRepository;
import app.renlarix.payment.DeviceInformation;

import de.evtavo.android.renlarix_module.util.AppLogger;

public final class SyncAppPaymentReceiver extends BroadcastReceiver {

    /**
     * Gathers the inputs for registerForOrUpdateAppPayments: the payment base URL from the
     * session, the cloud id and owner name from AppPreferences, the client and user ids from the
     * running controller, and device data from Build.
     */
    private final void registerAppForAppPayment(final Context context, final String signedToken) {
        final String appPaymentBaseUrl = SessionHolder.getInstance().provideAppPaymentBaseUrl();
        Intrinsics.checkNotNullExpressionValue(appPaymentBaseUrl, "WalletFacade.getBridge()\u2026rovideAppPaymentBaseUrl()");
        final PaymentRepository paymentManager = new PaymentRepository(appPaymentBaseUrl);
        AppVersionInfo.loadVersionInfo(context);
        final AppPreferences preferences = new AppPreferences(context);
        final String cloudId = preferences.getCloudId();
        final CpApplicationController cpController = CpApplicationController.getInstance();
        Intrinsics.checkNotNullExpressionValue(cpController, "cpController");
        final CPClient cpClient = cpController.getRunningCpClient();
        // These checks throw if the controller or its running client is null, so registration
        // stops before any request is made.
        Intrinsics.checkNotNullExpressionValue(cpClient, "cpController.runningCpClient");
        final String clientId = cpClient.getClientId();
        final String currentUserId = cpController.getCurrentUserId();
        final String customerName = preferences.getOwnerName();
        // androidVersion takes a string, so the SDK level is concatenated onto an empty string;
        // for example SDK_INT 33 becomes "33".
        final DeviceInformation deviceInformation = new DeviceInformation().deviceManufacturer(Build.MANUFACTURER).deviceModell(Build.MODEL)
                .androidVersion("" + Build.VERSION.SDK_INT).rooted(cpController.getDeviceInfoIsRooted());
        Intrinsics.checkNotNullExpressionValue(deviceInformation, "deviceInformation");
        Intrinsics.checkNotNullExpressionValue(customerName, "customerName");
        Intrinsics.checkNotNullExpressionValue(currentUserId, "currentUserId");
        // The signed token passed here comes from the cards-token request, not from the session
        // token stored by fetchSignedTokenForApp.
        final CompletableObserver registration = paymentManager.registerForOrUpdateAppPayments(signedToken, cloudId, clientId, deviceInformation, "whitelabel", customerName, currentUserId)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onError(final Throwable th) {
                        Intrinsics.checkNotNullParameter(th, "e");
                        logSync("Failed to registerAppForAppPayment: " + th.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        logSync("registerAppForAppPayment succeeded, clientId=" + clientId
                                + " is registered for AppPayment, paymentcards are up to date");
                        // The flag is cleared only on success, so a failed registration leaves an
                        // earlier true value in place.
                        preferences.setAppPaymentSyncNeeded(false);
                        // Card registration and the finished broadcast follow only a completed
                        // registration, never an error.
                        new TaldeLiaManager(cpController).registerAppPaymentCards();
                        sendSyncFinishedBroadcast(context);
                    }
                });
        // subscribeWith returns the observer it was given, so this is only a not-null check on
        // that observer.
        Intrinsics.checkNotNullExpressionValue(registration, "paymentManager.registerF\u2026     }\n                })");
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers registered with it in this process
     * get the sync_app_payment_finished_event intent.
     */
    private final void sendSyncFinishedBroadcast(final Context context) {
        this.logSync("Send Broadcast to: sync_app_payment_finished_event");
        final Intent intent = new Intent("sync_app_payment_finished_event");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stores the signed token as the session's signed token. A null token stores nothing, and failure is
     * only logged.
     */
    private final void fetchSignedTokenForApp(final Context context, final String cpClientId, final CardRepository accountManager) {
        // The call returns a Maybe, so the observer has to handle success, error and an empty
        // completion.
        final Maybe<SignedTokenForClientId> singleObservable = accountManager.getSignedTokenForAuthServer(cpClientId);
        final DisposableMaybeObserver<SignedTokenForClientId> observer = new DisposableMaybeObserver<SignedTokenForClientId>() {
            @Override
            public void onSuccess(final SignedTokenForClientId token) {
                Intrinsics.checkNotNullParameter(token, "token");
                logSync("Got JWT SignedTokenForClientId from eBanking");
                final String signedToken = token.getSignedToken();
                if (signedToken != null) {
                    SessionHolder.getInstance().setSignedToken(signedToken);
                }
            }

            @Override
            public void onError(final Throwable th) {
                Intrinsics.checkNotNullParameter(th, "e");
                logSync("Failed to get SignedToken for AppPayment: " + th.getMessage());
            }

            @Override
            public void onComplete() {
                // An empty Maybe is logged as a failure and changes nothing.
                logSync("Failed to get SignedToken: onComplete() without onSuccess()");
            }
        };
        singleObservable.subscribe(observer);
        Intrinsics.checkNotNullExpressionValue(observer, "accountManager.getSigned\u2026     }\n                })");
    }

    /**
     * Fetches the cards token and, when it is not null, goes straight on to
     * registerAppForAppPayment. A null token, an error or an empty result ends the sync with only
     * a log line.
     */
    private final void fetchSignedTokenForCards(final Context context, final String cpClientId, final CardRepository accountManager) {
        final Maybe<SignedTokenForCards> singleObservable = accountManager.getSignedTokenForCards(cpClientId);
        final DisposableMaybeObserver<SignedTokenForCards> observer = new DisposableMaybeObserver<SignedTokenForCards>() {
            @Override
            public void onSuccess(final SignedTokenForCards token) {
                Intrinsics.checkNotNullParameter(token, "token");
                logSync("Got JWT SignedTokenForCards");

                final String signedToken = token.getSignedToken();
                if (signedToken != null) {
                    registerAppForAppPayment(context, signedToken);
                }
            }

            @Override
            public void onError(final Throwable th) {
                Intrinsics.checkNotNullParameter(th, "e");
                logSync("Failed to get SignedToken for AppPayment: " + th.getMessage());
            }

            @Override
            public void onComplete() {
                logSync("Failed to get SignedToken: onComplete() without onSuccess()");
            }
        };
        singleObservable.subscribe(observer);
        Intrinsics.checkNotNullExpressionValue(observer, "accountManager.getSigned\u2026     }\n                })");
    }

    /**
     * Writes each message twice: to the debug log under the receiver's tag, and to the support log
     * prefixed with that tag, e.g. "SyncAppPaymentEventReceiver: registerAppForAppPayment
     * succeeded...".
     */
    private final void logSync(final String msg) {
        final String syncAppPaymentEventReceiver = "SyncAppPaymentEventReceiver";
        DebugLog.debug(syncAppPaymentEventReceiver, msg);
        AppLogger.SupportLogger.log(syncAppPaymentEventReceiver + ": " + msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        final Session bridge = SessionHolder.getInstance();
        Intrinsics.checkNotNullExpressionValue(bridge, "WalletFacade.getBridge()");
        // Demo mode is treated as not logged in. In that case no request is made, and the flag set
        // below records that a sync is still needed.
        final boolean isNotLoggedIn = bridge.isDemoMode();
        logSync("onReceive(): user is not logged in? -> " + isNotLoggedIn);
        if (isNotLoggedIn) {
            final AppPreferences preferences = new AppPreferences(context);
            preferences.setAppPaymentSyncNeeded(true);
        } else {
            final CpApplicationController cpController = CpApplicationController.getInstance();
            Intrinsics.checkNotNullExpressionValue(cpController, "CpApplicationController.getInstance()");
            final CPClient cpClient = cpController.getRunningCpClient();
            Intrinsics.checkNotNullExpressionValue(cpClient, "CpApplicationController.\u2026nstance().runningCpClient");
            final String clientId = cpClient.getClientId();
            // One CardRepository built on the current session serves both token requests.
            final CardRepository accountManager = new CardRepository(SessionHolder.getInstance());
            Intrinsics.checkNotNullExpressionValue(clientId, "clientId");
            // Both fetches are started one after the other without waiting, so their results may
            // arrive in any order. Registration depends only on the second fetch.
            fetchSignedTokenForApp(context, clientId, accountManager);
            fetchSignedTokenForCards(context, clientId, accountManager);
        }
    }
}
