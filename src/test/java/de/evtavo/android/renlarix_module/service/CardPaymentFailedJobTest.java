/*
 * Checks that a payment the client refuses is shown as failed on the result screen. It sets up the
 * client and an express card with the CDCVM test's expressCard helper, then sends a terminal
 * command sequence through tap. From the started intents it takes the first one carrying a status
 * and opens CardPayResponseActivity with it. Finally it checks the screen's failed instruction and
 * status text.
 */
package de.evtavo.android.renlarix_module.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.service.CardPaymentCdcvmJobTest.expressCard;
import static de.evtavo.android.renlarix_module.service.CardPaymentCdcvmJobTest.nextResult;
import static de.evtavo.android.renlarix_module.service.CardPaymentCdcvmJobTest.tap;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.evtavo.android.renlarix_module.ui.details.view.CardPayResponseActivity;
import de.evtavo.android.wlwallet.R;
import host.ProgramStart;

/**
 * A payment the client fails (here a terminal that reads the card's records before its processing
 * options) shows on the result screen as failed, with the error's text.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentFailedJobTest {

    @Before
    public void startDevice() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aTerminalReadingBeforeProcessingOptionsFailsThePayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provisioned card has only a cardId and no cvmMode, unlike the card in the CDCVM
        // test.
        ApduService service = expressCard(app, new JSONObject().put("cardId", "mc-2"));

        // tap returns only the answer to the last command, so this checks the status of the final
        // command as a hex string.
        assertEquals("6985", tap(service, "00A404000E325041592E5359532E444446303100", "00A4040007A000000004101000", "00B2011400"));
        Intent result = nextResult(app);
        // The default of -1 makes a missing status extra fail the check rather than read as 0.
        assertEquals(0, result.getIntExtra("status", -1));
        CardPayResponseActivity screen = Robolectric.buildActivity(CardPayResponseActivity.class, result).setup().get();
        // Lets the UI updates posted during setup run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.pay_response_failed_instructions),
                ((TextView) screen.findViewById(R.id.response_instruction)).getText().toString());
        // The status view must show the failed title and message joined by " - ".
        assertEquals(screen.getString(R.string.pushNotificationTransactionFailedTitle) + " - "
                + screen.getString(R.string.pushNotificationTransactionFailed),
                ((TextView) screen.findViewById(R.id.pay_response_status)).getText().toString());
    }
}
