/*
 * Listens for the broadcast action "app.de.tan". On each broadcast it reads this user's TAN from
 * the provider through TanStore and passes a non-null value to the listener. register writes an
 * entry for the user and then listens. clear deletes that entry and unregisters, so it expects an
 * earlier register.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification.provider.TanStore;

public class TanReceiver {

    public interface TanListener {
        void onTanReceived(String extra);
    }

    private Context context;
    private TanListener listener;
    private String userId;
    /**
     * Currently registered receiver, or null before register and after clear.
     */
    private BroadcastReceiver receiver;

    public TanReceiver(Context context, TanListener listener, String userId) {
        this.context = context;
        this.listener = listener;
        this.userId = userId;
    }

    private void unregisterReceiver() {
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public void clear() {
        TanStore.deleteTan(context, userId);
        unregisterReceiver();
    }

    public void register() {
        // The entry is written before the receiver exists, with this app's package name, a null
        // TAN and the current time.
        TanStore.storeTan(context, userId);

        // A second register drops the previous receiver first, so only one is registered at a
        // time.
        if (receiver != null) {
            unregisterReceiver();
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // fetchTan also removes the found entry, so a read consumes it. The context here
                // is the one passed with the broadcast.
                String extra = TanStore.fetchTan(context, userId);
                if (extra != null) {
                    listener.onTanReceived(extra);
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app.de.tan");
        intentFilter.setPriority(100);
        // The TAN broadcast comes from another app, so the receiver is exported.
        ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

}
