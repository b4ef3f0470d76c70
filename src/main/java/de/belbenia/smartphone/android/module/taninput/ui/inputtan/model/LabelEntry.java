/*
 * Pairs a key string with a value string. Both are fixed at construction and read through getters.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

/**
 * Simple key-value pair.
 */
public class LabelEntry implements Model {

    private final String key;
    private final String value;

    public LabelEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
