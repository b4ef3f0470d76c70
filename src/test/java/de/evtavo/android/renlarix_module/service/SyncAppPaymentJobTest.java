package de.evtavo.android.renlarix_module.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;

import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.login.ValidateMasterpasswordActivity;
import de.evtavo.android.renlarix_module.ui.UiHelper;

/**
 * sync_app_payment_event: a login through the master password sends it, SyncAppPaymentReceiver
 * gets the signed tokens from the card server and registers the app for app payments at the
 * app-payment device.server().
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAppPaymentJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void loginRegistersTheAppForAppPayments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] started = {false};
        // Both null arguments are passed as they stand, and onError is left empty. A failed start
        // therefore shows up only later, when the sync or registration assertions fail.
        CpApplicationController.getInstance().initializeCpClient(app, null, null, new CpApplicationController.InitCallback() {
            public void onSuccess() { started[0] = true; }
            public void onError(String errorMessage) { }
        });
        // Idling the main looper runs whatever work has been posted to it. The loop ends once
        // onSuccess has set the flag, or after 100 rounds of 50 ms, about 5 seconds.
        for (int wait = 0; wait < 100 && !started[0]; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        logIn();
        boolean[] finished = {false};
        // The receiver is registered before the master-password flow starts, so the finished
        // broadcast that this flow triggers cannot arrive unobserved.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { finished[0] = true; }
        }, new IntentFilter("sync_app_payment_finished_event"));

        // Later, the user logs in again with the master password.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.startLoginFlow(screen);
        Activity validate = next(screen);
        assertTrue(validate instanceof ValidateMasterpasswordActivity);
        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("geheim1");
        validate.findViewById(ViewIds.button_validate_mp).performClick();
        enterTan(validate, 200);
        assertTrue(validate.isFinishing());
        // This uses the same polling bound as the start-up wait: at most 100 rounds of 50 ms. If
        // the broadcast never arrives, the assertion below fails with its message.
        for (int wait = 0; wait < 100 && !finished[0]; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue("the sync finished", finished[0]);
        // The registration is looked up by the id of the client that is running now. A null result
        // means the server recorded nothing for this client.
        JsonObject registration = device.server().registration(CpApplicationController.getInstance().getRunningCpClient().getClientId());
        assertNotNull("the app-payment server holds the registration", registration);
    }
}
