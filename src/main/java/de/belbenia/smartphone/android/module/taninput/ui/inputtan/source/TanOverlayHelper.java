/*
 * Implements TanOverlaySource by always returning a new empty list, so no challenge display items
 * are added for any challenge.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.TanChallenge;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import java.util.LinkedList;
import java.util.List;

public class TanOverlayHelper implements TanOverlaySource {

  @Override
  public List<Model> getItems(TanChallenge challenge) {
    return new LinkedList<Model>();
  }
}
