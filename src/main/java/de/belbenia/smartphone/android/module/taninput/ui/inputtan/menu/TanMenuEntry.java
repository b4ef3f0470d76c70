/*
 * Wraps one TanMode for the menu: it adds the mode as an item in group 0 with the mode's item id,
 * order and title, and tests the mode against an item id or another mode.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.menu;

import android.view.Menu;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;

class TanMenuEntry {

    private final TanMode mode;

    TanMenuEntry(TanMode mode) {
        this.mode = mode;
    }

    void addTo(Menu menu) {
        menu.add(0, mode.getItemId(), mode.getOrder(), mode.getTitle());
    }

    boolean matchesId(int id) {
        return id == mode.getItemId();
    }

    TanMode getMode() {
        return mode;
    }

    boolean matchesMode(TanMode other) {
        return mode.equals(other);
    }
}
