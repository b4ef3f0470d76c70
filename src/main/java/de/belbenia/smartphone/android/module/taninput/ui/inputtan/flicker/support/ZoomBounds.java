/*
 * Keeps a zoom between 0.5 and 2.0 in steps of 0.1, clamping at each end. For example,
 * stepZoomDown(0.55) returns 0.5, and isAboveMinZoom(0.5) is false because the checks are strict.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support;

/**
 * Encapsulates the zoom scale bounds.
 */
public class ZoomBounds {

    public boolean isAboveMinZoom(float scale) {
        return scale > 0.5f;
    }

    public boolean isBelowMaxZoom(float scale) {
       return scale < 2.0f;
    }

    public float stepZoomDown(float scale) {
        float scaleDown = scale - 0.1f;
        if (scaleDown <= 0.5f) {
            scaleDown = 0.5f;
        }
        return scaleDown;
    }

    public float stepZoomUp(float scale) {
        float scaleUp = scale + 0.1f;
        if (scaleUp >= 2.0f) {
            scaleUp = 2.0f;
        }
        return scaleUp;
    }
}
