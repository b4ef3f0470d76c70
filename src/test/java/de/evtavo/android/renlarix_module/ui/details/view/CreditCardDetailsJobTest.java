/*
 * Logs in, orders a credit card, opens its details from the overview and deletes it through the
 * menu and a confirmation dialog. It then follows the flow back to the overview and checks both
 * the stored card's flag and the overview text. Two dialog types take part: a framework
 * AlertDialog asks for confirmation, and an AppCompat AlertDialog reports the result. The polling
 * loop tells them apart by that type.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;
import static de.evtavo.android.renlarix_module.ui.ordering.view.OrderCreditCardJobTest.orderCreditCard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;


import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.ordering.view.ChooseCardActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;


import host.StandInDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The details of a credit card ordered in the app, opened from the overview: the user deletes the
 * card at the bank (kkmobile/v1/creditcard/terminate), and the overview shows it as being deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardDetailsJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void deletingTheCreditCardEndsItAtTheBank() throws Exception {
        logIn();
        Activity overview = orderCreditCard(Robolectric.buildActivity(ChooseCardActivity.class).setup().get());
        // The card is read before the deletion, so its id and number are still at hand for the
        // later checks.
        PaymentCard card = new TaldeLiaManager().getCards(true).get(0);
        overview.findViewById(ViewIds.card_details_layout).performClick();
        Activity details = next(overview);
        assertEquals(CreditCardDetailsActivity.class, details.getClass());

        shadowOf(details).clickMenuItem(ViewIds.action_delete_creditcard);
        // Idling lets the menu handler show its confirmation dialog before getLatestDialog looks
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loop polls until the latest dialog is an AppCompat one, meaning the result dialog
        // has followed the confirmation. It stops after at most 100 rounds of 50 ms.
        for (int wait = 0; wait < 100 && !(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The expected text is the success string formatted with the deleted card's number.
        assertEquals(details.getString(R.string.delete_creditcard_successful_text, card.getCardNumber()),
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing the recorded dialogs keeps later lookups from returning this closed result
        // dialog.
        ShadowDialog.reset();
        Activity shown = next(details);
        assertEquals(CardsOverviewActivity.class, shown.getClass());
        // The deletion is checked in the stored card data itself, not only in what the overview
        // displays.
        assertTrue(new TaldeLiaManager().getCard(card.getCardId()).isToBeDeleted());
        assertEquals(shown.getString(R.string.card_text_to_be_deleted),
                ((TextView) shown.findViewById(ViewIds.card_not_ready_for_payment_text)).getText().toString());
    }
}
