package de.evtavo.android.renlarix_module.ui.details.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest;
import app.resources3.ViewIds;
import host.ProgramStart;

import stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The girocard's details, opened from the overview: its data and the server's transactions; the
 * user terminates it with a TAN, and the overview shows it as being deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class BrateVexDetailsJobTest {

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
    public void detailsShowTheGirocardAndTerminatingItWithTheTanDeletesIt() throws Exception {
        Activity overview = CardsOverviewJobTest.restoreCard();
        overview.findViewById(ViewIds.card_details_layout).performClick();
        Activity details = next(overview);
        assertEquals(BrateVexDetailsActivity.class, details.getClass());
        ProgramStart.waitForWork(details);
        assertEquals("45678909876", ((TextView) details.findViewById(ViewIds.card_number_value)).getText().toString());
        RecyclerView transactions = details.findViewById(ViewIds.transaction_list);
        for (int wait = 0; wait < 100 && transactions.getAdapter().getItemCount() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, transactions.getAdapter().getItemCount());

        // The screens started so far have been followed; only what the termination starts is looked at.
        while (shadowOf(details).getNextStartedActivity() != null | shadowOf(details).getNextStartedActivityForResult() != null) {
        }
        shadowOf(details).clickMenuItem(ViewIds.action_terminate_bratevex);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enterTan(details, 200);

        // The bank confirms the termination; the user closes the message and is back on the overview.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.terminate_bratevex_successful_text),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowDialog.reset();
        Activity shown = next(details);
        assertEquals(CardsOverviewActivity.class, shown.getClass());
        assertEquals(shown.getString(R.string.card_text_to_be_deleted),
                ((TextView) shown.findViewById(ViewIds.card_not_ready_for_payment_text)).getText().toString());
    }
}
