package de.evtavo.android.renlarix_module.ui.remotePayment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melnerio.android.cpclient.CPClientTester;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import app.resources3.ViewIds;
import app.taldelia.TaldeLiaManager;
import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.barcodescanner.QRCodeScanningJobTest;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest;
import de.evtavo.android.renlarix_module.ui.overview.view.SettingsActivity;
import host.DeviceBiometricPrompt;
import host.ProgramStart;
import host.StandInDevice;

/**
 * A payment request of the app-payment server, opened from its payment link, paid in the app
 * (RemotePaymentActivity) with the restored girocard: confirmed with the biometric prompt it is paid
 * through the payment client, the stand-in server records the answer with the card's data and the
 * success screen shows; the e-mail dialog then makes the app-payment profile that the settings list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceBiometricPrompt.class)
public class RemotePaymentJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void confirmingPaysAndTheEmailDialogMakesTheProfile() throws Exception {
        Activity remote = remotePayment(payableCard(), "TX-4711").get();
        PaymentCard card = new TaldeLiaManager().getCards(true).get(0);
        remote.findViewById(ViewIds.remote_pay_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Activity success = next(remote);
        assertEquals(SuccessResultActivity.class, success.getClass());
        assertEquals(success.getString(R.string.remote_payment_success_message),
                ((TextView) success.findViewById(ViewIds.result_text)).getText().toString());
        JsonObject answer = device.server().transactionDialogueResponse("TX-4711");
        assertEquals("OK", answer.get("result").getAsString());
        assertEquals(card.getCardId(), answer.get("tokenId").getAsString());
        // The card's data as the payment client's girocard application answered it (the PAN padded with F).
        assertEquals(card.getChipCardNumber() + "F", answer.getAsJsonObject("transactionData").get("pan").getAsString());

        // The user links the app with the request's e-mail address; the payment closes to the overview.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CardsOverviewActivity.class, next(remote).getClass());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(ViewIds.set_profile).performClick();
        Activity profiles = next(settings);
        assertEquals(ProfileActivity.class, profiles.getClass());
        RecyclerView list = profiles.findViewById(ViewIds.email_adress_list);
        assertEquals("erika.mustermann@example.org",
                ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /**
     * Logs in and restores the girocard, which the issuer provisions to the payment client (the
     * client's test hook: its number and expiry). The client reports the added card: the app shows
     * that it is activated, the overview offers it for express payments and then shows it ready for
     * payment, and the app registers it for app payments at the stand-in server. Returns the overview.
     */
    private Activity payableCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity overview = CardsOverviewJobTest.restoreCard();
        PaymentCard card = new TaldeLiaManager().getCards(true).get(0);
        boolean[] synced = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { synced[0] = true; }
        }, new IntentFilter("sync_app_payment_finished_event"));
        CPClientTester.addPaymentCard(new JSONObject().put("cardId", card.getCardId()).put("paymentScheme", "BRATEVEX")
                .put("tokenizedPan", card.getChipCardNumber()).put("cardExpiry", "271130"));
        CPClientTester.addPaymentUseKeys(new JSONObject().put("cardId", card.getCardId()).put("count", 5));
        for (int wait = 0; wait < 100 && !synced[0]; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(synced[0]);

        Notification activated = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.pushNotificationCardActivated, app.getString(R.string.cardtype_bratevex)),
                activated.extras.getString(Notification.EXTRA_TEXT));
        // The overview asks whether the added card is to pay without opening the app; the user declines.
        AlertDialog express = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_express_payment), ((TextView) express.findViewById(android.R.id.message)).getText().toString());
        express.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProgramStart.waitForWork(overview);
        assertEquals(View.INVISIBLE, overview.findViewById(ViewIds.card_not_ready_for_payment_text).getVisibility());
        String cards = device.server().registration(CpApplicationController.getInstance().getRunningCpClient().getClientId())
                .getAsJsonObject("signedTokenForCards").get("token").getAsString().split("\\.")[0];
        assertTrue(new String(Base64.getUrlDecoder().decode(cards), StandardCharsets.UTF_8).contains(card.getCardId()));
        return overview;
    }

    /**
     * The user scans the payment link of the stand-in server's payment request from the overview's
     * menu and confirms it; the dispatcher shows it in RemotePaymentActivity.
     */
    public static ActivityController<RemotePaymentActivity> remotePayment(Activity overview, String transactionId) throws Exception {
        Activity dispatcher = QRCodeScanningJobTest.openPaymentLink(overview, transactionId);
        ActivityController<RemotePaymentActivity> remote = Robolectric.buildActivity(RemotePaymentActivity.class,
                shadowOf(dispatcher).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return remote;
    }
}
