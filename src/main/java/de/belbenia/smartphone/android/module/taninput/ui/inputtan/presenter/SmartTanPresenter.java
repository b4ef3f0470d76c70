/*
 * Presenter chosen when the client's isSecureGo check passes: the TAN comes in through a
 * TanReceiver and is not typed from a challenge. attachView stores the view and registers the
 * receiver. onTanReceived then writes the TAN into the view and finishes with it, and reset clears
 * the receiver. The create methods return fixed source types, and mode changes are ignored.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter;

import android.content.Context;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.InputTanPresenter;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanFieldSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanMessageHelper;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanMessageSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanOverlayHelper;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanOverlaySource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanSourceBase;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.TanStepsProvider;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.source.ZoomConfigSource;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification.TanReceiver;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

class SmartTanPresenter implements TanInputPresenter, TanReceiver.TanListener {
    private InputTanPresenter tanView;
    private Context context;
    private TanReceiver tanController;

    SmartTanPresenter(Context context, String userName) {
        this.context = context;
        // The receiver gets this presenter as its TanListener, so delivered TANs arrive in
        // onTanReceived.
        this.tanController = new TanReceiver(context, this, userName);
    }

    @Override
    public TanStepsProvider createTanValue() {
        return new TanSourceBase(context);
    }

    @Override
    public void onModeChanged(TanMode tanMode) {
        // not supported
    }

    @Override
    public int getTanLength() {
        // The length is fixed at eight because this presenter ignores mode changes.
        return 8;
    }

    @Override
    public void attachView(InputTanPresenter view) {
        this.tanView = view;
        // The receiver is registered only after tanView is set, so a TAN it delivers has a view to
        // be written to.
        this.tanController.register();
    }

    @Override
    public ZoomConfigSource createZoomConfig() {
        return new TanFieldSource();
    }

    @Override
    public TanOverlaySource createOverlay() {
        return new TanOverlayHelper();
    }

    @Override
    public void onTanReceived(String tan) {
        // The view first shows the TAN and is then finished with the same string.
        tanView.setTan(tan);
        tanView.finishWithTan(tan);
    }

    @Override
    public TanMessageSource createMessage() {
        return new TanMessageHelper();
    }

    @Override
    public void reset() {
        tanController.clear();
    }
}
