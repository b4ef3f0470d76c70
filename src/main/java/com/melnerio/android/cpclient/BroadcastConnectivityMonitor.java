/*
 * Follows connectivity-change broadcasts on API 15 and later. The receiver that startMonitoring
 * registers re-reads the active network state through the base class on each broadcast and hands
 * it to setConnected, which tells the listener only when the value changes. stopMonitoring
 * unregisters that same receiver, so it must come after startMonitoring.
 */
package com.melnerio.android.cpclient;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
class BroadcastConnectivityMonitor extends ConnectivityMonitor {

    static final String TAG2 = "k";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean isConnected = isConnected();
            setConnected(isConnected());
        }
    };

    BroadcastConnectivityMonitor(Context context, ConnectionStatusListener listener) {
        super(context, listener);

    }

    @Override
    public final void startMonitoring() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public final void stopMonitoring() {
        context.unregisterReceiver(receiver);
    }

}
