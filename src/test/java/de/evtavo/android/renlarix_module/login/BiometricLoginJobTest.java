/*
 * Drives the app end to end under Robolectric to show that biometrics switched on after setup
 * replace the master password at the next start. The test first logs in with biometrics reported
 * unavailable. It then reports them available and switches them on from SettingsActivity:
 * ValidateMasterpasswordActivity gets the password and a successful biometric prompt, and the
 * encrypted database password must then be stored. A launcher intent then goes through
 * DispatcherActivity back to ValidateMasterpasswordActivity, where the biometric prompt and a TAN
 * with request code 200 complete the login. The steps share state through the SessionHolder
 * singleton, AppPreferences and the StandInDevice rule, so their order matters.
 */
package de.evtavo.android.renlarix_module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.ui.dispatcher.DispatcherStartJobTest.logInFromTheHint;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.session.SessionHolder;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.SettingsActivity;

import host.DeviceBiometricPrompt;
import host.ProgramStart;

import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

/**
 * Biometrics: switched on in the settings with the master password and the biometric prompt, the
 * database key is stored encrypted under the key store's BioKey; a restart then logs in through
 * the biometric prompt without the master password, and the launcher goes on online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceBiometricPrompt.class)
public class BiometricLoginJobTest {

    /**
     * JUnit 4 requires rule fields to be public; the rule wraps each test method.
     */
    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void biometricsSwitchedOnInSettingsLogInAfterARestart() throws Exception {
        // The shadow controls what the app's BiometricManager reports, so the test can switch
        // availability between the setup and the settings step.
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class));
        // Biometrics are off while logIn runs, so the setup runs as it would before any
        // fingerprint was enrolled.
        biometrics.setCanAuthenticate(false);
        logIn();
        // The user has enrolled a fingerprint since the setup.
        biometrics.setCanAuthenticate(true);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(ViewIds.set_biometrics).performClick();
        // The settings click only records the started intent; the test builds the activity itself
        // from it, so the activation extra reaches the screen.
        Intent activation = shadowOf(settings).getNextStartedActivity();
        assertTrue(activation.getBooleanExtra("isBiometricsActivation", false));
        Activity validate = Robolectric.buildActivity(ValidateMasterpasswordActivity.class, activation).setup().get();
        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("geheim1");
        validate.findViewById(ViewIds.button_validate_mp).performClick();
        // Runs the main-thread work posted by the click, so the biometric prompt is up before the
        // next line succeeds it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Delivers the work the success callback posts, which has to run before finishing and the
        // stored password are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(validate.isFinishing());
        // A non-null encrypted database password under the biometric crypto parameters shows that
        // the activation stored the key.
        assertNotNull(new AppPreferences(RuntimeEnvironment.getApplication()).getCryptoParametersBio().getEncryptedDatabasePassword());

        // The restart shows the biometric prompt; the fingerprint alone opens the database.
        new AppPreferences(RuntimeEnvironment.getApplication()).hideOnBoarding();
        // SessionHolder is process-wide, so this setting and the isOffline check below use the
        // same state the app reads.
        SessionHolder.getInstance().setRememberMe(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<DispatcherActivity> dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup();
        // next starts what the dispatcher launched, and logInFromTheHint continues from that
        // screen to the unlock screen.
        Activity unlock = logInFromTheHint(next(dispatcher.get()));
        assertEquals(ValidateMasterpasswordActivity.class, unlock.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        // The biometric success stands in for typing the password; enterTan then expects the same
        // TAN request code 200 as the first login.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        enterTan(unlock, 200);

        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue("the login put the wallet online", !SessionHolder.getInstance().isOffline());

        // Back on the launcher, the online session offers the server's restorable card.
        dispatcher.pause().stop().restart().start().resume();
        // Waits for the work started by the resumed dispatcher before the latest dialog is read.
        ProgramStart.waitForWork(dispatcher.get());
        AlertDialog restore = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dispatcher.get().getString(StringResourceIds.dialog_restore_message),
                ((TextView) restore.findViewById(android.R.id.message)).getText().toString());
    }
}
