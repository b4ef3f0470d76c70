/*
 * Deletes the files directly inside the engine cache directory under the app's data directory, and
 * removes single keys from the client's private shared preference file.
 */
package com.melnerio.android.cpclient;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

class ClientStorageCleaner {

    static final String TAG = "g";

    /**
     * A null context does nothing. Only direct children are deleted; each result is ignored, and a
     * non-empty subdirectory stays because File.delete fails on it.
     */
    static void clearCacheDirectory(Context context) {
        if (context == null) {
            return;
        }
        String dataDirectoryPath = context.getApplicationInfo().dataDir;
        File engineCacheDirectory = new File(dataDirectoryPath + StringDecoder.cacheDirectorySuffix());
        if (engineCacheDirectory.isDirectory()) {
            File[] files = engineCacheDirectory.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    static void removeSharedPreference(Context context, String key) {
        // The file is opened only to check for the key; commit writes synchronously, and only when
        // the key is present.
        SharedPreferences preferenceManager = context.getSharedPreferences(context.getString(R.string.shared_preference_file), Context.MODE_PRIVATE);
        if (preferenceManager.contains(key)) {
            SharedPreferences.Editor editorNew = preferenceManager.edit();
            editorNew.remove(key);
            editorNew.commit();
        }
    }
}
