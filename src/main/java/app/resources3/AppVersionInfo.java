/*
 * Caches the app's version name, version code and package name in static fields read from
 * PackageManager. Until loadVersionInfo runs, the getters return null or 0.
 */
package app.resources3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.logging.DebugLog;

/**
 * Holds the version information
 *
 */
public abstract class AppVersionInfo {

    private static String versionName;
    private static int versionCode;
    private static String packageName;

    /**
     * The class is abstract and its constructor private, so it cannot be instantiated and is used
     * only through its static methods.
     */
    private AppVersionInfo() {}

    public static void loadVersionInfo(Context context) {

        String name = null;

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
            name = packageInfo.versionName;
            // If the lookup fails, versionCode and packageName keep their earlier values, which
            // start at 0 and null.
            versionCode = packageInfo.versionCode;
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException error) {
            DebugLog.errorWithThrowable(AppVersionInfo.class.getSimpleName(), "Could not read the version name", error);
        }

        // A failed lookup or a missing manifest value falls back to the localized "unknown" text,
        // so getVersionName is non-null after loading.
        if (name == null) {
            name = context.getString(R.string.version_unknown);
        }

        versionName = name;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

}
