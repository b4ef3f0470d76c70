package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.resources2.IdResources;
import de.evtavo.android.renlarix_module.R;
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
 * The card overview, logged in against the stand-in server: the user restores the stand-in
 * server's restorable girocard from the overview's menu, and the overview shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsOverviewJobTest {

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
    public void restoredCardOfTheServerShowsInTheOverview() throws Exception {
        logIn();
        Activity overview = Robolectric.buildActivity(CardsOverviewActivity.class,
                CardsOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ProgramStart.waitForWork(overview);
        assertEquals(View.VISIBLE, overview.findViewById(ViewIds.cardsoverview_empty_text).getVisibility());

        shadowOf(overview).clickMenuItem(ViewIds.action_restore_cards);
        Activity restore = next(overview);
        shadowOf(Looper.getMainLooper()).idle();
        restore.findViewById(ViewIds.check_all).performClick();
        restore.findViewById(ViewIds.restore).performClick();
        enterTan(restore, 300);

        Activity complete = next(restore);
        complete.findViewById(ViewIds.orderDone).performClick();
        // The system asks the user to make the app the default payment app, and the user agrees.
        ShadowActivity.IntentForResult asked = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(1001, asked.requestCode);
        shadowOf(complete).receiveResult(asked.intent, Activity.RESULT_OK, null);

        Activity shown = next(complete);
        assertEquals(CardsOverviewActivity.class, shown.getClass());
        assertEquals(View.INVISIBLE, shown.findViewById(ViewIds.cardsoverview_empty_text).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.active_card_layout).getVisibility());
        // The restored girocard is the active card, waiting for the payment client to activate it.
        assertEquals(shown.getString(R.string.card_text_not_activated),
                ((TextView) shown.findViewById(ViewIds.card_not_ready_for_payment_text)).getText().toString());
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
