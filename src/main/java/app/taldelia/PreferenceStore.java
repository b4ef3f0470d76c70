/*
 * Reads and writes four boolean flags (zombie mode, push, sound, vibration) in one private
 * SharedPreferences file shared by every instance built from the same context. Each getter and
 * setter pair uses the same key string, so renaming a key loses the stored value.
 */
package app.taldelia;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(
                "de.evtavo.android.renlarix_module.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    }

    public boolean isZombieMode() {
        return preferences.getBoolean("ZOMBIE", false);
    }

    public boolean isPushEnabled() {
        // Push, sound and vibration default to true when never set; zombie mode defaults to false.
        return preferences.getBoolean("PUSH", true);
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean("SOUND", true);
    }

    public boolean isVibrationEnabled() {
        return preferences.getBoolean("VIBRATION", true);
    }

    public void setZombieMode(boolean isZombie) {
        // apply updates the in-memory value at once and writes to disk in the background without
        // reporting failure.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("ZOMBIE", isZombie);
        editor.apply();
    }

    public void setPushEnabled(boolean isPush) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("PUSH", isPush);
        editor.apply();
    }

    public void setSoundEnabled(boolean isSound) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("SOUND", isSound);
        editor.apply();
    }

    public void setVibrationEnabled(boolean isVibration) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("VIBRATION", isVibration);
        editor.apply();
    }
}
