/*
 * Implements TanMessageSource by always returning a new empty list, so no other TAN procedures are
 * offered for any challenge.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.TanChallenge;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

import java.util.LinkedList;
import java.util.List;

public class TanMessageHelper implements TanMessageSource {

  @Override
  public List<TanMode> getTanTypes(TanChallenge challenge) {
    return new LinkedList<TanMode>();
  }
}
