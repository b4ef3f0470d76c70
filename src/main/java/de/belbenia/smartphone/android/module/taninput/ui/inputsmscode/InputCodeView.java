/*
 * Callbacks the presenter uses to drive the TAN input screen: showing data, description and
 * progress, opening dialogs, and finishing with or without a result.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputsmscode;

import app.tan.network.model.KeyValuePair;

import java.util.List;

 public interface InputCodeView {
    void showGvData(final String ueberschrift, final List<KeyValuePair> gvDaten);
    void showDescription(final String description);
    void cancel();
    void finishWithResult(final String input, final String gvKennung);
    void showCancelDialog(final int message);
    void showErrorDialog(final String message);
    void showProgress(final String message);
    void hideProgress();
 }
