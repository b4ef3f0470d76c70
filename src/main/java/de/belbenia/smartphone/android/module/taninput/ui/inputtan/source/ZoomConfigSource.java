/*
 * Contract for building list models from a GvDataList; TanFieldSource implements it with headline
 * and key/value rows.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import app.tan.network.model.GvDataList;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;

import java.util.List;

public interface ZoomConfigSource {

  List<Model> toItems(GvDataList gvData);

}
