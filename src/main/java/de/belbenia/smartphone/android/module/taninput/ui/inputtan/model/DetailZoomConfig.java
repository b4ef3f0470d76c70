/*
 * Carries the zoom state handed to the photo image view: a TanChallenge, the current zoom level
 * and a listener that receives the image loader and the zoom controls. All three are set in the
 * constructor and only read afterwards.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

import android.widget.ZoomControls;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support.Base64ImageLoader;

import app.tan.network.model.TanChallenge;

/**
 * Zoom configuration of a photoTAN image.
 */
public class DetailZoomConfig implements Model {

    private TanChallenge zoomRange;
    private float zoomLevel;
    private DetailZoomListener listener;

    public DetailZoomConfig(TanChallenge zoomRange, float zoomLevel, DetailZoomListener listener) {
        this.zoomRange = zoomRange;
        this.zoomLevel = zoomLevel;
        this.listener = listener;
    }

    public TanChallenge getZoomRange() {
        return zoomRange;
    }

    public DetailZoomListener getListener() {
        return listener;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * PhotoZoomController implements this interface: each call steps the level, stores it on the
     * TanClient, rescales the image and updates which zoom buttons are enabled.
     */
    public interface DetailZoomListener {
        void onZoomIn(Base64ImageLoader image, ZoomControls controls);
        void onZoomOut(Base64ImageLoader image, ZoomControls controls);
    }

}
