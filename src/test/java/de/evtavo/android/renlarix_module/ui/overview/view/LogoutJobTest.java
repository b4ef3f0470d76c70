package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;

import android.Manifest;
import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.resources3.ViewIds;
import app.session.SessionHolder;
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
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logout from the overview's menu: after the user confirms, the stand-in server ends the banking
 * session (json/auth/abmeldung), the app tells the user so and its menu no longer offers the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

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
    public void logoutEndsTheSessionAtTheServer() throws Exception {
        logIn();
        assertEquals(1, server.openSessions());
        Activity overview = Robolectric.buildActivity(CardsOverviewActivity.class,
                CardsOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ProgramStart.waitForWork(overview);
        assertTrue(shadowOf(overview).getOptionsMenu().findItem(ViewIds.action_logout).isVisible());

        shadowOf(overview).clickMenuItem(ViewIds.action_logout);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int wait = 0; wait < 100 && ShadowDialog.getLatestDialog() == ask; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(0, server.openSessions());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sie wurden erfolgreich abgemeldet.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertTrue(SessionHolder.getInstance().isLoginRequired());
        assertFalse(shadowOf(overview).getOptionsMenu().findItem(ViewIds.action_logout).isVisible());
    }
}
