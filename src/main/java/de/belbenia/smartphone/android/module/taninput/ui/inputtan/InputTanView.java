/*
 * Operations the presenter drives on its screen: list and menu content, progress and dialogs, and
 * the three exits of cancelling, returning a result or relaunching with a TAN.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

import java.util.List;

public interface InputTanView {
    void returnWithTan(String tan);

    void cancel();

    void returnWithResult(String tan, String gvKennung);

    void showCancelDialog(int message);

    void showErrorDialog(String error);

    void showProgress(String message);

    void showItems(List<Model> items);

    void hideProgress();

    void showMenuItems(List<TanMode> items);
}
