/*
 * Keeps a scale factor between 0.5 and 6.0, stepping by 0.05 and clamping at the ends. The checks
 * are strict, so both report false exactly at a bound: for example, stepScaleUp(5.98) returns 6.0,
 * and isBelowMaxScale(6.0) is false.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support;

public class ScaleBounds {
    public boolean isAboveMinScale(float currentScale) {
        return currentScale > 0.5f;
    }

    public boolean isBelowMaxScale(float currentScale) {
        return currentScale < 6.0f;
    }

    public float stepScaleDown(float currentScale) {
        float newScale = currentScale - 0.05f;
        if (newScale <= 0.5f) {
            newScale = 0.5f;
        }
        return newScale;
    }

    public float stepScaleUp(float currentScale) {
        float newScale = currentScale + 0.05f;
        if (newScale >= 6.0f) {
            newScale = 6.0f;
        }
        return newScale;
    }
}
