/*
 * Broadcast receiver that forwards every received intent to one callback and ignores the intent's
 * action and extras.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class ListenerReceiver extends BroadcastReceiver {
    private final ReceiverListener listener;

    public ListenerReceiver(ReceiverListener listener) {
        this.listener= listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These checks throw on a null context or intent before the listener is reached.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        final ReceiverListener listener = this.listener;
        // The constructor accepts a null listener, and broadcasts then do nothing.
        if(listener != null) {
            listener.onReceived();
        }
    }

    public interface ReceiverListener {
        void onReceived();
    }
}
