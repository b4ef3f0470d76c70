/*
 * Logs in, opens the card overview and confirms the logout from its menu, then polls until the
 * latest dialog is neither the confirmation question nor a ProgressDialog. Only after that loop
 * are the results checked: the open sessions that device.server() counts, the answer's message,
 * the login-required flag of SessionHolder and the menu's logout item. The order matters because
 * the answer dialog replaces the other two; reading the latest dialog too early would find the
 * question or the progress.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.resources3.ViewIds;
import app.session.SessionHolder;
import host.ProgramStart;
import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logout from the overview's menu: after the user confirms, the stand-in server ends the banking
 * session (json/auth/abmeldung), the app tells the user so and its menu no longer offers the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void logoutEndsTheSessionAtTheServer() throws Exception {
        logIn();
        // logIn leaves one open session; the later count of 0 shows that the logout reached the
        // server.
        assertEquals(1, device.server().openSessions());
        Activity overview = Robolectric.buildActivity(CardsOverviewActivity.class,
                CardsOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ProgramStart.waitForWork(overview);
        // While the user is logged in, the menu offers the logout.
        assertTrue(shadowOf(overview).getOptionsMenu().findItem(ViewIds.action_logout).isVisible());

        shadowOf(overview).clickMenuItem(ViewIds.action_logout);
        // Idling shows the confirmation dialog, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The question gives way to the "Logging out…" progress, then to the answer.
        for (int wait = 0; wait < 100 && (ShadowDialog.getLatestDialog() == ask
                || ShadowDialog.getLatestDialog() instanceof ProgressDialog); wait++) {
            // At most 100 rounds of idling and 50 ms sleep, about five seconds, before the
            // assertions run on whatever dialog is then latest.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(0, device.server().openSessions());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sie wurden erfolgreich abgemeldet.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // After the logout, the next action needs a new login, and the menu hides its logout item.
        assertTrue(SessionHolder.getInstance().isLoginRequired());
        assertFalse(shadowOf(overview).getOptionsMenu().findItem(ViewIds.action_logout).isVisible());
    }
}
