/*
 * Handles zoom-in and zoom-out for the optic flicker view. The level starts from the TanClient's
 * flicker scale. Each step is computed by ScaleBounds, written back to the client and then applied
 * to the view. The zoom buttons stay enabled only while the level lies inside the bounds.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter.zoom;

import android.widget.ZoomControls;

import app.tan.request.TanClient;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.FlickerView;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.flicker.support.ScaleBounds;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.ZoomConfig;

class ManualZoomController implements ZoomConfig.ZoomListener {
    private ScaleBounds calculator;
    private TanClient zoomSource;
    private float zoomLevel;

    ManualZoomController(TanClient tanChallenge) {
        this.zoomSource = tanChallenge;
        this.zoomLevel = zoomSource.getFlickerScale();
    }

    private ScaleBounds getCalculator() {
        // The ScaleBounds instance is created on first use and reused for every later step.
        if (calculator == null) calculator = new ScaleBounds();
        return calculator;
    }

    private void applyZoom(FlickerView flicker, ZoomControls controls) {
        flicker.setScaleFactor(zoomLevel);
        // Zoom-in is enabled only below the maximum scale and zoom-out only above the minimum, so
        // each button turns itself off once its bound is reached.
        controls.setIsZoomInEnabled(getCalculator().isBelowMaxScale(zoomLevel));
        controls.setIsZoomOutEnabled(getCalculator().isAboveMinScale(zoomLevel));
    }

    @Override
    public void onZoomIn(FlickerView flicker, ZoomControls controls) {
        zoomLevel = getCalculator().stepScaleUp(zoomLevel);
        // The new scale is stored on the client before it is applied, so the client always holds
        // the scale shown on screen.
        zoomSource.setFlickerScale(zoomLevel);
        applyZoom(flicker, controls);
    }

    @Override
    public void onZoomOut(FlickerView flicker, ZoomControls controls) {
        zoomLevel = getCalculator().stepScaleDown(zoomLevel);
        zoomSource.setFlickerScale(zoomLevel);
        applyZoom(flicker, controls);
    }

    /**
     * ZoomTanPresenter reads this value when it builds an overlay, so the overlay starts at the
     * last chosen scale.
     */
    float getZoomLevel() {
        return zoomLevel;
    }
}
