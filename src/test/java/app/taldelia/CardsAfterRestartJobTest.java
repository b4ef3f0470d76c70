package app.taldelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melnerio.android.cpclient.CPClientTester;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import app.renlarix.payment.CardType;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import host.ProgramStart;

/**
 * The payment client keeps the app's cards: a card stored through TaldeLiaManager is listed again
 * after the program restarts and starts the client anew from its data directory.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsAfterRestartJobTest {

    @Before
    public void startDevice() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedCardIsListedAfterARestart() throws Exception {
        startClient();
        TaldeLiaManager cards = new TaldeLiaManager();
        cards.storeCurrentUser(Collections.singletonMap("nutzerkennung", "VRK1234567890"));
        // The issuer's provisioning stands in through the client's test hook.
        CPClientTester.addPaymentCard(new JSONObject().put("cardId", "mc-1"));
        PaymentCard card = new PaymentCard(CardType.MASTERCARD, "mc-1", null, "Erika Mustermann", "12/29");
        card.setCardNumber("5232 **** **** 1234");
        cards.storeOrderedCard(card);

        // A new process: no controller and no client yet; the app starts the client again.
        Field instance = CpApplicationController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        startClient();

        List<PaymentCard> listed = new TaldeLiaManager().getCards(true);
        assertEquals(1, listed.size());
        assertEquals("mc-1", listed.get(0).getCardId());
        assertTrue(listed.get(0).isActivatedFromHCE());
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
