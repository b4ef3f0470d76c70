/*
 * Checks that the device runs API level 23 or newer and has the NFC system feature. If both hold
 * it returns true; otherwise it starts the ECheck screen with both flags and returns false.
 */
package de.evtavo.android.renlarix_module.login;

import android.content.Context;
import android.os.Build;
import app.logging.DebugLog;
import kotlin.jvm.internal.Intrinsics;

public final class ECheckPresenter {
    private final Context context;
    /**
     * Results of the last check; both stay false until checkPrerequisites runs.
     */
    private boolean hasAndroidVersion;
    private boolean hasNfc;

    public ECheckPresenter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final boolean checkPrerequisites() {
        boolean supported;
        int i = Build.VERSION.SDK_INT;
        if (i >= 23) {
            supported = true;
        } else {
            supported = false;
        }
        this.hasAndroidVersion = supported;
        this.hasNfc = this.context.getPackageManager().hasSystemFeature("android.hardware.nfc");
        DebugLog.debug("ECheckPresenter", "hasAndroidVersion: " + this.hasAndroidVersion + ", hasNfc: " + this.hasNfc);
        if (this.hasAndroidVersion && this.hasNfc) {
            return true;
        }
        // Both flags go into the intent, so the started screen receives which requirement failed.
        this.context.startActivity(ECheckActivity.Launcher.createIntent(this.context, this.hasAndroidVersion, this.hasNfc));
        return false;
    }
}
