package de.evtavo.android.renlarix_module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;
import static de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningJobTest.dispatch;
import static de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest.restoreCard;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.ui.remotePayment.view.RemotePaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import host.StandInDevice;

/**
 * A CPS push: the messaging host delivers it to the service the manifest declares, which hands it
 * through WorkManager to GCMFirebaseMessagingWorker, which starts the payment client and passes the
 * push on; the client takes it (the controller records that in the support log). A payment request
 * push posts a notification that opens the dispatcher, which shows the remote payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void cpsPushReachesThePaymentClientThroughTheWorker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deliver("{\"command\":\"replenish\"}");

        String processed = "CpApplicationController: processPushNotification() CP Client processed push notification!";
        for (int wait = 0; wait < 100 && !ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith(processed)); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(GCMFirebaseMessagingWorker.class.getName()).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        assertTrue("the payment client processed the push",
                ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith(processed)));
    }

    @Test
    public void paymentRequestPushPostsTheNotificationThatOpensTheRemotePayment() throws Exception {
        restoreCard();
        deliver(new Intent().putExtra("type", "paymentTransaction").putExtra("transactionId", "TX-4712")
                .putExtra("gcm.n.title", "Payment request").putExtra("gcm.n.body", "Konzertkasse am Main asks for 89,50 €."));

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Payment request", shadowOf(notification).getContentTitle().toString());
        // The user taps the notification.
        Activity payment = next(dispatch(shadowOf(notification.contentIntent).getSavedIntent()));
        assertEquals(RemotePaymentActivity.class, payment.getClass());
        assertEquals("Konzertkasse am Main", ((TextView) payment.findViewById(ViewIds.transactionMerchant)).getText().toString());
    }

    /** The messaging host delivers a CPS push with the given content to the service the manifest declares. */
    public static void deliver(String content) throws Exception {
        deliver(new Intent().putExtra("cpsClientLibraryPushNotification", content));
    }

    /** The messaging host delivers a push with the given data (the extras) to the service the manifest declares. */
    public static void deliver(Intent data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("from", "1234567890").putExtra("google.message_id", "0:42")
                .putExtras(data);
        String declared = app.getPackageManager().resolveService(push, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(declared).asSubclass(Service.class), push).create().startCommand(0, 1);
    }
}
