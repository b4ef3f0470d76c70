package de.evtavo.android.renlarix_module.ui.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.ui.overview.view.NoCardsHintActivty;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import host.ProgramStart;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * QR scanning from the hint screen's scanner button: the camera (stand-in) films a QR code; a code
 * for the payment host shows the confirm button, which opens the link; any other code does not.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanningJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void startDevice() throws Exception {
        ProgramStart.startDevice(application);
    }

    @Test
    public void aPaymentCodeShowsTheConfirmButtonAnotherCodeDoesNot() throws Exception {
        String paymentLink = application.getString(StringResourceIds.appPaymentHost) + "/pay/4711";
        String otherLink = "https://example.org/menu";
        // The device has apps that open both links, so only the payment host prefix decides.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "example.browser";
        app.activityInfo.name = "example.browser.OpenLinkActivity";
        for (String link : new String[] {paymentLink, otherLink}) {
            shadowOf(application.getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app);
        }

        assertEquals(View.GONE, scan(otherLink).findViewById(ViewIds.scanning_confirm_button).getVisibility());

        Activity scanner = scan(paymentLink);
        View confirm = scanner.findViewById(ViewIds.scanning_confirm_button);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertEquals(Uri.parse(paymentLink), shadowOf(scanner).getNextStartedActivity().getData());
    }

    /** Opens the scanner from the hint screen and holds the camera over a QR code of the value. */
    private Activity scan(String value) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage picture = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                picture.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File frame = folder.newFile();
        ImageIO.write(picture, "png", frame);
        System.setProperty("camera.frame.file", frame.getPath());

        Activity hint = Robolectric.buildActivity(NoCardsHintActivty.class).setup().get();
        hint.findViewById(ViewIds.btn_scanner).performClick();
        Activity scanner = Robolectric.buildActivity(QRCodeScanningActivity.class,
                shadowOf(hint).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        if (request != null) {
            // The user allows the camera.
            shadowOf(application).grantPermissions(request.requestedPermissions);
            scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return scanner;
    }
}
