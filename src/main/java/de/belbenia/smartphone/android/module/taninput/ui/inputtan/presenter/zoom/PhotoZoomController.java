/*
 * Handles zoom-in and zoom-out for the photo image. The level starts from the TanClient's photo
 * scale. Each step is computed by ZoomBounds, written back to the client and then used to rescale
 * the image. The zoom buttons stay enabled only while the level lies inside the bounds.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter.zoom;

import android.widget.ZoomControls;

import app.tan.request.TanClient;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support.Base64ImageLoader;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support.ZoomBounds;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.DetailZoomConfig;

class PhotoZoomController implements DetailZoomConfig.DetailZoomListener {
    private ZoomBounds calculator;
    private TanClient zoomSource;
    private float zoomLevel;

    PhotoZoomController(TanClient tanChallenge) {
        zoomSource = tanChallenge;
        zoomLevel = zoomSource.getPhotoScale();
    }

    private ZoomBounds getCalculator() {
        // The ZoomBounds instance is created on first use and reused for every later step.
        if (calculator == null) calculator = new ZoomBounds();
        return calculator;
    }

    private void applyZoom(Base64ImageLoader image, ZoomControls controls) {
        image.rescaleImage(zoomLevel);
        // Zoom-in is enabled only below the maximum zoom and zoom-out only above the minimum, so
        // each button turns itself off once its bound is reached.
        controls.setIsZoomInEnabled(getCalculator().isBelowMaxZoom(zoomLevel));
        controls.setIsZoomOutEnabled(getCalculator().isAboveMinZoom(zoomLevel));
    }

    @Override
    public void onZoomIn(Base64ImageLoader image, ZoomControls controls) {
        zoomLevel = getCalculator().stepZoomUp(zoomLevel);
        // The new level is stored on the client before the image is rescaled, so the client always
        // holds the level shown on screen.
        zoomSource.setPhotoScale(zoomLevel);
        applyZoom(image, controls);
    }

    @Override
    public void onZoomOut(Base64ImageLoader image, ZoomControls controls) {
        zoomLevel = getCalculator().stepZoomDown(zoomLevel);
        zoomSource.setPhotoScale(zoomLevel);
        applyZoom(image, controls);
    }

    /**
     * ZoomTanPresenter reads this value when it builds an overlay, so the overlay starts at the
     * last chosen photo zoom.
     */
    float getZoomLevel() {
        return zoomLevel;
    }
}
