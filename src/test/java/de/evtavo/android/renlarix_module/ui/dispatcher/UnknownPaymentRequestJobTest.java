/*
 * One test chains two helpers from other job tests: restoreCard supplies an activity with a
 * restored card, and openPaymentLink is given that activity and the transaction id and returns the
 * activity the assertions then run on.
 */
package de.evtavo.android.renlarix_module.ui.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningJobTest.openPaymentLink;
import static de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest.restoreCard;

import android.app.Activity;
import android.widget.TextView;

import app.resources3.StringResourceIds;
import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A payment link for a transaction that the stand-in's payment server does not hold: the
 * dispatcher shows its error and opens no remote payment.
 */
@RunWith(RobolectricTestRunner.class)
public class UnknownPaymentRequestJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void aPaymentLinkOfAnUnknownTransactionShowsTheDispatchersError() throws Exception {
        Activity dispatcher = openPaymentLink(restoreCard(), "TX-0000");

        // The message is read from the latest dialog's android.R.id.message view and compared with
        // the string resource resolved through that activity, so the check does not hard-code the
        // text.
        assertEquals(dispatcher.getString(StringResourceIds.error_no_remote_payment_service),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Null means no started activity is left queued after the link was handled; any queued
        // start would fail the test.
        assertNull(shadowOf(dispatcher).getNextStartedActivity());
    }
}
