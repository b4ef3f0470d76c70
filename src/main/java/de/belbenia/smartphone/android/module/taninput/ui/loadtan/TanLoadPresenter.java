/*
 * Chooses between two TAN reservation requests for the given auth mode and routes the outcome to a
 * LoadTanView. loadTan asks the TanClient whether the mode is mTAN. If it is, the presenter
 * reserves through reserveTan and leads to the SMS code screen; otherwise it reserves through
 * reserveTanWeb and leads to the TAN input screen. Errors from either request go to showError.
 */
package de.belbenia.smartphone.android.module.taninput.ui.loadtan;

import android.content.Context;

import app.tan.launch.TanConfig;
import app.tan.network.model.ReservationResponse;
import app.tan.request.TanClient;

public class TanLoadPresenter {

    private final LoadTanView view;
    /**
     * Built in the constructor from the passed context and config, so each presenter owns its own
     * client.
     */
    private TanClient tanRepository;

    public TanLoadPresenter(Context context, final LoadTanView view, final TanConfig tanConfig) {
        this.view = view;
        tanRepository = new TanClient(context, tanConfig);
    }

    public void loadTan(final String benutzer, final String authMode, final String gvKennung, final String sendButtonText) {
        if (this.tanRepository.isMtanActive(authMode)) {
            fetchTan(benutzer, authMode, gvKennung);
        } else {
            fetchTanWithPin(benutzer, authMode, gvKennung, sendButtonText);
        }
    }

    private void fetchTan(final String benutzer, final String authMode, final String gvKennung) {

        this.tanRepository.reserveTan(authMode, gvKennung, new TanClient.ResultListener<ReservationResponse>() {
            @Override
            public void onError(final String errorMessage, final int errorCode) {
                view.showError(errorMessage);
            }

            @Override
            public void onSuccess(final ReservationResponse result) {
                view.openSmsCodeScreen(benutzer, authMode, gvKennung, result);
            }
        });

    }

    /**
     * sendButtonText is not sent with the request and is only carried through to
     * openTanInputScreen.
     */
    private void fetchTanWithPin(final String benutzer, final String authMode, final String gvKennung, final String sendButtonText) {

        this.tanRepository.reserveTanWeb(authMode, gvKennung, new TanClient.ResultListener<ReservationResponse>() {
            @Override
            public void onError(final String errorMessage, final int errorCode) {
                view.showError(errorMessage);
            }

            @Override
            public void onSuccess(final ReservationResponse result) {
                view.openTanInputScreen(benutzer, authMode, gvKennung, sendButtonText, result);
            }
        });

    }
}
