package de.evtavo.android.renlarix_module.ui.remotePayment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;
import static de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest.restoreCard;
import static de.evtavo.android.renlarix_module.ui.remotePayment.view.RemotePaymentJobTest.remotePayment;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import host.PhysicalGirocard;
import host.ProgramStart;
import host.StandInDevice;

/**
 * The physical girocard held to the phone in the remote payment (onNewIntent with the tag that the
 * NFC reader found): the app reads it, registers it at the app-payment server with the signed token,
 * and PhysicalCardDetailsActivity shows its owner, IBAN, expiry and contract documents, which open
 * as PDF. The user does not use it and quits the payment: the overview shows, no answer is sent.
 * The screen is a phone's (800dp high), on which the documents' list has room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhysicalGirocard.class, qualifiers = "h800dp")
public class PhysicalCardJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void physicalCardIsRegisteredAndItsDetailsShowThenQuitOpensTheOverview() throws Exception {
        ActivityController<RemotePaymentActivity> remote = remotePayment(restoreCard(), "TX-4711");
        // The user holds the stand-in server's physical girocard (existingGirocards) to the phone.
        remote.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, PhysicalGirocard.tag("67012328678901234", 5, "281231")));
        ProgramStart.waitForWork(remote.get());
        ShadowActivity.IntentForResult shown = shadowOf(remote.get()).peekNextStartedActivityForResult();
        Activity details = next(remote.get());
        assertEquals(PhysicalCardDetailsActivity.class, details.getClass());
        ProgramStart.waitForWork(details);
        assertEquals("Erika Mustermann", ((TextView) details.findViewById(ViewIds.card_owner)).getText().toString());
        assertEquals("DE02 1234 5678 1234 5678 90", ((TextView) details.findViewById(ViewIds.iban)).getText().toString());
        assertEquals("31.12.2028", ((TextView) details.findViewById(ViewIds.expired_date)).getText().toString());
        RecyclerView documents = details.findViewById(ViewIds.documents);
        assertEquals(4, documents.getAdapter().getItemCount());

        // A contract document opens as PDF through the app's FileProvider.
        documents.getChildAt(0).performClick();
        Intent view = null;
        for (int wait = 0; wait < 100 && view == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            view = shadowOf(details).getNextStartedActivity();
        }
        assertEquals("application/pdf", view.getType());
        assertEquals("content://de.evtavo.android.wlwallet.fileprovider/documents/Sonderbedingungen%20f%C3%BCr%20die%20girocard.pdf",
                view.getData().toString());
        byte[] pdf = Files.readAllBytes(new File(details.getExternalCacheDir(), view.getData().getLastPathSegment()).toPath());
        assertEquals("%PDF", new String(pdf, 0, 4));

        details.findViewById(ViewIds.button_decline).performClick();
        shadowOf(remote.get()).receiveResult(shown.intent, shadowOf(details).getResultCode(), null);
        remote.get().findViewById(ViewIds.remote_pay_quit).performClick();
        assertEquals(CardsOverviewActivity.class, next(remote.get()).getClass());
        assertNull(device.server().transactionDialogueResponse("TX-4711"));
    }
}
