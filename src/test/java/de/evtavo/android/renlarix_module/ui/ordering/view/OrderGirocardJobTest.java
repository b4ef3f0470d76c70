package de.evtavo.android.renlarix_module.ui.ordering.view;

import static org.junit.Assert.assertEquals;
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
import de.evtavo.android.renlarix_module.login.SetupActivity;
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
 * Ordering a girocard, logged in against the stand-in server: the user chooses the girocard, takes
 * the PIN by letter, accepts the order, enters the TAN and reaches the completion screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderGirocardJobTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        server = StandInServer.start(443);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void orderingAGirocardWithTheRightTanEndsOnTheCompleteScreen() throws Exception {
        logIn();
        Activity choose = Robolectric.buildActivity(ChooseCardActivity.class).setup().get();
        ProgramStart.waitForWork(choose);
        choose.findViewById(ViewIds.giro_card).performClick();

        // The user already has a girocard, so the order first asks which PIN the new card takes.
        Activity selectPin = next(choose);
        selectPin.findViewById(ViewIds.radio_selected_letter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        selectPin.findViewById(ViewIds.next).performClick();

        Activity details = next(selectPin);
        ProgramStart.waitForWork(details);
        details.findViewById(ViewIds.accept).performClick();
        enterTan(details, 200);

        assertEquals(OrderCompleteActivity.class, next(details).getClass());
    }

    private void logIn() throws Exception {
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
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        enterTan(login, 200);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login screen has closed, and its dialogs with it.
        ShadowDialog.reset();
    }

    /** The activity asks for a TAN with requestCode; the user enters it and the result returns. */
    private static void enterTan(Activity asking, int requestCode) throws Exception {
        ProgramStart.waitForWork(asking);
        ShadowActivity.IntentForResult loadTan = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(requestCode, loadTan.requestCode);
        Activity inputTan = next(next(asking));
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) inputTan.findViewById(IdResources.txt_tan)).setText("123456");
        inputTan.findViewById(IdResources.btn_ok).performClick();
        ProgramStart.waitForWork(inputTan);
        shadowOf(asking).receiveResult(loadTan.intent, shadowOf(inputTan).getResultCode(),
                shadowOf(inputTan).getResultIntent());
        ProgramStart.waitForWork(asking);
    }

    /** Waits for the activity's work and starts the activity it started, as the system would. */
    private static Activity next(Activity activity) throws Exception {
        ProgramStart.waitForWork(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
