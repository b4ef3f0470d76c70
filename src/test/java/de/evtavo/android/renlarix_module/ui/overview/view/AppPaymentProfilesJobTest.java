package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.login.ValidateMasterpasswordActivity;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.remotePayment.view.NoProfileActivity;
import host.ProgramStart;
import host.StandInDevice;

/**
 * The app-payment profiles of the settings: without a signed token the user logs in, the token is
 * fetched and payment/v1/profiles asked; no profile shows NoProfileActivity (which checks the
 * e-mail). A profile made by the remote payment's e-mail dialog is listed (RemotePaymentJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AppPaymentProfilesJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void settingsLogInAndShowThatTheClientHasNoProfile() throws Exception {
        // A one-element array lets the anonymous callback set a flag the method can read, since
        // captured locals must be effectively final.
        boolean[] started = {false};
        CpApplicationController.getInstance().initializeCpClient(RuntimeEnvironment.getApplication(), null, null,
                new CpApplicationController.InitCallback() {
                    public void onSuccess() { started[0] = true; }
                    // onError leaves the flag false, so an initialisation error surfaces only as
                    // await's failed assertion after the whole wait.
                    public void onError(String errorMessage) { }
                });
        await(started);
        logIn();

        // Without a signed token the settings ask for the login, then fetch the token and the profiles.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(ViewIds.set_profile).performClick();
        ProgramStart.waitForWork(settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, so the login
        // screen's start is queued before it is peeked.
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the start queued for next(settings) below, while its intent is kept for
        // routing the result back.
        ShadowActivity.IntentForResult login = shadowOf(settings).peekNextStartedActivityForResult();
        assertEquals(1005, login.requestCode);
        Activity validate = next(settings);
        assertTrue(validate instanceof ValidateMasterpasswordActivity);
        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("geheim1");
        validate.findViewById(ViewIds.button_validate_mp).performClick();
        enterTan(validate, 200);
        // The validation screen's result code and intent are handed back by hand, as the settings'
        // activity result.
        shadowOf(settings).receiveResult(login.intent, shadowOf(validate).getResultCode(), shadowOf(validate).getResultIntent());

        Activity noProfile = next(settings);
        assertTrue(noProfile instanceof NoProfileActivity);
        TextView email = noProfile.findViewById(ViewIds.edittext_email);
        email.setText("erika@");
        noProfile.findViewById(ViewIds.button).performClick();
        // An address without a domain part is refused as an error on the field's layout.
        assertEquals("Keine gültige Email Adresse",
                ((TextInputLayout) noProfile.findViewById(ViewIds.textInputLayout_email)).getError().toString());
        email.setText("erika@example.de");
        noProfile.findViewById(ViewIds.button).performClick();
        // The valid address reaches a toast whose text is compared verbatim, including both line
        // breaks.
        assertEquals("Funktion noch nicht verfügbar!\n\nEmail: erika@example.de", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls at most 100 times, idling the main looper and sleeping 50 ms each round, so the wait
     * lasts about 5 seconds before the assertion fails; the idle runs callbacks posted to the main
     * thread.
     */
    private static void await(boolean[] done) throws InterruptedException {
        for (int wait = 0; wait < 100 && !done[0]; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done[0]);
    }
}
