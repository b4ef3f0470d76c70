package de.evtavo.android.renlarix_module.ui.ordering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.enterTan;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import app.resources2.IdResources;
import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import host.ProgramStart;
import host.StandInDevice;


import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ordering a credit card, logged in against the stand-in server: the user chooses the credit card,
 * accepts the order, enters the TAN and after the completion screen sees the card in the overview;
 * a wrong TAN is refused and leaves no card.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCreditCardJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void orderedCreditCardShowsInTheOverview() throws Exception {
        logIn();
        Activity choose = Robolectric.buildActivity(ChooseCardActivity.class).setup().get();
        Activity shown = orderCreditCard(choose);
        assertEquals(View.INVISIBLE, shown.findViewById(ViewIds.cardsoverview_empty_text).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.active_card_layout).getVisibility());
        // The shown card is the ordered credit card, pending under the token id of the confirmation.
        List<PaymentCard> cards = new TaldeLiaManager().getCards(true);
        assertEquals(1, cards.size());
        assertTrue(cards.get(0).isCreditCard());
        assertTrue(cards.get(0).getCardId().startsWith("TOK-"));
    }

    /** On the card choice, the user orders the credit card with the TAN; returns the overview shown after it. */
    public static Activity orderCreditCard(Activity choose) throws Exception {
        ProgramStart.waitForWork(choose);
        choose.findViewById(ViewIds.credit_card).performClick();

        Activity details = next(choose);
        assertEquals(OrderDetailsCreditCardActivity.class, details.getClass());
        details.findViewById(ViewIds.accept).performClick();
        enterTan(details, 300);

        Activity complete = next(details);
        assertEquals(OrderCompleteActivity.class, complete.getClass());
        assertEquals("123456", ((TextView) complete.findViewById(ViewIds.used_tan)).getText().toString());
        complete.findViewById(ViewIds.orderDone).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(complete).getNextStartedActivityForResult();
        assertEquals(1001, asked.requestCode);
        shadowOf(complete).receiveResult(asked.intent, Activity.RESULT_OK, null);

        Activity shown = next(complete);
        assertEquals(CardsOverviewActivity.class, shown.getClass());
        return shown;
    }

    @Test
    public void wrongTanIsRefusedAndNoCardIsStored() throws Exception {
        logIn();
        Activity choose = Robolectric.buildActivity(ChooseCardActivity.class).setup().get();
        ProgramStart.waitForWork(choose);
        choose.findViewById(ViewIds.credit_card).performClick();
        Activity details = next(choose);
        details.findViewById(ViewIds.accept).performClick();
        ProgramStart.waitForWork(details);
        ShadowActivity.IntentForResult loadTan = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(300, loadTan.requestCode);

        Activity inputTan = next(next(details));
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) inputTan.findViewById(IdResources.txt_tan)).setText("000000");
        inputTan.findViewById(IdResources.btn_ok).performClick();
        ProgramStart.waitForWork(inputTan);
        assertEquals("Die TAN ist ungültig.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // The user gives up: the TAN screen's result goes back to the order, which stays open.
        inputTan.finish();
        shadowOf(details).receiveResult(loadTan.intent, shadowOf(inputTan).getResultCode(),
                shadowOf(inputTan).getResultIntent());
        ProgramStart.waitForWork(details);
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
        assertFalse(new TaldeLiaManager().hasCards());
    }
}
