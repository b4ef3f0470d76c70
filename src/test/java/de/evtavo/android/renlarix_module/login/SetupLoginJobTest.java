package de.evtavo.android.renlarix_module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.R;
import app.resources2.IdResources;
import app.resources3.ViewIds;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.service.AppPreferences;

import host.ProgramStart;
import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Setup and login against the stand-in server, from the welcome screen through the TAN to a stored
 * user, and their refusals: an unknown bank code, a master password that is too short, a wrong PIN,
 * and after a completed setup a wrong master password.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupLoginJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void unknownBankCodeShowsErrorAndStays() throws Exception {
        Activity bankCheck = bankCheck("99999999");

        TextView error = bankCheck.findViewById(ViewIds.bankcheck_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(bankCheck.getString(R.string.error_bankcheck_not_found), error.getText().toString());
        assertNull(shadowOf(bankCheck).getNextStartedActivity());
    }

    @Test
    public void tooShortMasterPasswordIsRefused() throws Exception {
        Activity masterPassword = masterPassword("abcd");

        TextInputLayout layout = masterPassword.findViewById(ViewIds.textInputLayout_create_mp_enter);
        assertEquals(masterPassword.getString(R.string.error_create_mp_enter), layout.getError().toString());
        assertNull(shadowOf(masterPassword).getNextStartedActivity());
    }

    @Test
    public void wrongPinShowsErrorDialog() throws Exception {
        Activity login = login("54321");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Anmeldedaten sind ungültig.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void newUserLogsInWithTanThenTheLoginFlowRefusesAWrongMasterPassword() throws Exception {
        Activity login = logIn();
        // Set once the user is stored in the encrypted database.
        assertTrue(new AppPreferences(login).getInitialLoginDone());

        // Later, a screen that needs the user logged in starts the login flow.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.startLoginFlow(screen);
        Activity validate = next(screen);
        assertTrue(validate instanceof ValidateMasterpasswordActivity);
        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("falsch1");
        tap(validate.findViewById(ViewIds.button_validate_mp));
        ProgramStart.waitForWork(validate);

        TextInputLayout layout = validate.findViewById(ViewIds.textInputLayout_validate_mp);
        assertEquals(validate.getString(R.string.error_validate_mp), layout.getError().toString());
        assertFalse(validate.isFinishing());
        assertNull(shadowOf(validate).getNextStartedActivity());
    }

    /**
     * A new user sets up the app and logs in with the stand-in's user, Sm@rt-TAN plus and the TAN;
     * the login screen closes with RESULT_OK, and its dialogs with it.
     */
    public static Activity logIn() throws Exception {
        Activity login = login("12345");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        enterTan(login, 200);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        ShadowDialog.reset();
        return login;
    }

    /** The activity asks for a TAN with requestCode; the user enters it and the result returns. */
    public static void enterTan(Activity asking, int requestCode) throws Exception {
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

    /** From the welcome screen to the bank check, where the user submits the bank code. */
    private static Activity bankCheck(String bankCode) throws Exception {
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        tap(setup.findViewById(ViewIds.button_app_einrichten));
        Activity bankCheck = next(setup);
        ((TextView) bankCheck.findViewById(ViewIds.edittext_blz)).setText(bankCode);
        tap(bankCheck.findViewById(ViewIds.button_bankcheck_weiter));
        ProgramStart.waitForWork(bankCheck);
        return bankCheck;
    }

    /** After the known bank code, the user types the master password twice and submits it. */
    private static Activity masterPassword(String password) throws Exception {
        Activity masterPassword = next(bankCheck("12345678"));
        ((TextView) masterPassword.findViewById(ViewIds.edittext_create_mp_enter)).setText(password);
        ((TextView) masterPassword.findViewById(ViewIds.edittext_create_mp_repeat)).setText(password);
        tap(masterPassword.findViewById(ViewIds.button_login));
        ProgramStart.waitForWork(masterPassword);
        return masterPassword;
    }

    /** After setup with the known bank, the stand-in's user logs in with the given PIN. */
    private static Activity login(String pin) throws Exception {
        Activity login = next(masterPassword("geheim1"));
        ((TextView) login.findViewById(ViewIds.edittext_vrnk)).setText("VRK1234567890");
        ((TextView) login.findViewById(ViewIds.edittext_pin)).setText(pin);
        tap(login.findViewById(ViewIds.button_login));
        ProgramStart.waitForWork(login);
        return login;
    }

    /** A user's tap: a disabled button does not react. */
    private static void tap(View button) {
        if (button.isEnabled()) {
            button.performClick();
        }
    }

    /** Starts the activity the given one started, as the system would. */
    public static Activity next(Activity activity) throws Exception {
        ProgramStart.waitForWork(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
