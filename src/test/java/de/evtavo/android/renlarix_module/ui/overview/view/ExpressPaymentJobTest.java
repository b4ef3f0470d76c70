package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.content.ComponentName;
import android.nfc.cardemulation.CardEmulation;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.melnerio.android.cpclient.CPClientTester;

import de.evtavo.android.renlarix_module.service.ApduService;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import app.renlarix.payment.CardType;
import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;
import host.ProgramStart;
import host.StandInDevice;


import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCardEmulation;

/**
 * Express payment from the overview's menu: with the app as the device's payment app, the user
 * switches express payment on; the card becomes the express card and the overview shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressPaymentJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void switchingExpressPaymentOnStoresTheCard() throws Exception {
        logIn();
        // A card ready for payment: stored as its order stores it, provisioned with key tokens
        // through the payment client's test hooks.
        PaymentCard card = new PaymentCard(CardType.MASTERCARD, "CC-1", null, "Erika Mustermann", "31.10.2027");
        card.setCardNumber("5232 **** **** 1234");
        card.setAccountNumber("1234567890");
        new TaldeLiaManager().storeOrderedCard(card);
        CPClientTester.addPaymentCard(new JSONObject().put("cardId", "CC-1"));
        CPClientTester.addPaymentUseKeys(new JSONObject().put("cardId", "CC-1").put("count", 5));
        // The user has made the app the device's payment app in the system settings.
        ShadowCardEmulation.setDefaultServiceForCategory(
                new ComponentName(RuntimeEnvironment.getApplication(), ApduService.class), CardEmulation.CATEGORY_PAYMENT);

        Activity overview = Robolectric.buildActivity(CardsOverviewActivity.class,
                CardsOverviewActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        ProgramStart.waitForWork(overview);
        assertEquals(View.INVISIBLE, overview.findViewById(ViewIds.layout_express_payment).getVisibility());
        shadowOf(overview).clickMenuItem(ViewIds.action_express_payment);
        Activity express = next(overview);
        assertEquals(ExpressPaymentActivity.class, express.getClass());

        Switch expressSwitch = express.findViewById(ViewIds.switch_express_payment);
        assertFalse(expressSwitch.isChecked());
        expressSwitch.performClick();
        for (int wait = 0; wait < 100 && new TaldeLiaManager().getExpressCardId() == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("CC-1", new TaldeLiaManager().getExpressCardId());

        express.onBackPressed();
        Activity shown = next(express);
        ProgramStart.waitForWork(shown);
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.layout_express_payment).getVisibility());
    }
}
