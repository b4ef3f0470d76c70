package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.Switch;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.util.AppLogger;

import host.ProgramStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Settings and the support log: a switch keeps its value across a restart of the settings screen,
 * and a support log line is written to the log file only as an encrypted entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    private Application application;

    @Before
    public void startDevice() throws Exception {
        application = RuntimeEnvironment.getApplication();
        ProgramStart.startDevice(application);
    }

    @Test
    public void soundSwitchKeepsItsValueAcrossARestart() {
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        Switch sound = first.get().findViewById(R.id.switch_sound);
        assertTrue("sound is on at first", sound.isChecked());
        first.get().findViewById(R.id.switch_sound_layout).performClick();
        first.pause().stop().destroy();

        SettingsActivity second = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse("the new screen shows sound off", ((Switch) second.findViewById(R.id.switch_sound)).isChecked());
    }

    @Test
    public void supportLogLineLandsEncryptedInTheLogFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Verschluesseltes_Protokoll.txt");
        AppLogger.SupportLogger.log("Support line 4711 from the job test");

        String text = "";
        for (int wait = 0; wait < 100 && !text.contains("encryptedMessage"); wait++) {
            Thread.sleep(50);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue("an encrypted entry is written: " + text, text.contains("\"encryptedMessage\""));
        assertFalse("no plain text of the line in the file", text.contains("Support line 4711"));
    }
}
