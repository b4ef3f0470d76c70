package de.evtavo.android.renlarix_module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melnerio.android.cpclient.CPClient;

import h.a.c;
import h.a.f_2;
import h.a.s.a;
import h.a.s.b;

import kotlin.jvm.internal.Intrinsics;

import app.logging.DebugLog;
import bratevex.model.SignedTokenForCards;
import bratevex.model.SignedTokenForClientId;
import sdk.wallet.core.common.AppVersionInfo;
import app.session.Session;
import app.session.SessionHolder;
import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.taldelia.PaymentRepository;
import app.renlarix.payment.DeviceInformation;

import de.evtavo.android.renlarix_module.util.AppLogger;

/**
 * Starts the AppPayment sync. If nobody is logged in, it only records that a sync is still needed.
 */
public final class SyncAppPaymentReceiver extends BroadcastReceiver {

    /**
     * Registers or updates this client for AppPayment with the card token. Only a completed
     * registration clears the sync-needed flag, registers the payment cards and sends the finished
     * broadcast.
     */
    private final void registerAppForAppPayment(final Context context, final String signedToken) {
        final String appPaymentBaseUrl = SessionHolder.getInstance().getLanguage();
        Intrinsics.d(appPaymentBaseUrl, "WalletFacade.getBridge()\u2026rovideAppPaymentBaseUrl()");
        final PaymentRepository paymentManager = new PaymentRepository(appPaymentBaseUrl);
        AppVersionInfo.loadVersionInfo(context);
        final AppPreferences preferences = new AppPreferences(context);
        final String cloudId = preferences.getUserId();
        final CpApplicationController cpController = CpApplicationController.getInstance();
        Intrinsics.d(cpController, "cpController");
        final CPClient cpClient = cpController.getRunningCpClient();
        Intrinsics.d(cpClient, "cpController.runningCpClient");
        final String clientId = cpClient.getClientId();
        final String currentUserId = cpController.getCurrentUserId();
        final String customerName = preferences.getOwnerName();
        // The Android version is sent as the SDK level in text form, for example "33".
        final DeviceInformation deviceInformation = new DeviceInformation().deviceManufacturer(Build.MANUFACTURER).deviceModell(Build.MODEL)
                .androidVersion("" + Build.VERSION.SDK_INT).rooted(cpController.getDeviceInfoIsRooted());
        Intrinsics.d(deviceInformation, "deviceInformation");
        Intrinsics.d(customerName, "customerName");
        Intrinsics.d(currentUserId, "currentUserId");
        final c registration = paymentManager.registerForOrUpdateAppPayments(signedToken, cloudId, clientId, deviceInformation, "whitelabel", customerName, currentUserId)
                .l(new a() {
                    @Override
                    public void b(final Throwable th) {
                        Intrinsics.e(th, "e");
                        // The sync-needed flag is left unchanged on failure, and no finished
                        // broadcast is sent.
                        logSync("Failed to registerAppForAppPayment: " + th.getMessage());
                    }

                    @Override
                    public void c() {
                        logSync("registerAppForAppPayment succeeded, clientId=" + clientId
                                + " is registered for AppPayment, paymentcards are up to date");
                        preferences.setAppPaymentSyncNeeded(false);
                        new TaldeLiaManager(cpController).registerAppPaymentCards();
                        sendSyncFinishedBroadcast(context);
                    }
                });
        Intrinsics.d(registration, "paymentManager.registerF\u2026     }\n                })");
    }

    private final void sendSyncFinishedBroadcast(final Context context) {
        this.logSync("Send Broadcast to: sync_app_payment_finished_event");
        final Intent intent = new Intent("sync_app_payment_finished_event");
        LocalBroadcastManager.getInstance(context).d(intent);
    }

    /**
     * Stores the signed token as the session user id. A null token stores nothing, and failure is
     * only logged.
     */
    private final void fetchSignedTokenForApp(final Context context, final String cpClientId, final CardRepository accountManager) {
        final f_2<SignedTokenForClientId> singleObservable = accountManager.getSignedTokenForAuthServer(cpClientId);
        final b<SignedTokenForClientId> observer = new b<SignedTokenForClientId>() {
            @Override
            public void d(final SignedTokenForClientId token) {
                Intrinsics.e(token, "token");
                logSync("Got JWT SignedTokenForClientId from eBanking");
                final String signedToken = token.getSignedToken();
                if (signedToken != null) {
                    SessionHolder.getInstance().setUserId(signedToken);
                }
            }

            @Override
            public void b(final Throwable th) {
                Intrinsics.e(th, "e");
                logSync("Failed to get SignedToken for AppPayment: " + th.getMessage());
            }

            @Override
            public void c() {
                logSync("Failed to get SignedToken: onComplete() without onSuccess()");
            }
        };
        singleObservable.d(observer);
        Intrinsics.d(observer, "accountManager.getSigned\u2026     }\n                })");
    }

    /**
     * Registration runs only after a non-null card token arrives. A null token ends the sync
     * without registering or broadcasting.
     */
    private final void fetchSignedTokenForCards(final Context context, final String cpClientId, final CardRepository accountManager) {
        final f_2<SignedTokenForCards> singleObservable = accountManager.getSignedTokenForCards(cpClientId);
        final b<SignedTokenForCards> observer = new b<SignedTokenForCards>() {
            @Override
            public void d(final SignedTokenForCards token) {
                Intrinsics.e(token, "token");
                logSync("Got JWT SignedTokenForCards");

                final String signedToken = token.getSignedToken();
                if (signedToken != null) {
                    registerAppForAppPayment(context, signedToken);
                }
            }

            @Override
            public void b(final Throwable th) {
                Intrinsics.e(th, "e");
                logSync("Failed to get SignedToken for AppPayment: " + th.getMessage());
            }

            @Override
            public void c() {
                logSync("Failed to get SignedToken: onComplete() without onSuccess()");
            }
        };
        singleObservable.d(observer);
        Intrinsics.d(observer, "accountManager.getSigned\u2026     }\n                })");
    }

    /**
     * Each message goes to both the debug log and the support log under the same tag.
     */
    private final void logSync(final String msg) {
        final String syncAppPaymentEventReceiver = "SyncAppPaymentEventReceiver";
        DebugLog.debug(syncAppPaymentEventReceiver, msg);
        AppLogger.SupportLogger.log(syncAppPaymentEventReceiver + ": " + msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.e(context, "context");
        Intrinsics.e(intent, "intent");
        final Session bridge = SessionHolder.getInstance();
        Intrinsics.d(bridge, "WalletFacade.getBridge()");
        // Demo mode is treated as not logged in.
        final boolean isNotLoggedIn = bridge.isDemoMode();
        logSync("onReceive(): user is not logged in? -> " + isNotLoggedIn);
        if (isNotLoggedIn) {
            final AppPreferences preferences = new AppPreferences(context);
            // Marks the sync as pending, because no token can be requested without a login.
            preferences.setAppPaymentSyncNeeded(true);
        } else {
            final CpApplicationController cpController = CpApplicationController.getInstance();
            Intrinsics.d(cpController, "CpApplicationController.getInstance()");
            final CPClient cpClient = cpController.getRunningCpClient();
            Intrinsics.d(cpClient, "CpApplicationController.\u2026nstance().runningCpClient");
            final String clientId = cpClient.getClientId();
            final CardRepository accountManager = new CardRepository(SessionHolder.getInstance());
            Intrinsics.d(clientId, "clientId");
            // Both token requests are started independently, so their results can arrive in either
            // order.
            fetchSignedTokenForApp(context, clientId, accountManager);
            fetchSignedTokenForCards(context, clientId, accountManager);
        }
    }
}
