/*
 * Contract for turning a TanChallenge into list models that display it; PhotoTanOverlay and
 * TanOverlayHelper implement it.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.TanChallenge;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import java.util.List;

public interface TanOverlaySource {

  List<Model> getItems(TanChallenge reservationResponse);

}
