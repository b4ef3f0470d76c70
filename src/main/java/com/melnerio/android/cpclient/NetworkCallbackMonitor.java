/*
 * Watches the default network on API 21 and later by registering as its network-active listener.
 * Each callback re-reads the active network and passes the result to setConnected. A
 * NullPointerException from adding or removing the listener is ignored, so start and stop never
 * fail on it.
 */
package com.melnerio.android.cpclient;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkCallbackMonitor extends ConnectivityMonitor implements ConnectivityManager.OnNetworkActiveListener {

    static final String TAG3 = NetworkCallbackMonitor.class.getSimpleName();

    NetworkCallbackMonitor(Context context, ConnectionStatusListener listener) {
        super(context, listener);
    }

    @Override
    public final void startMonitoring() {
        try {
            connectivityManager.addDefaultNetworkActiveListener(this);
        } catch (NullPointerException ex) {

        }
    }

    @Override
    public final void stopMonitoring() {
        try {
            connectivityManager.removeDefaultNetworkActiveListener(this);
        } catch (NullPointerException ex) {

        }
    }

    @Override
    public void onNetworkActive() {
        isConnected();
        setConnected(isConnected());
    }

}
