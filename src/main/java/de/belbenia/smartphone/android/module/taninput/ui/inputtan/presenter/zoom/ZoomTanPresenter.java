/*
 * Presenter chosen when the client's isSecureGo check fails. It keeps the current mode read from
 * the TanClient and maps menu selections onto the client's TanMode. It passes that mode and both
 * zoom controllers into the sources it creates. Both controllers share the same client, and each
 * reads its starting level from the client when the presenter is constructed.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter.zoom;

import android.content.Context;

import app.tan.request.TanClient;
import app.tan.request.model.TanMode;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.InputTanPresenter;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.OpticTanMessage;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.PhotoTanOverlay;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanFieldSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanMessageSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanOverlaySource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanStepBuilder;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanStepsProvider;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.ZoomConfigSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter.TanInputPresenter;

public class ZoomTanPresenter implements TanInputPresenter {
    private InputTanPresenter tanView;
    private Context context;
    private TanClient zoomSource;
    /**
     * This field holds the client-side TanMode from app.tan.request.model, not the menu enum of
     * the same name. That enum is written out with its full package name below.
     */
    private TanMode mode;
    private PhotoZoomController photoZoomController;
    private ManualZoomController zoomController;

    public ZoomTanPresenter(Context context, TanClient zoomSource) {
        this.context = context;
        this.zoomSource = zoomSource;
        // The starting mode is read from the client, which is also where onModeChanged writes any
        // new mode.
        this.mode = zoomSource.getSmartTanMode();
        photoZoomController = new PhotoZoomController(zoomSource);
        zoomController = new ManualZoomController(zoomSource);
    }

    @Override
    public TanStepsProvider createTanValue() {
        return new TanStepBuilder(context, mode);
    }

    @Override
    public void onModeChanged(de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode selected) {
        // Each menu mode maps to one client mode. A null or unmatched selection keeps the previous
        // mode, but that mode is still written back and the views are still refreshed.
        if (de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode.SMARTTANPLUS_MANUEL.equals(selected)) {
            mode = TanMode.MANUELL;
        }
        if (de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode.SMARTTANPLUS_OPTIC.equals(selected)) {
            mode = TanMode.OPTIC;
        }
        if (de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode.SMARTTANPLUS_PHOTO.equals(selected)) {
            mode = TanMode.PHOTO;
        }
        zoomSource.setSmartTanMode(mode);
        // tanView is used here, so attachView must have been called before any mode change.
        tanView.refreshViews();
    }

    @Override
    public void attachView(InputTanPresenter view) {
        tanView = view;
    }

    @Override
    public int getTanLength() {
        // The length follows the current mode's getAgreeid value, so it can differ after
        // onModeChanged.
        return mode.getAgreeid();
    }

    @Override
    public ZoomConfigSource createZoomConfig() {
        return new TanFieldSource();
    }

    @Override
    public TanOverlaySource createOverlay() {
        // A new overlay is built on each call from the current mode and from the current level and
        // listener of both controllers, so it reflects earlier zoom steps and mode changes.
        return new PhotoTanOverlay(context, mode, zoomController.getZoomLevel(), photoZoomController.getZoomLevel(), zoomController, photoZoomController);
    }

    @Override
    public TanMessageSource createMessage() {
        return new OpticTanMessage(mode);
    }

    /**
     * Nothing is registered by this presenter, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }
}
