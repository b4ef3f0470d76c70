package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;

import app.resources3.ViewIds;
import host.ProgramStart;
import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NFC switched off and on while the overview shows: the system's adapter-state broadcast reaches
 * the overview through its NfcStateReceiver, which shows the NFC banner and hides it again.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcBannerJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void nfcBannerFollowsTheAdapterState() throws Exception {
        logIn();
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        Activity overview = Robolectric.buildActivity(CardsOverviewActivity.class,
                CardsOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ProgramStart.waitForWork(overview);
        View banner = overview.findViewById(ViewIds.nfc_info_frame);
        assertEquals(View.GONE, banner.getVisibility());

        switchNfc(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        switchNfc(true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Switches the device's NFC as its settings do: the adapter's state changes and the system says so. */
    private static void switchNfc(boolean on) {
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, on ? NfcAdapter.STATE_ON : NfcAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
