package de.evtavo.android.renlarix_module.ui.ordering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import host.ProgramStart;
import host.StandInDevice;


import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Ordering a girocard, logged in against the stand-in server: the user chooses the girocard, takes
 * the PIN by letter, accepts the order, enters the TAN and after the completion screen sees the
 * card in the overview.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderGirocardJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void orderedGirocardShowsInTheOverview() throws Exception {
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
        // The card's expiry shows as its four-digit year.
        String year = ((TextView) details.findViewById(ViewIds.expired_date)).getText().toString();
        assertTrue(year, year.matches("20\\d\\d"));
        // The order's document comes from the bank's server and opens as a PDF.
        RecyclerView documents = details.findViewById(ViewIds.document_list);
        documents.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProgramStart.waitForWork(details);
        Intent pdf = shadowOf(details).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        // The viewer gets the downloaded file of the app's external cache.
        byte[] file = Files.readAllBytes(new File(details.getExternalCacheDir(), pdf.getData().getLastPathSegment()).toPath());
        assertEquals("%PDF-", new String(file, 0, 5, StandardCharsets.US_ASCII));
        details.findViewById(ViewIds.accept).performClick();
        enterTan(details, 200);

        Activity complete = next(details);
        assertEquals(OrderCompleteActivity.class, complete.getClass());
        complete.findViewById(ViewIds.orderDone).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(complete).getNextStartedActivityForResult();
        shadowOf(complete).receiveResult(asked.intent, Activity.RESULT_OK, null);

        // The overview shows the ordered girocard, pending under the token id of the confirmation.
        Activity shown = next(complete);
        assertEquals(CardsOverviewActivity.class, shown.getClass());
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.active_card_layout).getVisibility());
        List<PaymentCard> cards = new TaldeLiaManager().getCards(true);
        assertEquals(1, cards.size());
        assertFalse(cards.get(0).isCreditCard());
        assertTrue(cards.get(0).getCardId().startsWith("TOK-"));
        // Its expiry is stored as the server gave it (dd.MM.yyyy), the year agreeing with the card number.
        String expiry = cards.get(0).getExpiryDate();
        assertTrue(expiry, expiry.matches("\\d\\d\\.\\d\\d\\." + year));
    }
}
