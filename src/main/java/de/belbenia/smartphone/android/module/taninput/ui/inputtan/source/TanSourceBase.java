/*
 * Turns a ReservationResponse into a single TanValue headline item that holds the prompt for the
 * user. buildPrompt prefers the challenge's full text. When that is missing, it falls back to a
 * resource string formatted with the receiver and the time.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import android.content.Context;

import app.resources2.StringResources;
import app.tan.network.model.ReservationResponse;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanValue;

import java.util.LinkedList;
import java.util.List;

public class TanSourceBase implements TanStepsProvider {

  private Context context;

  public TanSourceBase(Context context) {
    this.context = context;
  }

  private String buildPrompt(ReservationResponse reservationResponse) {
    String gesamtText = reservationResponse.getChallenge().getGesamtText();
    // Both null and empty text trigger the fallback. The response and its challenge are
    // dereferenced without checks, so both must be non-null.
    if (gesamtText == null || gesamtText.isEmpty()) {
      return context.getString(StringResources.tan_input_securego_prompt,
                               reservationResponse.getChallenge().getStrReceiver(), reservationResponse.getChallenge().getUhrzeit());
    }
    return gesamtText;
  }

  @Override
  public List<Model> toItems(ReservationResponse reservationResponse) {
    List<Model> items = new LinkedList<Model>();
    String prompt = buildPrompt(reservationResponse);
    items.add(new TanValue(prompt));
    return items;
  }

}
