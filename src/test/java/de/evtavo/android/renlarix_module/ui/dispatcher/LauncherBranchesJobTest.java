package de.evtavo.android.renlarix_module.ui.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.VersionCheckWorker;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import de.evtavo.android.renlarix_module.ui.onboarding.view.OnBoardingActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity;
import de.evtavo.android.renlarix_module.ui.overview.view.UpdateAppActivty;
import host.ProgramStart;
import stubs.server.StandInServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher's first-screen choice besides the first start (DispatcherStartJobTest): the update
 * hint, which waits for the version check and lets the user try it again, the onboarding after the
 * first login, and a payment client that cannot start. The payment client is one per process and
 * the tests of a class share the process, so the failed first initialization runs first (by name),
 * before the app starts the client in another test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LauncherBranchesJobTest {

    private AppPreferences loginState;

    @Before
    public void start() throws Exception {
        ProgramStart.startDevice(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        loginState = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void outdatedAppShowsTheUpdateHintUntilTheVersionCheckPasses() throws Exception {
        // Stored by the version check when the server answered 31/32.
        loginState.setShowUpdateWalletHint(true);

        // The launcher starts the version check and the hint. The version check's server takes the
        // connection but has not answered when the hint shows; then the connection breaks.
        Activity update;
        try (ServerSocket slowServer = new ServerSocket(443)) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get();
            Intent hint = shadowOf(dispatcher).getNextStartedActivity();
            assertEquals(UpdateAppActivty.class.getName(), hint.getComponent().getClassName());
            update = Robolectric.buildActivity(UpdateAppActivty.class, hint).setup().get();
            accept(slowServer).close();
        }
        ProgramStart.waitForWork(update);

        // The user tries again, now with the server, which knows the app's version as current.
        StandInServer server = StandInServer.start(443);
        try {
            int checks = versionChecks(update);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, update.findViewById(ViewIds.progress_layout).getVisibility());
            assertEquals(checks + 1, versionChecks(update));
            ProgramStart.waitForWork(update);
        } finally {
            server.stop();
        }

        Intent overview = shadowOf(update).getNextStartedActivity();
        assertEquals(CardsOverviewActivity.class.getName(), overview.getComponent().getClassName());
        assertTrue(update.isFinishing());
    }

    @Test
    public void onboardingAfterTheFirstLoginReturnsToTheLauncher() throws Exception {
        loginState.setInitialLoginDone(true);

        Activity dispatcher = launch();
        ShadowActivity.IntentForResult onboarding = shadowOf(dispatcher).getNextStartedActivityForResult();
        assertEquals(100, onboarding.requestCode);
        Activity pages = Robolectric.buildActivity(OnBoardingActivity.class, onboarding.intent).setup().get();
        pages.findViewById(ViewIds.skip).performClick();

        assertTrue(pages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pages).getResultCode());
        shadowOf(dispatcher).receiveResult(onboarding.intent, shadowOf(pages).getResultCode(), null);
        assertFalse("the launcher does not show the onboarding again", loginState.getShowOnBoarding());
    }

    @Test
    public void firstInitWithoutNetworkShowsTheError() throws Exception {
        // No network: the payment client's first initialization cannot register with its server.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity dispatcher = launch();

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        ArrayList<View> shown = new ArrayList<>();
        error.getWindow().getDecorView().findViewsWithText(shown,
                dispatcher.getString(StringResourceIds.error_init_cpclient_failed), View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the dialog says the payment function could not start", shown.isEmpty());
    }

    private static int versionChecks(Context context) throws Exception {
        return WorkManager.getInstance(context).getWorkInfosByTag(VersionCheckWorker.class.getName()).get().size();
    }

    /** The version check's connection, while the app's work goes on on the main looper. */
    private static Socket accept(ServerSocket server) throws Exception {
        server.setSoTimeout(100);
        for (int wait = 0; ; wait++) {
            try {
                return server.accept();
            } catch (SocketTimeoutException notYet) {
                if (wait == 50) {
                    throw notYet;
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, launch).setup().get();
        ProgramStart.waitForWork(dispatcher);
        return dispatcher;
    }
}
