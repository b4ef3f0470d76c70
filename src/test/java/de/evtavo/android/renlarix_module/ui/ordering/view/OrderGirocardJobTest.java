package de.evtavo.android.renlarix_module.ui.ordering.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.Manifest;
import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import app.resources3.ViewIds;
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
}
