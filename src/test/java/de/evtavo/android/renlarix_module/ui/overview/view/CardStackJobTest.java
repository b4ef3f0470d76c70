package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.ordering.view.OrderCreditCardJobTest;
import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;


import java.util.List;

import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Two cards of the stand-in server in the overview: the user restores the girocard, then orders
 * the credit card from the overview's menu; one card is the active card, the other is in the
 * card stack; a long press swaps the stack's card in, and the transaction views follow the active card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardStackJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void girocardAndCreditCardShowAsActiveCardAndCardStack() throws Exception {
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        Activity overview = CardsOverviewJobTest.restoreCard();
        // The screens started so far have been followed; the user adds a card from the menu.
        while (shadowOf(overview).getNextStartedActivity() != null) {
        }
        shadowOf(overview).clickMenuItem(ViewIds.action_add_card);
        Activity shown = OrderCreditCardJobTest.orderCreditCard(next(overview));

        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.active_card_layout).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.card_stack_layout).getVisibility());
        RecyclerView stack = shown.findViewById(ViewIds.recycler_view_card_stack);
        assertEquals(1, stack.getAdapter().getItemCount());
        List<PaymentCard> cards = new TaldeLiaManager().getCards(true);
        assertEquals(2, cards.size());
        assertNotEquals(cards.get(0).isCreditCard(), cards.get(1).isCreditCard());

        // A long press on the stack's card and a tap on it in the dialog make it the active card:
        // the credit card with its note instead of transactions, then the girocard again with its
        // transactions and pull-to-refresh instead of the note.
        swapWithLongPress(stack);
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.text_kka_notification).getVisibility());
        assertEquals(View.GONE, shown.findViewById(ViewIds.transactions_swipe).getVisibility());
        swapWithLongPress(stack);
        assertEquals(View.GONE, shown.findViewById(ViewIds.text_kka_notification).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.transactions_swipe).getVisibility());
    }

    private static void swapWithLongPress(RecyclerView stack) {
        stack.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.card_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
