package de.evtavo.android.renlarix_module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.renlarix.payment.CardType;
import app.taldelia.TaldeLiaManager;
import de.evtavo.android.renlarix_module.ui.details.view.CardPayResponseActivity;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.wlwallet.R;
import host.DeviceBiometricPrompt;
import host.ProgramStart;

/**
 * Paying with a card whose payment needs the user's verification on the phone (CDCVM): the first
 * tap asks for it, the result screen's biometric prompt gives it, and the second tap pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceBiometricPrompt.class)
public class CardPaymentCdcvmJobTest {

    @Before
    public void startDevice() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
    }

    /** The client started as the app starts it, and the card provisioned and chosen for express payment. */
    static ApduService expressCard(Application app, JSONObject provisioned) throws Exception {
        boolean[] started = {false};
        CpApplicationController.getInstance().initializeCpClient(app, null, null, new CpApplicationController.InitCallback() {
            public void onSuccess() { started[0] = true; }
            public void onError(String errorMessage) { }
        });
        for (int wait = 0; wait < 100 && !started[0]; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        CPClientTester.addPaymentCard(provisioned);
        CPClientTester.addPaymentUseKeys(new JSONObject().put("cardId", "mc-2").put("count", 5));
        TaldeLiaManager cards = new TaldeLiaManager();
        PaymentCard card = new PaymentCard(CardType.MASTERCARD, "mc-2", null, "Max Mustermann", "12/29");
        card.setCardNumber("5232 **** **** 5678");
        cards.saveCard(card);
        cards.activateExpressPaymentCard("mc-2");
        return Robolectric.buildService(ApduService.class).create().get();
    }

    @Test
    public void firstTapAsksForVerificationOnThePhoneAndTheSecondTapPays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApduService service = expressCard(app, new JSONObject().put("cardId", "mc-2").put("cvmMode", "MC_CDCVM"));

        // First tap: the card answers the terminal's GET PROCESSING OPTIONS with "see the phone".
        assertEquals("6986", tap(service, "00A404000E325041592E5359532E444446303100", "00A4040007A000000004101000", "80A8000002830000"));
        Intent result = nextResult(app);
        assertEquals(3, result.getIntExtra("status", 0));

        // The result screen asks for the fingerprint; then it asks for the second tap.
        ActivityController<CardPayResponseActivity> asking = Robolectric.buildActivity(CardPayResponseActivity.class, result).setup();
        // Turning the phone while it asks keeps the screen asking.
        CardPayResponseActivity screen = asking.recreate().get();
        assertEquals(screen.getString(R.string.pay_now_instructions),
                ((TextView) screen.findViewById(R.id.response_instruction)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.pay_response_second_tap_instructions),
                ((TextView) screen.findViewById(R.id.response_instruction)).getText().toString());

        // Second tap: the suspended transaction goes on and the payment completes.
        assertTrue(tap(service, "00A404000E325041592E5359532E444446303100", "00A4040007A000000004101000",
                "80A8000002830000", "00B2011400").endsWith("9000"));
        assertEquals(1, nextResult(app).getIntExtra("status", 0));
    }

    /** Sends the terminal's commands to the service; returns the answer to the last. */
    static String tap(ApduService service, String... commands) {
        String response = "";
        for (String command : commands) {
            response = ConversionUtils.bytesToHex(service.processCommandApdu(ConversionUtils.hexToBytes(command), null));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return response;
    }

    static Intent nextResult(Application app) {
        Intent result = shadowOf(app).getNextStartedActivity();
        while (result != null && !result.hasExtra("status")) {
            result = shadowOf(app).getNextStartedActivity();
        }
        return result;
    }
}
