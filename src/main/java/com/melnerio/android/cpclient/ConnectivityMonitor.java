/*
 * Base for the connectivity monitors. The constructor takes the system connectivity service,
 * subclasses decide when to re-check, and setConnected forwards only changes to the listener.
 */
package com.melnerio.android.cpclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

abstract class ConnectivityMonitor {

    static final String TAG = "j";
    private ConnectionStatusListener listener;
    ConnectivityManager connectivityManager;
    Context context;
    /**
     * Static, so all monitors share one last-reported value: when two monitors see the same
     * change, only the first setConnected call notifies. It starts false, so a first connected
     * report does notify.
     */
    private static boolean connected;

    ConnectivityMonitor(Context context, ConnectionStatusListener listener) {
        this.context = context;
        this.listener = listener;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public abstract void startMonitoring();

    public abstract void stopMonitoring();

    /**
     * Counts a network that is connecting as connected; no active network or any exception gives
     * false.
     */
    public final boolean isConnected() {
        boolean isConnected = false;
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                isConnected = activeNetworkInfo.isConnectedOrConnecting();
            }
        } catch (Exception ex) {

        }
        return isConnected;
    }

    final void setConnected(boolean isConnected) {
        if (connected != isConnected) {
            connected = isConnected;
            listener.onConnectionStatusChanged(isConnected);
        }
    }

}
