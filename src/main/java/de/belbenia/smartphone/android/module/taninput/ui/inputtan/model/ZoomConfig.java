/*
 * Carries the zoom state handed to the optic flicker view: a TanChallenge, the current scale and a
 * listener that receives the FlickerView and the zoom controls. All three are set in the
 * constructor and only read afterwards.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

import android.widget.ZoomControls;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.FlickerView;

import app.tan.network.model.TanChallenge;

/**
 * Configuration of an Optic TAN. Provides the current scale factor and the zoom listener.
 */

public class ZoomConfig implements Model {
    private TanChallenge zoomRange;
    private float zoomLevel;
    private ZoomListener listener;

    public ZoomConfig(TanChallenge zoomRange, float zoomLevel, ZoomListener listener) {
        this.zoomRange = zoomRange;
        this.zoomLevel = zoomLevel;
        this.listener = listener;
    }

    public TanChallenge getZoomRange() {
        return zoomRange;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public ZoomListener getListener() {
        return listener;
    }

    /**
     * ManualZoomController implements this interface: each call steps the scale, stores it on the
     * TanClient, applies it to the flicker view and updates which zoom buttons are enabled.
     */
    public interface ZoomListener {
        void onZoomIn(FlickerView flicker, ZoomControls controls);
        void onZoomOut(FlickerView flicker, ZoomControls controls);
    }

}
