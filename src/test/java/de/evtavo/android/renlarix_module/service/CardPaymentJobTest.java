package de.evtavo.android.renlarix_module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;
import android.widget.TextView;

import com.melnerio.android.cpclient.CPClientTester;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.renlarix.payment.CardType;
import app.taldelia.TaldeLiaManager;
import de.evtavo.android.renlarix_module.ui.details.view.CardPayResponseActivity;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.wlwallet.R;
import host.ProgramStart;

/**
 * Paying at a terminal: with the payment client started as the app starts it and an express card,
 * the terminal's APDUs go to ApduService, the client answers them from the card's data, and the
 * result screen and the notification show the terminal's amount and date.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentJobTest {

    @Before
    public void startDevice() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void terminalPaysWithTheExpressCardAndTheResultShows() throws Exception {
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

        // The issuer's provisioning stands in through the client's test hooks; the app keeps the
        // card and chooses it for express payment.
        CPClientTester.addPaymentCard(new JSONObject().put("cardId", "mc-1")
                .put("tokenizedPan", "5232000000001234").put("cardExpiry", "291231"));
        CPClientTester.addPaymentUseKeys(new JSONObject().put("cardId", "mc-1").put("count", 5));
        TaldeLiaManager cards = new TaldeLiaManager();
        PaymentCard card = new PaymentCard(CardType.MASTERCARD, "mc-1", null, "Max Mustermann", "12/29");
        card.setCardNumber("5232 **** **** 1234");
        cards.saveCard(card);
        cards.activateExpressPaymentCard("mc-1");

        // The NFC service finds the app's card emulation as the system does, and binds it.
        Intent bind = new Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ServiceInfo declared = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(Manifest.permission.BIND_NFC_SERVICE, declared.permission);
        assertEquals(R.xml.apduservice, declared.metaData.getInt(HostApduService.SERVICE_META_DATA));
        HostApduService service = Robolectric.buildService(
                Class.forName(declared.name).asSubclass(HostApduService.class), bind).create().get();
        // The terminal sends its PDOL data at GET PROCESSING OPTIONS: 12.34 EUR (978) on
        // 15.03.2024 at 10:30:00; the card's record has its tokenized PAN and expiry.
        String record = pay(service, "000000001234" + "0978" + "240315" + "103000");
        assertTrue(record, record.contains("5A085232000000001234") && record.contains("5F2403291231"));
        String amount = ConversionUtils.formatCurrency("12.34", "EUR");

        Intent result = shadowOf(app).getNextStartedActivity();
        while (result != null && !result.hasExtra("status")) {
            result = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the payment's end opens the result screen", result);
        assertEquals(CardPayResponseActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("status", 0));
        CardPayResponseActivity screen = Robolectric.buildActivity(CardPayResponseActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(screen.getString(R.string.pay_response_instructions),
                ((TextView) screen.findViewById(R.id.response_instruction)).getText().toString());
        assertEquals(amount, ((TextView) screen.findViewById(R.id.pay_response_amount)).getText().toString());
        // and the payment's notification, with the terminal's date and amount
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(screen.getString(R.string.payment), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(screen.getString(R.string.push_see_terminal, "15.03.2024", amount),
                notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * A terminal's payment through the card emulation: selection, GET PROCESSING OPTIONS with the
     * terminal's PDOL data (amount, currency, date, time as the engine's FCI asks) and READ RECORD,
     * each answered with 9000; gives the record.
     */
    public static String pay(HostApduService service, String pdolData) {
        String[] terminal = {"00A404000E325041592E5359532E444446303100", "00A4040007A000000004101000",
                "80A8000010830E" + pdolData + "00", "00B2011400"};
        String response = null;
        for (String command : terminal) {
            response = ConversionUtils.bytesToHex(service.processCommandApdu(ConversionUtils.hexToBytes(command), null));
            assertTrue(command + " -> " + response, response.length() > 4 && response.endsWith("9000"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }
}
