/*
 * Builds the list items that show the challenge for the current input mode. The choice is a
 * ZoomConfig for the flicker view, a DetailZoomConfig for the photo, or a labelled start code row
 * for manual entry. getItems handles a null challenge first, then picks exactly one of these by
 * mode and validity. Each item gets the matching cell size and zoom listener stored at
 * construction, and ConfirmItem, ErrorItem and HeaderItem render the resulting models.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import android.content.Context;

import app.resources2.StringResources;
import app.tan.network.model.TanChallenge;
import app.tan.request.model.TanMode;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.DetailZoomConfig;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.DetailZoomConfig.DetailZoomListener;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.LabelEntry;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.ZoomConfig;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.ZoomConfig.ZoomListener;

import java.util.LinkedList;
import java.util.List;

public class PhotoTanOverlay implements TanOverlaySource {

  private Context context;
  private TanMode inputMode;
  /**
   * Width goes to the flicker item and height to the photo item; both are only passed along.
   */
  private float cellWidth;
  private float cellHeight;
  private ZoomListener opticCallback;
  private DetailZoomListener photoCallback;

  public PhotoTanOverlay(Context context, TanMode inputMode, float cellWidth, float cellHeight,
                         ZoomListener opticCallback, DetailZoomListener photoCallback) {
    this.context = context;
    this.inputMode = inputMode;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.opticCallback = opticCallback;
    this.photoCallback = photoCallback;
  }

  private void addOptic(TanChallenge challenge, List<Model> items) {
    items.add(new ZoomConfig(challenge, cellWidth, opticCallback));
  }

  private void addPhoto(TanChallenge challenge, List<Model> items) {
    items.add(new DetailZoomConfig(challenge, cellHeight, photoCallback));
  }

  private void addManual(TanChallenge challenge, List<Model> items) {
    // The label text comes from string resources and the value is the challenge's start code as
    // returned.
    items.add(new LabelEntry(context.getString(StringResources.tan_input_manual_startcode), challenge.getStartCode()));
  }

  @Override
  public List<Model> getItems(TanChallenge challenge) {
    LinkedList<Model> items = new LinkedList<>();
    // A null challenge yields an empty list instead of a manual row, since there is no start code
    // to show.
    if (challenge == null) {
      return items;
    } else if (TanMode.OPTIC.equals(inputMode) && challenge.hasValidFlickerChallenge()) {
      addOptic(challenge, items);
    } else if (TanMode.PHOTO.equals(inputMode) && challenge.hasValidPhotoChallenge()) {
      addPhoto(challenge, items);
    } else {
      addManual(challenge, items);
    }
    return items;
  }
}
