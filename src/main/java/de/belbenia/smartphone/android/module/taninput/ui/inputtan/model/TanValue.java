/*
 * Holds one TAN string, set in the constructor and read through getValue.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

public class TanValue implements Model {

    private String value;

    public TanValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
