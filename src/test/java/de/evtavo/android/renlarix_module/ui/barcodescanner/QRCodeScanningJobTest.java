package de.evtavo.android.renlarix_module.ui.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;
import static de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewJobTest.restoreCard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.ui.dispatcher.LauncherLoggedInJobTest;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import de.evtavo.android.renlarix_module.ui.remotePayment.view.RemotePaymentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import host.ProgramStart;
import host.StandInDevice;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * QR scanning from the card overview's menu, logged in with a card: the camera (stand-in) films a
 * QR code; a payment link shows the confirm button, which opens the link in the app's dispatcher,
 * which shows the stand-in server's payment request in the remote payment; any other code shows no
 * confirm button.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanningJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    @Test
    public void aPaymentCodeOpensItsRemotePaymentAnotherCodeDoesNot() throws Exception {
        Activity overview = restoreCard();
        String otherLink = "https://example.org/menu";
        // A browser on the device opens the other link, so only the payment host prefix decides.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "example.browser.OpenLinkActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(otherLink)), browser);
        assertEquals(View.GONE, scan(overview, otherLink).findViewById(ViewIds.scanning_confirm_button).getVisibility());

        Activity payment = next(openPaymentLink(overview, "TX-4711"));
        assertEquals(RemotePaymentActivity.class, payment.getClass());
        assertEquals("24,99\u00a0€", ((TextView) payment.findViewById(ViewIds.transactionAmount)).getText().toString());
        assertEquals("Fahrradladen Speiche", ((TextView) payment.findViewById(ViewIds.transactionMerchant)).getText().toString());
    }

    /**
     * Scans the payment link of the transaction from the overview's menu and confirms it; the app's
     * dispatcher receives the link and answers it.
     */
    public static Activity openPaymentLink(Activity overview, String transactionId) throws Exception {
        String host = overview.getString(StringResourceIds.appPaymentHost);
        Activity scanner = scan(overview, host + "://" + host + "/" + transactionId);
        View confirm = scanner.findViewById(ViewIds.scanning_confirm_button);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        Intent link = shadowOf(scanner).getNextStartedActivity();
        ResolveInfo receiver = overview.getPackageManager().resolveActivity(link, 0);
        assertEquals(DispatcherActivity.class.getName(), receiver.activityInfo.name);
        return dispatch(link);
    }

    /**
     * The dispatcher opens with the intent: the first time after the login it shows the onboarding,
     * which the user skips, and then answers the intent.
     */
    public static Activity dispatch(Intent intent) throws Exception {
        // The screens started before (camera permission, default payment app) are behind it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<DispatcherActivity> controller = Robolectric.buildActivity(DispatcherActivity.class, intent).setup();
        DispatcherActivity dispatcher = controller.get();
        ProgramStart.waitForWork(dispatcher);
        LauncherLoggedInJobTest.skipOnboarding(controller);
        controller.restart().resume();
        ProgramStart.waitForWork(dispatcher);
        return dispatcher;
    }

    /** Opens the scanner from the overview's menu and holds the camera over a QR code of the value. */
    private static Activity scan(Activity overview, String value) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage picture = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                picture.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File frame = File.createTempFile("qrcode", ".png");
        frame.deleteOnExit();
        ImageIO.write(picture, "png", frame);
        System.setProperty("camera.frame.file", frame.getPath());

        shadowOf(overview).clickMenuItem(ViewIds.action_qrcode_scanning);
        Activity scanner = Robolectric.buildActivity(QRCodeScanningActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        if (request != null) {
            // The user allows the camera.
            Application application = RuntimeEnvironment.getApplication();
            shadowOf(application).grantPermissions(request.requestedPermissions);
            scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return scanner;
    }
}
