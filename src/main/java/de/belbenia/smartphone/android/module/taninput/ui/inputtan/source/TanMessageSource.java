/*
 * Contract for listing the TAN procedures to offer for a challenge; OpticTanMessage and
 * TanMessageHelper implement it.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.TanChallenge;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

import java.util.List;

public interface TanMessageSource {

  List<TanMode> getTanTypes(TanChallenge gvType);

}
