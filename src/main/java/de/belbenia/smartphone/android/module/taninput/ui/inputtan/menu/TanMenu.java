/*
 * Builds an Android options menu from TanMode values. The constructor creates one entry per enum
 * constant. populate clears the menu and adds, for each requested mode, the entries whose mode
 * equals it. findMode maps a selected item id back to its mode.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.menu;

import android.view.Menu;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

import java.util.LinkedList;
import java.util.List;

public class TanMenu {
    private List<TanMenuEntry> entries = new LinkedList<TanMenuEntry>();

    public TanMenu() {
        for (TanMode mode : TanMode.values()) {
            entries.add(new TanMenuEntry(mode));
        }
    }

    private void addMatching(Menu menu, TanMode mode) {
        for (TanMenuEntry entry : entries) {
            // A mode listed twice in the requested list is added to the menu twice.
            if (entry.matchesMode(mode)) {
                entry.addTo(menu);
            }
        }
    }

    public TanMode findMode(int id) {
        for (TanMenuEntry entry : entries) {
            if (entry.matchesId(id)) {
                return entry.getMode();
            }
        }
        // Null when no entry has that id, for example an item id that does not come from this
        // menu.
        return null;
    }

    public void populate(Menu menu, List<TanMode> modes) {
        menu.clear();
        // A null list leaves the menu empty, because it was already cleared.
        if (modes == null) return;

        for (TanMode mode : modes) {
            addMatching(menu, mode);
        }
    }
}
