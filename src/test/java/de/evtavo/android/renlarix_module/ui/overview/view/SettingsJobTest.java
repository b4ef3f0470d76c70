/*
 * Tests the settings screen and what its choices change elsewhere, each test building its own
 * SettingsActivity with Robolectric under the StandInDevice rule and with the application read
 * before it. A test clicks views or dialog buttons, idles the main looper so the clicks take
 * effect, and then checks a lasting result, not the screen itself: the switches as a second screen
 * shows them, a notification channel's importance, the log file's contents, the stored auth mode
 * and the intent that asks for the TAN, and the flag that records cleared user data. Where the
 * result comes from background work (the log file), the test polls with a bounded number of
 * sleeps.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.logIn;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.TextView;
import android.os.Environment;
import android.widget.Switch;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.login.AuthMode;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.util.AppLogger;
import de.evtavo.android.renlarix_module.util.NotificationHelper;

import androidx.appcompat.app.AlertDialog;

import app.resources3.ViewIds;

import host.ProgramStart;
import host.StandInDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Settings and the support log: a switch keeps its value across a restart of the settings screen,
 * a support log line is written to the log file only as an encrypted entry, the auth mode chosen in
 * the settings is the one the next login asks the TAN with, and the reset clears the app's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Rule
    public final StandInDevice device = new StandInDevice();

    /**
     * Set before each test from Robolectric's running application.
     */
    private Application application;

    @Before
    public void application() {
        application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachSwitchKeepsItsValueAcrossARestart() {
        // Each row pairs the Switch that is read with the layout row that is clicked; a click on
        // the row flips the switch.
        int[][] switches = {{R.id.switch_sound, R.id.switch_sound_layout},
                {R.id.switch_vibration, R.id.switch_vibration_layout},
                {R.id.switch_push, R.id.switch_push_layout},
                {R.id.switch_hide_cards, R.id.switch_hide_cards_layout}};
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The starting values are recorded, not assumed, so the check holds whatever the defaults
        // are.
        boolean[] before = new boolean[switches.length];
        for (int i = 0; i < switches.length; i++) {
            before[i] = ((Switch) first.get().findViewById(switches[i][0])).isChecked();
            first.get().findViewById(switches[i][1]).performClick();
            // Butter Knife takes the next click only after the main looper ran.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first screen is destroyed, so the second can only show values that were stored, not
        // values held in the first screen's views.
        first.pause().stop().destroy();

        SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < switches.length; i++) {
            // Each switch must show the opposite of its starting value; a switch that started on
            // must be off.
            assertEquals("switch " + i + " shows its new value", !before[i],
                    ((Switch) second.findViewById(switches[i][0])).isChecked());
        }
    }

    @Test
    public void soundSwitchedOffMakesTheNextNotificationSilent() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A single click on the sound row switches sound off from its starting value.
        settings.findViewById(R.id.switch_sound_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationHelper.showNotification(application, "Card activated", "Ready for payment.",
                NotificationHelper.ChannelType.CARDSTATUS);
        // The channel is looked up by the enum constant's name, and IMPORTANCE_LOW is a channel
        // that makes no sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, application.getSystemService(NotificationManager.class)
                .getNotificationChannel(NotificationHelper.ChannelType.CARDSTATUS.name()).getImportance());
    }

    @Test
    public void supportLogLineLandsEncryptedInTheLogFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The log file is expected in the Documents folder of the app's external files directory,
        // which needs the mounted storage set just before.
        File log = new File(application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Verschluesseltes_Protokoll.txt");
        AppLogger.SupportLogger.log("Support line 4711 from the job test");

        String text = "";
        // The entry is written in the background, so the file is read up to 100 times, 50 ms
        // apart; a missing file counts as empty text.
        for (int wait = 0; wait < 100 && !text.contains("encryptedMessage"); wait++) {
            Thread.sleep(50);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The quoted JSON key marks an encrypted entry, and the plain line's words must not be in
        // the file.
        assertTrue("an encrypted entry is written: " + text, text.contains("\"encryptedMessage\""));
        assertFalse("no plain text of the line in the file", text.contains("Support line 4711"));
    }

    @Test
    public void chosenAuthModeIsTheOneTheNextLoginUses() throws Exception {
        // The auth mode dialog needs a logged-in user, whose modes it lists.
        logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(ViewIds.set_authmode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The stand-in's user has SecureGo, smartTAN plus (used at the first login) and mTAN.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        assertEquals(AuthMode.SECUREGO.getDisplayName(settings), dialog.getListView().getAdapter().getItem(0).toString());
        // Position 0 is SecureGo, checked on the line above, so the click changes the choice from
        // position 1.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The choice is stored as the enum constant's name.
        assertEquals("SECUREGO", new AppPreferences(application).getSelectedAuthMode());

        // The next login, with the master password, asks the TAN in the chosen mode.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The login starts from an empty screen; validating the master password leads to the
        // screen that asks for the TAN.
        UiHelper.startLoginFlow(screen);
        Activity validate = next(screen);
        ((TextView) validate.findViewById(ViewIds.edittext_validate_mp)).setText("geheim1");
        validate.findViewById(ViewIds.button_validate_mp).performClick();
        ProgramStart.waitForWork(validate);
        // The TAN screen is started for a result, and its TAN_PARAMETER_AUTHMODE extra carries the
        // stored choice.
        assertEquals("SECUREGO", shadowOf(validate).getNextStartedActivityForResult().intent
                .getStringExtra("TAN_PARAMETER_AUTHMODE"));
    }

    @Test
    public void resetClearsTheAppData() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.reset_application).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The reset clears the app's user data through the ActivityManager, which records it.
        assertTrue(shadowOf(application.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }
}
