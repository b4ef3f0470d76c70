/*
 * Persists the TAN display settings (photo and flicker scale factors and the smart TAN mode) in a
 * private SharedPreferences file named TanPrefs. The file is reopened on every call instead of
 * being cached. Writes use apply, so they are visible to the next read in the same process while
 * the disk write happens asynchronously.
 */
package app.tan.network;

import android.content.Context;
import android.content.SharedPreferences;

import app.tan.request.model.TanMode;

public class TanPreferences {
    private Context context;

    public TanPreferences(Context context2) {
        this.context = context2;
    }

    public float getPhotoScale() {
        // Returns 1.0 when no photo scale has been stored yet.
        return this.context.getSharedPreferences("TanPrefs", 0).getFloat("PhotoScale", 1.0f);
    }

    public void setPhotoScale(float f) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("TanPrefs", 0).edit();
        edit.putFloat("PhotoScale", f);
        edit.apply();
    }

    public float getFlickerScale() {
        // Returns 1.0 when no flicker scale has been stored yet.
        return this.context.getSharedPreferences("TanPrefs", 0).getFloat("FlickerScale", 1.0f);
    }

    public void setFlickerScale(float f) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("TanPrefs", 0).edit();
        edit.putFloat("FlickerScale", f);
        edit.apply();
    }

    /**
     * MANUELL and PHOTO are stored under their own names. Every other value, including null, is
     * stored as "OPTIC".
     */
    public void setSmartTanMode(TanMode tanMode) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("TanPrefs", 0).edit();
        // Calling equals on the constant keeps a null mode from throwing; null falls through to
        // the OPTIC write.
        if (TanMode.MANUELL.equals(tanMode) || TanMode.PHOTO.equals(tanMode)) {
            edit.putString("SmartTanMode", tanMode.name());
            edit.apply();
            return;
        }
        edit.putString("SmartTanMode", "OPTIC");
        edit.apply();
    }

    /**
     * A missing or unrecognised stored string reads as OPTIC.
     */
    public TanMode getSmartTanMode() {
        String mode = this.context.getSharedPreferences("TanPrefs", 0).getString("SmartTanMode", "OPTIC");
        // The comparison is case-sensitive. Example: a stored "PHOTO" returns PHOTO, while "photo"
        // or any other text returns OPTIC.
        return "MANUELL".equals(mode) ? TanMode.MANUELL : "PHOTO".equals(mode) ? TanMode.PHOTO : TanMode.OPTIC;
    }
}
