/*
 * Holds the text of one message, set in the constructor and read through getValue.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

/**
 * Text of a message.
 */
public class TanMessage implements Model {

    private String value;

    public TanMessage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
