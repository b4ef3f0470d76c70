/*
 * Vibrates the device with a pattern only when the stored preference allows it, choosing once at
 * class load between the waveform API and the older pattern call.
 */
package de.evtavo.android.renlarix_module.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.RequiresApi;

import app.taldelia.PreferenceStore;

public class VibrationHelper {

    /**
     * Patterns use Android's timing format: a start delay, then alternating on and off durations
     * in milliseconds. SHORT_PATTERN waits 0, buzzes 200, pauses 50 and buzzes 100.
     */
    public static final long[] SHORT_PATTERN = new long[]{0, 200, 50, 100};
    public static final long[] LONG_PATTERN = new long[]{0, 400, 100, 300};

    private static VibrationStrategy strategy;

    static {
        // VibrationEffect exists from API 26, so older devices get the deprecated call. The choice
        // stays fixed for the life of the process.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            strategy = new WaveformVibrator();
        } else {
            strategy = new LegacyVibrator();
        }
    }

    public static void vibrate(Context context, long[] waveform) {
        // The preference is read on every call, so a change takes effect at the next vibration.
        PreferenceStore preferenceStore = new PreferenceStore(context);
        if (!preferenceStore.isVibrationEnabled())
            return;

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        strategy.vibrate(vibrator, waveform);
    }

    interface VibrationStrategy {
        void vibrate(Vibrator vibrator, long[] waveform);
    }

    private static class WaveformVibrator implements VibrationStrategy {
        @RequiresApi(api = android.os.Build.VERSION_CODES.O)
        @Override
        public void vibrate(Vibrator vibrator, long[] waveform) {
            vibrator.vibrate(VibrationEffect.createWaveform(waveform, -1));
        }
    }

    private static class LegacyVibrator implements VibrationStrategy {
        @SuppressWarnings("deprecation")
        @Override
        public void vibrate(Vibrator vibrator, long[] waveform) {
            vibrator.vibrate(waveform, -1); // -1 means only once
        }
    }

}
