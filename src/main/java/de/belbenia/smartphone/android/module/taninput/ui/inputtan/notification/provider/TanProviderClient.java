package de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification.provider;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import app.resources2.StringResources;

public final class TanProviderClient {
    private ContentProviderClient client;
    private final Uri uri;

    private TanProviderClient(final Context context) {
        uri = Uri.parse(context.getResources().getString(StringResources.securego_uri));
        client = context.getContentResolver().acquireContentProviderClient(uri);
        if (client == null) {
            Log.d("ContentResolver", "SecureGo App not found");
        }
    }

    /**
     * Returns a client in case the provider exists on the device, otherwise null.
     */
    public static TanProviderClient open(final Context context) {
        final TanProviderClient client = new TanProviderClient(context);
        if (client.client == null) {
            return null;
        }
        return client;
    }

    /**
     * Inserts the given model into the provider.
     * @param model the entry which should be saved
     */
    public void insertTan(final TanTransferModel model) {
        Log.d("ContentResolver", "VR add: " + describe(model));
        ContentValues values = new ContentValues(1);
        values.put("TAN", TanTransferModel.generateJson(model));

        try {
            client.insert(uri, values);
        } catch (RemoteException e) {
            Log.e("ContentResolver", "add", e);
        }
    }

    /**
     * Queries the provider for the TAN of the given user id.
     *
     * @param id user id, passed as selection
     * @return object with TAN and its packageName, or null if none was found
     */
    public TanTransferModel findTan(String id) {
        try {
            Cursor cursor = client.query(uri, null, id, null, null);
            if (cursor != null) {
                try {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {

                    TanTransferModel externalTAN = new TanTransferModel(id,
                            cursor.getString(cursor.getColumnIndex("packageName")),
                            cursor.getString(cursor.getColumnIndex("tan")),
                            cursor.getLong(cursor.getColumnIndex("creationTime")));

                    Log.d("ContentResolver", "VR find result: " + describe(externalTAN));

                    return externalTAN;
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (RemoteException e) {
            Log.e("ContentResolver", "find", e);
        }
        return null;
    }

    private static String describe(final TanTransferModel model) {
        return "TANTransferModelSimple [benutzerkennung=" + model.getBenutzerkennung()
                + ", packageName=" + model.getPackageName()
                + ", creationTime=" + model.getCreationTime() + "]";
    }

    /**
     * Releases the ContentProviderClient.
     */
    @SuppressWarnings("deprecation")
    public boolean release() {
        if (client != null) {
            boolean ret = client.release();
            client = null;
            return ret;
        }
        return true;
    }

    /**
     * Remove an entry from the provider.
     * @param model Object which holds the data
     */
    public void removeTan(final TanTransferModel model) {
        try {
            Log.d("ContentResolver", "VR remove: " + describe(model));
            client.delete(uri, TanTransferModel.generateJson(model), null);
        } catch (final RemoteException e) {
            Log.e("ContentResolver", "remove", e);
        }
    }
}
