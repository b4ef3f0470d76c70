package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * The host's part of the program's start (README: the start command): Robolectric creates the
 * Application named in the manifest, then this starts the activity that the manifest's MAIN/LAUNCHER
 * intent filter names, follows the activities that it starts in turn, and prints each one with the
 * texts on its screen. It creates no class of the project by hand. The stand-in server (stubs/server)
 * runs beside it for the calls that the app makes to the bank's back ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(443);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + application.getClass().getName());
        startDevice(application);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        ResolveInfo launcher = application.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(application, launcher.activityInfo.name);
        for (int step = 0; intent != null && step < 8; step++) {
            ActivityController<? extends Activity> controller;
            try {
                controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup();
            } catch (Throwable missing) {
                System.out.println("Stopped at " + intent.getComponent().getClassName() + ": " + missing);
                return;
            }
            Activity activity = controller.get();
            waitForWork(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                // The user reads the dialog and answers it with its positive button, and allows
                // what the system then asks for.
                System.out.println("Dialog on " + activity.getClass().getSimpleName() + ":");
                printTexts(dialog.getWindow().getDecorView(), "    ");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null) {
                    // The system's permission screen covers the activity while the user allows.
                    shadowOf(activity).getNextStartedActivity();
                    controller.pause();
                    shadowOf(application).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                    ShadowDialog.reset();
                    controller.resume();
                }
                waitForWork(activity);
            }
            System.out.println("Showing: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            printTexts(activity.getWindow().getDecorView(), "  ");
            dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  Dialog:");
                printTexts(dialog.getWindow().getDecorView(), "    ");
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                ResolveInfo target = application.getPackageManager().resolveActivity(intent, 0);
                if (target == null) {
                    System.out.println("Started outside the app: " + intent);
                    return;
                }
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
        }
    }

    /**
     * What Android has before the app's first activity and Robolectric leaves to the host: the
     * device's ANDROID_ID, NFC with card emulation, a secure screen lock, its key store
     * (stubs/java/stubs/keystore), and the manifest's content providers, started with the process.
     */
    public static void startDevice(Application application) throws Exception {
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        KeyguardManager keyguard = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        stubs.keystore.AndroidKeyStore.install();
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        }
    }

    /** Work that the activity hands to background threads answers on the main looper. */
    public static void waitForWork(Activity activity) throws InterruptedException {
        for (int wait = 0; wait < 100 && shadowOf(activity).peekNextStartedActivity() == null
                && !activity.isFinishing() && !asksTheUser(ShadowDialog.getLatestDialog()); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A dialog that waits for the user's answer, not a progress dialog over running work. */
    private static boolean asksTheUser(Dialog dialog) {
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
