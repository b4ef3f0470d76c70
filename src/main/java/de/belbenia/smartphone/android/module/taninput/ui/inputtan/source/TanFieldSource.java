/*
 * Flattens a GvDataList into list models. The list headline comes first, then each section's
 * headline followed by one row per key/value pair. Headlines and pairs with the hint key become
 * TanMessage text rows, and all other pairs become LabelEntry rows. Null data, null headlines and
 * null lists are skipped, so the result may be empty but is never null.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.GvDataList;
import app.tan.network.model.GvDataSection;
import app.tan.network.model.KeyValuePair;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.LabelEntry;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMessage;

import java.util.LinkedList;
import java.util.List;

public class TanFieldSource implements ZoomConfigSource {

  private static void addGvData(GvDataSection section, List<Model> list) {
    addHeadline(section.getUeberschrift(), list);
    // A section with no pairs still contributes its headline if it has one.
    if (section.getGvDatenKeyValuePairs() != null) {
      for (KeyValuePair valuePair: section.getGvDatenKeyValuePairs()) {
        // hint entries are shown as a plain text row instead of a key/value row
        if ("Feld-Hinweis".equals(valuePair.getKey())) {
          list.add(new TanMessage(valuePair.getValue()));
        } else {
          list.add(new LabelEntry(valuePair.getKey(), valuePair.getValue()));
        }
      }
    }
  }

  /**
   * A null headline adds no row, so sections without a title leave no blank line.
   */
  private static void addHeadline(String headline, List<Model> list) {
    if (headline != null) {
      list.add(new TanMessage(headline));
    }
  }

  @Override
  public List<Model> toItems(GvDataList gvData) {
    LinkedList<Model> items = new LinkedList<>();
    if (gvData != null) {
      addHeadline(gvData.getUeberschrift(), items);
      if (gvData.getGvDatenListe() != null) {
        for (GvDataSection section: gvData.getGvDatenListe()) {
          addGvData(section, items);
        }
      }
    }
    return items;
  }
}
