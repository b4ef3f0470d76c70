package app.resources3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import host.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's watch over its activities (AppLifecycleTracker, registered by the Application): every
 * screen is kept out of screenshots, and on a device without a secure screen lock the app demands
 * one when a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleJobTest {

    @Test
    public void withoutASecureScreenLockTheScreenDemandsOne() throws Exception {
        Context application = RuntimeEnvironment.getApplication();
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(false);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get();

        assertNotEquals(0, dispatcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // Shown when the screen resumes, under the launcher's own progress.
        AlertDialog demand = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertTrue(demand.isShowing());
        assertEquals(dispatcher.getString(StringResourceIds.secure_lockscreen_required),
                ((TextView) demand.findViewById(android.R.id.message)).getText().toString());
    }
}
