/*
 * Lists the selectable TAN modes for the menu, each with a menu item id, a menu order and a
 * display title.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

public enum TanMode {

    SMARTTANPLUS_MANUEL(1111, 3, "Manuell"),
    SMARTTANPLUS_OPTIC(2222, 2, "Optisch"),
    /**
     * With Android's order-sorted menus these values show Photo first, then Optisch, then Manuell.
     */
    SMARTTANPLUS_PHOTO(3333, 1, "Photo");

    private final int itemid;
    private final int order;
    private final String title;

    TanMode(int itemid, int order, String title) {
        this.itemid = itemid;
        this.order = order;
        this.title = title;
    }

    public int getItemId() {
        return itemid;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }
}
