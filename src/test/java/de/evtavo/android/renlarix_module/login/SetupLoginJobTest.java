package de.evtavo.android.renlarix_module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.TextView;

import app.resources2.IdResources;
import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import host.ProgramStart;
import stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: a new user goes from the welcome screen through bank check, master password and login
 * with TAN against the stand-in server, and ends logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupLoginJobTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
        // The user allowed the phone state at the dispatcher, so the app starts its payment client.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // This device has no fingerprint enrolled, so setup skips the optional biometric key.
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        server = StandInServer.start(443);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void newUserSetsUpAndLogsInWithTan() throws Exception {
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(ViewIds.button_app_einrichten).performClick();

        Activity bankCheck = next(setup);
        ((TextView) bankCheck.findViewById(ViewIds.edittext_blz)).setText("12345678");
        bankCheck.findViewById(ViewIds.button_bankcheck_weiter).performClick();

        Activity masterPassword = next(bankCheck);
        ((TextView) masterPassword.findViewById(ViewIds.edittext_create_mp_enter)).setText("geheim1");
        ((TextView) masterPassword.findViewById(ViewIds.edittext_create_mp_repeat)).setText("geheim1");
        masterPassword.findViewById(ViewIds.button_login).performClick();

        Activity login = next(masterPassword);
        ((TextView) login.findViewById(ViewIds.edittext_vrnk)).setText("VRK1234567890");
        ((TextView) login.findViewById(ViewIds.edittext_pin)).setText("12345");
        login.findViewById(ViewIds.button_login).performClick();
        ProgramStart.waitForWork(login);

        // The user picks Sm@rt-TAN plus in the TAN-method dialog.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ProgramStart.waitForWork(login);

        ShadowActivity.IntentForResult loadTan = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(200, loadTan.requestCode);
        Activity inputTan = next(next(login));
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) inputTan.findViewById(IdResources.txt_tan)).setText("123456");
        inputTan.findViewById(IdResources.btn_ok).performClick();
        ProgramStart.waitForWork(inputTan);
        // The TAN screen's result is forwarded to the login, which asked for it.
        shadowOf(login).receiveResult(loadTan.intent, shadowOf(inputTan).getResultCode(),
                shadowOf(inputTan).getResultIntent());

        ProgramStart.waitForWork(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Set once the user is stored in the encrypted database.
        assertTrue(new AppPreferences(login).getInitialLoginDone());
    }

    /** Waits for the activity's work and starts the activity it started, as the system would. */
    private static Activity next(Activity activity) throws Exception {
        ProgramStart.waitForWork(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
