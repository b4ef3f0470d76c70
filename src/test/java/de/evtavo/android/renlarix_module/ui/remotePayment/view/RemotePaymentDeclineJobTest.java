package de.evtavo.android.renlarix_module.ui.remotePayment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;
import static de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest.restoreCard;
import static de.evtavo.android.renlarix_module.ui.remotePayment.view.RemotePaymentJobTest.remotePayment;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.R;
import host.StandInDevice;

/**
 * A payment request that the user declines in RemotePaymentActivity: the stand-in server records
 * it as cancelled and the result screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePaymentDeclineJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void declineIsRecordedAsCancelled() throws Exception {
        // The card is only restored here, without the provisioning to the payment client that the
        // paying test's payableCard does.
        Activity remote = remotePayment(restoreCard(), "TX-4712").get();
        remote.findViewById(ViewIds.remote_pay_decline).performClick();
        Activity result = next(remote);
        assertEquals(result.getString(R.string.remote_payment_failure_message_transaction_aborted),
                ((TextView) result.findViewById(ViewIds.result_text)).getText().toString());
        // The key must be the same transaction id that was opened above, because the server keeps
        // the app's answer under it.
        assertEquals("TRANSACTION_ABORTED_BY_CARDHOLDER", device.server().transactionDialogueResponse("TX-4712").get("result").getAsString());
        // Declining also finishes RemotePaymentActivity, so it does not stay under the result
        // screen.
        assertTrue(remote.isFinishing());
    }
}
