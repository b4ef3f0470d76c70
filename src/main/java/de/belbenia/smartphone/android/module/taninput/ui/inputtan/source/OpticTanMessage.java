/*
 * Computes which other TAN procedures to offer, based on the current input mode given at
 * construction and on which challenge variants the TanChallenge reports as valid. Manual is
 * offered only from optic or photo mode. Optic or photo is added only when that challenge is valid
 * and differs from the current mode.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.TanChallenge;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

import java.util.LinkedList;
import java.util.List;

public class OpticTanMessage implements TanMessageSource {

  /**
   * This is the mode the user is in now; it is the request model's TanMode, a different enum from
   * the UI TanMode values returned.
   */
  private app.tan.request.model.TanMode inputMode;

  public OpticTanMessage(app.tan.request.model.TanMode tanMode) {
    this.inputMode = tanMode;
  }

  private static void addManual(List<TanMode> items) {
    items.add(TanMode.SMARTTANPLUS_MANUEL);
  }

  private static void addOptic(List<TanMode> items) {
    items.add(TanMode.SMARTTANPLUS_OPTIC);
  }

  private static void addPhoto(List<TanMode> items) {
    items.add(TanMode.SMARTTANPLUS_PHOTO);
  }

  // lists the procedures the user may switch to from the current input mode
  @Override
  public List<TanMode> getTanTypes(TanChallenge challenge) {
    LinkedList<TanMode> items = new LinkedList<TanMode>();

    // Example: in optic mode with a valid photo challenge the result is [manual, photo]; without
    // it, the result is just [manual].
    if (app.tan.request.model.TanMode.OPTIC.equals(inputMode)) {
      addManual(items);
      if (challenge.hasValidPhotoChallenge()) {
        addPhoto(items);
      }
    } else if (app.tan.request.model.TanMode.PHOTO.equals(inputMode)) {
      addManual(items);
      if (challenge.hasValidFlickerChallenge()) {
        addOptic(items);
      }
    } else if (app.tan.request.model.TanMode.MANUELL.equals(inputMode)) {
      // In manual mode the list is empty when neither challenge is valid, and any other or null
      // mode also yields an empty list.
      if (challenge.hasValidFlickerChallenge()) {
        addOptic(items);
      }
      if (challenge.hasValidPhotoChallenge()) {
        addPhoto(items);
      }
    }
    return items;
  }
}
