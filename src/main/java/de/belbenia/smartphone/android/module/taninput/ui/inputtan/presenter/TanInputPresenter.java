/*
 * Contract between the TAN input view and its presenter. attachView hands over the view. The
 * presenter then supplies the expected TAN length and the sources for steps, zoom config, overlay
 * and message, and it receives mode changes and reset requests. TanPresenterFactory returns either
 * SmartTanPresenter or ZoomTanPresenter.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.InputTanPresenter;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanMessageSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanOverlaySource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanStepsProvider;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.ZoomConfigSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

public interface TanInputPresenter {
    TanStepsProvider createTanValue();

    void attachView(InputTanPresenter view);

    void onModeChanged(TanMode tanMode);

    int getTanLength();

    ZoomConfigSource createZoomConfig();

    TanOverlaySource createOverlay();

    TanMessageSource createMessage();

    void reset();
}
