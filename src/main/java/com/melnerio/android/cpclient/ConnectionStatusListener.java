/*
 * Callback through which the connectivity monitors report a change in network availability;
 * CPClientBase implements it.
 */
package com.melnerio.android.cpclient;

interface ConnectionStatusListener {
    void onConnectionStatusChanged(boolean isConnected);
}
