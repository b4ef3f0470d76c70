package app.taldelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.melnerio.android.cpclient.CPClientTester;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.service.ApduService;
import de.evtavo.android.renlarix_module.service.CardPaymentJobTest;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.ordering.view.OrderCreditCardJobTest;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest;
import host.StandInDevice;

/**
 * The payment client keeps the app's cards: the user's two cards (the restored girocard and the
 * credit card ordered from the overview), provisioned into the client, are listed again and pay
 * at a terminal after the program restarts and starts the client anew from its data directory.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsAfterRestartJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void twoCardsAreListedAndPayAfterARestart() throws Exception {
        Activity overview = CardsOverviewJobTest.restoreCard();
        while (shadowOf(overview).getNextStartedActivity() != null) {
        }
        shadowOf(overview).clickMenuItem(ViewIds.action_add_card);
        OrderCreditCardJobTest.orderCreditCard(next(overview));
        // The issuer's provisioning stands in through the client's test hooks.
        for (PaymentCard card : new TaldeLiaManager().getCards(true)) {
            CPClientTester.addPaymentCard(new JSONObject().put("cardId", card.getCardId()));
            CPClientTester.addPaymentUseKeys(new JSONObject().put("cardId", card.getCardId()).put("count", 5));
        }
        assertReady(new TaldeLiaManager().getCards(true));

        // A new process: no controller and no client yet; the app starts the client again.
        Field instance = CpApplicationController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        startClient();

        assertReady(new TaldeLiaManager().getCards(true));
        // and each pays at a terminal as the express card.
        for (PaymentCard card : new TaldeLiaManager().getCards(true)) {
            new TaldeLiaManager().activateExpressPaymentCard(card.getCardId());
            CardPaymentJobTest.pay(Robolectric.buildService(ApduService.class).create().get(),
                    "000000000500" + "0978" + "240315" + "103000");
        }
    }

    private static void assertReady(List<PaymentCard> listed) {
        assertEquals(2, listed.size());
        for (PaymentCard card : listed) {
            assertTrue(card.getCardId(), card.isActivatedFromHCE() && card.isReadyForPayment());
        }
    }

    private static void startClient() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] started = {false};
        CpApplicationController.getInstance().initializeCpClient(app, null, null, new CpApplicationController.InitCallback() {
            public void onSuccess() { started[0] = true; }
            public void onError(String errorMessage) { }
        });
        for (int wait = 0; wait < 100 && !started[0]; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the payment client starts", CpApplicationController.getInstance().isCpClientStarted());
    }
}
