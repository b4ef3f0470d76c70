package de.evtavo.android.renlarix_module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import host.ProgramStart;

/**
 * A CPS push: the messaging host delivers it to the service the manifest declares, which hands it
 * through WorkManager to GCMFirebaseMessagingWorker, which starts the payment client and passes the
 * push on; the client takes it (the controller records that in the support log).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void startDevice() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
    }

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

    /** The messaging host delivers a CPS push with the given content to the service the manifest declares. */
    public static void deliver(String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("from", "1234567890").putExtra("google.message_id", "0:42")
                .putExtra("cpsClientLibraryPushNotification", content);
        String declared = app.getPackageManager().resolveService(push, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(declared).asSubclass(Service.class), push).create().startCommand(0, 1);
    }
}
