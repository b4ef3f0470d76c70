/*
 * Static entry point for the TAN screens. It builds the intent for loading a TAN, reads
 * credentials back out of a TAN input result, and holds one process-wide TanConfig. The config is
 * a plain static field set by setConfig, so getConfig returns null until that call has been made.
 */
package app.tan.launch;

import android.content.Context;
import android.content.Intent;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.InputTanActivity;
import de.belbenia.smartphone.android.module.taninput.ui.loadtan.LoadTanActivtiy;

public final class TanLauncher {
    private static TanConfig config;

    /**
     * Same as createLoadIntentWithExtra, with the fourth string passed as null.
     */
    public static Intent createLoadIntent(Context context, String str, String str2, String str3) {
        return createLoadIntentWithExtra(context, str, str2, str3, null);
    }

    public static Intent createLoadIntentWithExtra(Context context, String str, String str2, String str3, String str4) {
        return LoadTanActivtiy.createIntent(context, str, str2, str3, str4);
    }

    public static TanConfig getConfig() {
        return config;
    }

    public static TanCredentials parseInputResult(Intent intent) {
        return InputTanActivity.parseResult(intent);
    }

    public static void setConfig(TanConfig tanConfig) {
        config = tanConfig;
    }
}
