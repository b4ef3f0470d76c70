/*
 * Forwards NFC adapter state broadcasts to a listener as a boolean, true for on and false for off.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * Receives updates about the nfc state i.e. enabled or disabled
 *
 */
public final class NfcStateReceiver extends BroadcastReceiver {

    /**
     * May be null; onReceive then ignores every broadcast.
     */
    private final NfcStateListener listener;

    public interface NfcStateListener {
        /**
         * Called when nfc state has changed
         *
         * @param enabled Is Nfc enabled
         */
        void onAdapterStateChanged(boolean enabled);
    }

    public NfcStateReceiver(NfcStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Other actions are ignored, so a broader intent filter does no harm.
        if ((listener != null) && NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
            // A missing extra defaults to STATE_OFF and is reported as false. The turning-on and
            // turning-off states match no case and are dropped.
            switch (intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)) {
                case (NfcAdapter.STATE_OFF):
                    listener.onAdapterStateChanged(false);
                    break;
                case (NfcAdapter.STATE_ON):
                    listener.onAdapterStateChanged(true);
                    break;
            }
        }
    }
}
