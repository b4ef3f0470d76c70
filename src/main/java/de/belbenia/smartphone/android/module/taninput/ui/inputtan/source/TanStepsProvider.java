/*
 * Contract for building list models from a ReservationResponse; TanSourceBase implements it with a
 * single prompt item.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.ReservationResponse;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import java.util.List;

public interface TanStepsProvider {

  List<Model> toItems(ReservationResponse reservationResponse);

}
