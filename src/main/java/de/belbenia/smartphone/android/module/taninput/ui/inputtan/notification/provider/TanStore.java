/*
 * Static helpers around TanProviderClient. Each one opens a client, performs one insert, query or
 * delete for a user id, and releases the client. When the provider is absent, open returns null
 * and the helpers do nothing or return null.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification.provider;

import android.content.Context;

public final class TanStore {

    public static void storeTan(Context context, String userId) {
        TanProviderClient tanProviderClient = TanProviderClient.open(context);
        if (tanProviderClient == null) {
            return;
        }

        // The inserted model has a null TAN, this app's package name and the current time.
        tanProviderClient.insertTan(new TanTransferModel(userId, context.getPackageName(), null, System.currentTimeMillis()));
        tanProviderClient.release();
    }

    public static String fetchTan(Context context, String userId) {
        TanProviderClient tanProviderClient = TanProviderClient.open(context);
        if( tanProviderClient == null ){
            return null;
        }

        TanTransferModel model = tanProviderClient.findTan(userId);
        if (model != null) {
            // The entry is removed before the TAN is returned, so reading it consumes it.
            tanProviderClient.removeTan(model);
            tanProviderClient.release();
            return model.getTan();
        }
        tanProviderClient.release();
        return null;
    }

    public static void deleteTan(Context context, String userId) {
        // Only the user id is set; removeTan sends this model's JSON as the delete selection.
        removeEntry(context, new TanTransferModel(userId, null, null, 0));
    }

    private static void removeEntry(Context context, TanTransferModel model) {
        TanProviderClient tanProviderClient = TanProviderClient.open(context);
        if (tanProviderClient == null) {
            return;
        }

        tanProviderClient.removeTan(model);
        tanProviderClient.release();
    }
}
