package de.evtavo.android.renlarix_module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.ui.dispatcher.DispatcherStartJobTest.logInFromTheHint;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.session.SessionHolder;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;

import host.ProgramStart;
import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The returning user: after a completed setup and login, a restart of the app goes from the
 * launcher to the master password; after a cancelled TAN a wrong one is refused, the right one logs
 * in with the stored user again, and the launcher goes on online (the server's restorable card).
 */
@RunWith(RobolectricTestRunner.class)
public class ReturningUserJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void restartAsksTheMasterPasswordAndTheRightOneLogsIn() throws Exception {
        logIn();
        // The onboarding was seen on the first start; the restarted process has no banking session.
        new AppPreferences(RuntimeEnvironment.getApplication()).hideOnBoarding();
        SessionHolder.getInstance().setRememberMe(true);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<DispatcherActivity> dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup();
        Activity validate = logInFromTheHint(next(dispatcher.get()));
        assertEquals(ValidateMasterpasswordActivity.class, validate.getClass());

        // The user backs out of the TAN of a first login, then types a wrong master password.
        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("geheim1");
        validate.findViewById(ViewIds.button_validate_mp).performClick();
        ProgramStart.waitForWork(validate);
        shadowOf(validate).receiveResult(shadowOf(validate).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(validate).getNextStartedActivity();
        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("falsch1");
        validate.findViewById(ViewIds.button_validate_mp).performClick();
        ProgramStart.waitForWork(validate);
        assertEquals(validate.getString(StringResourceIds.error_validate_mp),
                String.valueOf(((TextInputLayout) validate.findViewById(ViewIds.textInputLayout_validate_mp)).getError()));
        assertNull("no TAN for a wrong master password", shadowOf(validate).getNextStartedActivity());

        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("geheim1");
        validate.findViewById(ViewIds.button_validate_mp).performClick();
        enterTan(validate, 200);

        assertTrue(validate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        assertTrue("the login put the wallet online", !SessionHolder.getInstance().isOffline());

        // Back on the launcher, the online session offers the server's restorable card.
        dispatcher.pause().stop().restart().start().resume();
        ProgramStart.waitForWork(dispatcher.get());
        AlertDialog restore = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dispatcher.get().getString(StringResourceIds.dialog_restore_message),
                ((TextView) restore.findViewById(android.R.id.message)).getText().toString());
    }
}
