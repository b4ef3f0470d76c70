package de.evtavo.android.renlarix_module.ui.details.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.android.cpclient.CPClientTester;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.service.PushJobTest;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest;
import app.resources2.IdResources;
import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;
import host.ProgramStart;
import host.StandInDevice;


import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The girocard's details, opened from the overview: its data and the server's transactions; the
 * user terminates it: a wrong TAN is refused, with the right one the overview shows it as being
 * deleted, and once the payment client reports it deleted (after its server's push) it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class BrateVexDetailsJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void detailsShowTheGirocardAndTerminatingItWithTheTanDeletesIt() throws Exception {
        Activity overview = CardsOverviewJobTest.restoreCard();
        // The issuer provisions the restored card to the payment client (the client's test hook).
        String cardId = new TaldeLiaManager().getCards(true).get(0).getCardId();
        CPClientTester.addPaymentCard(new JSONObject().put("cardId", cardId));
        overview.findViewById(ViewIds.card_details_layout).performClick();
        Activity details = next(overview);
        assertEquals(BrateVexDetailsActivity.class, details.getClass());
        ProgramStart.waitForWork(details);
        assertEquals("27678909876", ((TextView) details.findViewById(ViewIds.card_number_value)).getText().toString());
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
        ProgramStart.waitForWork(details);
        ShadowActivity.IntentForResult loadTan = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(200, loadTan.requestCode);
        Activity inputTan = next(next(details));
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong TAN is refused; the TAN screen stays open and the user enters the right one.
        ((TextView) inputTan.findViewById(IdResources.txt_tan)).setText("000000");
        inputTan.findViewById(IdResources.btn_ok).performClick();
        ProgramStart.waitForWork(inputTan);
        android.app.AlertDialog refused = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Die TAN ist ungültig.", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) inputTan.findViewById(IdResources.txt_tan)).setText("123456");
        inputTan.findViewById(IdResources.btn_ok).performClick();
        ProgramStart.waitForWork(inputTan);
        shadowOf(details).receiveResult(loadTan.intent, shadowOf(inputTan).getResultCode(), shadowOf(inputTan).getResultIntent());
        ProgramStart.waitForWork(details);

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

        // The client's server then tells the payment client by push to delete the card; the
        // client reports it deleted, and the app removes it and the overview has no cards.
        PushJobTest.deliver(new JSONObject().put("command", "delete").put("cardId", cardId).toString());
        for (int wait = 0; wait < 100 && shown.findViewById(ViewIds.cardsoverview_empty_text).getVisibility() != View.VISIBLE; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.cardsoverview_empty_text).getVisibility());
        assertTrue(new TaldeLiaManager().getCards(true).isEmpty());
    }
}
