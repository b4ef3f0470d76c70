package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.nfc.cardemulation.CardEmulation;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.android.cpclient.CPClientTester;

import de.evtavo.android.renlarix_module.service.ApduService;
import de.evtavo.android.renlarix_module.service.CardPaymentJobTest;
import de.evtavo.android.renlarix_module.ui.details.view.CardPayResponseActivity;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCardEmulation;

/**
 * Express payment from the overview's menu: with the app as the device's payment app, the user
 * switches express payment on; the card becomes the express card and the overview shows it. At the
 * terminal, with the app in the foreground, the card emulation opens the pay screen for the express
 * card; the card pays, and back in the overview the card (a girocard without a chip card number,
 * so no server query) lists the payment that the payment client completed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressPaymentJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void expressCardPaysAtTheTerminalAndTheOverviewListsThePayment() throws Exception {
        logIn();
        // A card ready for payment: stored as its order stores it, provisioned with key tokens
        // through the payment client's test hooks.
        PaymentCard card = new PaymentCard(CardType.BRATEVEX, "CC-1", "DE02120300000000202051", "Erika Mustermann", "31.10.2027");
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
        ProgramStart.waitForWork(express);
        ActivityController<CardsOverviewActivity> back = Robolectric.buildActivity(CardsOverviewActivity.class,
                shadowOf(express).getNextStartedActivity()).setup();
        Activity shown = back.get();
        ProgramStart.waitForWork(shown);
        assertEquals(View.VISIBLE, shown.findViewById(ViewIds.layout_express_payment).getVisibility());

        // At the terminal: the card emulation starts and opens the pay screen for the express card.
        while (shadowOf(shown).getNextStartedActivity() != null) {
        }
        ApduService service = Robolectric.buildService(ApduService.class).create().get();
        Intent payScreen = shadowOf(shown).getNextStartedActivity();
        assertEquals(CardPayResponseActivity.class.getName(), payScreen.getComponent().getClassName());
        assertEquals("CC-1", ((PaymentCard) payScreen.getSerializableExtra("paymentcard")).getCardId());
        CardPaymentJobTest.pay(service, "000000000550" + "0978" + "240316" + "091500");

        // The result screen covers the overview; back in it, the card lists the payment.
        back.pause().stop().restart().resume();
        ProgramStart.waitForWork(shown);
        RecyclerView list = shown.findViewById(ViewIds.active_card_last_transactions);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("16.03.2024", ((TextView) item.findViewById(ViewIds.date)).getText().toString());
        assertEquals(ConversionUtils.formatCurrency("5.5", "EUR"), ((TextView) item.findViewById(ViewIds.price)).getText().toString());
    }
}
