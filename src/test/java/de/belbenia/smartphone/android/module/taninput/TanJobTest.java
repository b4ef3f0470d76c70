package de.belbenia.smartphone.android.module.taninput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import app.resources2.IdResources;
import app.session.Session;
import app.session.SessionHolder;
import app.tan.launch.TanLauncher;
import de.belbenia.smartphone.android.module.taninput.ui.inputsmscode.InputCodeActivity;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.FlickerView;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;
import de.belbenia.smartphone.android.module.taninput.ui.loadtan.LoadTanActivtiy;
import de.evtavo.android.renlarix_module.login.BankingApi;
import de.evtavo.android.renlarix_module.login.request.Anmeldung2FARequest;
import host.ProgramStart;
import stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;
import java.util.HashSet;
import java.util.Set;

/**
 * Jobs of the TAN module: a caller's screen starts TanLauncher.createLoadIntent for the login's 2fa
 * order of a user logged in (PIN step) at the stand-in server; LoadTanActivtiy reserves the TAN and
 * hands over to the SMS-code or TAN input screen, whose result goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class TanJobTest {

    /**
     * The same user is logged in and named in every load intent, so the 2fa order the module
     * reserves belongs to that login.
     */
    private static final String USER = "VRK1234567890";

    /**
     * Null until a bind succeeds; the start loop runs while it is null, and stop checks it because
     * start may have given up.
     */
    private StandInServer server;
    private Activity caller;

    @Before
    public void start() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
        // Port 443 may still be held, so binding is retried once a second: attempts 0 to 60 sleep
        // after failing, and attempt 61 rethrows, which makes 62 binds in all.
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = StandInServer.start(443);
            } catch (BindException e) {
                if (attempt > 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        // The PIN step of the login, with the app's own call: the session waits for its 2fa TAN.
        Session session = SessionHolder.getInstance();
        session.setBaseUrl(BankingApi.BankingApiFactory.getBankUrl("12345678"));
        assertTrue(BankingApi.BankingApiFactory.createApi(session)
                .login2fa(new Anmeldung2FARequest(USER, "12345")).execute().body().isSuccessful());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void wrongTanIsRefusedAndCallerGetsNoResult() throws Exception {
        Activity inputTan = next(loadTan("SECUREGO"));
        ((TextView) inputTan.findViewById(IdResources.txt_tan)).setText("000000");
        inputTan.findViewById(IdResources.btn_ok).performClick();
        ProgramStart.waitForWork(inputTan);

        assertEquals("Die TAN ist ungültig.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(inputTan.isFinishing());
        // -5 is the code the MTAN test gets together with a returned TAN; a refused TAN must not
        // set it.
        assertNotEquals(-5, shadowOf(inputTan).getResultCode());
    }

    @Test
    public void mtanReservesAndSmsCodeScreenShowsChallengeAndReturnsTan() throws Exception {
        Activity inputCode = next(loadTan("MTAN"));
        assertTrue(inputCode instanceof InputCodeActivity);
        // The challenge's time (uhrzeit) from the reservation is in the description.
        assertTrue(((TextView) inputCode.findViewById(IdResources.lblMtaninputdesc)).getText().toString()
                .matches("(?s).*\\d\\d:\\d\\d:\\d\\d.*"));
        ((TextView) inputCode.findViewById(IdResources.edit_mtancode)).setText("123456");
        inputCode.findViewById(IdResources.btnNext).performClick();
        ProgramStart.waitForWork(inputCode);

        // The entered code goes back to the caller in the TAN_RESULT_TANINPUT extra under result
        // code -5.
        assertEquals(-5, shadowOf(inputCode).getResultCode());
        assertEquals("123456", shadowOf(inputCode).getResultIntent().getStringExtra("TAN_RESULT_TANINPUT"));
    }

    @Test
    public void turningThePhoneWhileReservingReservesOnce() throws Exception {
        // Started by hand instead of through loadTan, since the ActivityController is needed to
        // apply a configuration change.
        caller.startActivityForResult(TanLauncher.createLoadIntent(caller, USER, "2fa", "MTAN"), 200);
        ActivityController<LoadTanActivtiy> loading = Robolectric.buildActivity(LoadTanActivtiy.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        Configuration turned = new Configuration(loading.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the loading screen unless it declares the change as
        // handled; either way the reservation already begun must not run a second time.
        loading.configurationChange(turned);
        // Forty rounds of idling the main looper with 50 ms sleeps give the reservation about two
        // seconds to complete, running whatever it posted to the main looper.
        for (int wait = 0; wait < 40; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // One SMS-code screen, and no error of a second reservation.
        assertEquals(InputCodeActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        // Robolectric keeps started intents in one shared queue, so the caller's shadow also
        // yields what the loading screen started. Each call removes the intent it returns, so null
        // here means exactly one screen was started.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reserveErrorShowsDialogAndCancels() throws Exception {
        // PUSHTAN is not enabled for the user, so the reservation fails and the loading screen
        // shows an error instead of starting an input screen.
        Activity loadTan = loadTan("PUSHTAN");
        ProgramStart.waitForWork(loadTan);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Das TAN-Verfahren PUSHTAN ist nicht freigeschaltet.", shadowOf(dialog).getMessage().toString());

        // Confirming the error ends the loading screen with RESULT_CANCELED, so the caller gets a
        // cancel rather than a TAN.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loadTan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(loadTan).getResultCode());
    }

    @Test
    public void smartTanPlusOpticAnimatesFlickerCodeAndShowsTanInput() throws Exception {
        Activity inputTan = next(loadTan("SMARTTANPLUS"));
        // The menu switches the input screen to the optic SmartTAN plus mode, whose view is then
        // found by type.
        shadowOf(inputTan).clickMenuItem(TanMode.SMARTTANPLUS_OPTIC.getItemId());
        shadowOf(Looper.getMainLooper()).idle();

        FlickerView flicker = find(inputTan.getWindow().getDecorView(), FlickerView.class);
        Set<Integer> barsPerFrame = new HashSet<>();
        // Eight draws go onto fresh 400 by 800 bitmaps, and each frame's count of drawn rectangles
        // goes into a set, so two or more distinct counts show that the picture changed between
        // frames.
        for (int frame = 0; frame < 8; frame++) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
            flicker.draw(canvas);
            barsPerFrame.add(shadowOf(canvas).getRectPaintHistoryCount());
        }
        // Each frame shows other bars and asks for the next frame.
        assertTrue(barsPerFrame.size() > 1);
        assertTrue(shadowOf(flicker).wasInvalidated());
        assertTrue(inputTan.findViewById(IdResources.txt_tan).isShown());
    }

    @Test
    public void smartTanPlusPhotoShowsTheImageAndZooms() throws Exception {
        Activity inputTan = next(loadTan("SMARTTANPLUS"));
        shadowOf(inputTan).clickMenuItem(TanMode.SMARTTANPLUS_PHOTO.getItemId());
        shadowOf(Looper.getMainLooper()).idle();

        ImageView photo = inputTan.findViewById(IdResources.img_phototan);
        int shown = ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
        ZoomControls zoom = inputTan.findViewById(IdResources.zoom_photo);
        // The controls' buttons: zoom out, then zoom in.
        zoom.getChildAt(1).performClick();

        int zoomed = ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
        assertTrue(zoomed > shown);

        // The next TAN shows the photo again, at the zoomed size.
        ImageView again = next(loadTan("SMARTTANPLUS")).findViewById(IdResources.img_phototan);
        // A fresh load and input screen shows the zoomed width, so the zoom level outlives the
        // activity that set it.
        assertEquals(zoomed, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Depth-first search that starts at view itself: the root is checked first, then each child's
     * subtree in order. A view that is not a group ends the loop at once, and null means no view
     * of the type was found.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the TAN module for the 2fa order as a caller does, and the loading screen it starts. */
    private Activity loadTan(String authMode) throws Exception {
        caller.startActivityForResult(TanLauncher.createLoadIntent(caller, USER, "2fa", authMode), 200);
        return next(caller);
    }

    /** Waits for the activity's work and starts the activity it started, as the system would. */
    private static Activity next(Activity activity) throws Exception {
        ProgramStart.waitForWork(activity);
        // Takes the oldest started intent; if the screen started none, the next line fails on
        // null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The class named by the intent is loaded and built with that same intent, so its extras
        // reach the activity as in a real start.
        Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }
}
