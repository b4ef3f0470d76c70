/*
 * Contract between TanLoadPresenter and the loading screen, through which the presenter reports
 * each reservation outcome by calling one of these methods from its result listener.
 */
package de.belbenia.smartphone.android.module.taninput.ui.loadtan;

import app.tan.network.model.ReservationResponse;

interface LoadTanView {

    void openSmsCodeScreen(final String benutzer, final String authMode, final String gvKennung, final ReservationResponse reservation);

    void showError(final String errorMessage);

    void openTanInputScreen(final String benutzer, final String authMode, final String gvKennung, final String sendButtonText, final ReservationResponse reservation);

}
