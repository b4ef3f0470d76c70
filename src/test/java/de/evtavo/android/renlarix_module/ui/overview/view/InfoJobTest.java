/*
 * Every test starts from one setup, run before it: the program start with the payment client, then
 * the launcher's intent through DispatcherActivity, then a new InfoActivity kept in the info
 * field. Each test clicks one of the info screen's entries and checks what it leads to: the next
 * screen for the licences, the latest dialog for the technical information, and the started
 * chooser intent for the support log. The main looper is idled after each click so that posted
 * work, such as showing a dialog, has run before the check.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.evtavo.android.renlarix_module.login.SetupLoginJobTest.next;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.resources3.AppVersionInfo;
import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import host.ProgramStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The info screen, after the program's start has started the payment client: the licence list
 * opens a licence's text, the technical information shows the versions, and the support log is
 * shared by e-mail through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoJobTest {

    /**
     * Built again before each test, so no test sees dialogs or started intents left by another.
     */
    private Activity info;

    @Before
    public void start() throws Exception {
        // The device and its payment client are started before any screen is built; the client
        // version read in technicalInformationShowsTheVersions comes from this start.
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With external storage mounted, the app's external files directory is available; the
        // shared support log file is expected under a path ending in its name there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The dispatcher is launched as the launcher would launch it, and waitForWork lets its
        // work finish before its forwarding is checked.
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get();
        ProgramStart.waitForWork(dispatcher);
        assertEquals(NoCardsHintActivty.class.getName(), shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
        // InfoActivity is built directly, not from an intent the dispatcher started.
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    @Test
    public void licenceListOpensALicenceText() throws Exception {
        info.findViewById(ViewIds.info_show_license).performClick();
        Activity licenses = next(info);
        ListView list = licenses.findViewById(ViewIds.license_list);
        // The adapter is read only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Android Jetpack (AndroidX)", list.getAdapter().getItem(0).toString());
        // A click on the first row, position 0 and id 0, opens that licence's screen, checked
        // through its title and text.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity details = next(licenses);
        assertEquals("Android Jetpack (AndroidX)", details.getTitle().toString());
        assertTrue(((TextView) details.findViewById(ViewIds.license_text)).getText().toString()
                .contains("Apache License, Version 2.0"));
    }

    @Test
    public void technicalInformationShowsTheVersions() {
        info.findViewById(ViewIds.info_show_technical_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The version line joins the version name and the code in parentheses; a name of 1.0 and a
        // code of 7 give "1.0 (7)".
        assertTrue(text, text.contains(AppVersionInfo.getVersionName() + " (" + AppVersionInfo.getVersionCode() + ")"));
        assertTrue(text, text.contains(CpApplicationController.getInstance().getClientVersion()));
    }

    @Test
    public void supportLogIsSharedByEmail() {
        info.findViewById(ViewIds.info_log_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The chooser carries the actual mail intent in EXTRA_INTENT, so the send action and its
        // attachment are read from there.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log goes out as a content URI under the authority named by file_provider, which the
        // receiving mail app reads through the FileProvider rather than by file path.
        assertEquals("content", log.getScheme());
        assertEquals(info.getString(app.resources3.StringResourceIds.file_provider), log.getAuthority());
        assertTrue(log.getPath(), log.getPath().endsWith("Verschluesseltes_Protokoll.txt"));
    }
}
