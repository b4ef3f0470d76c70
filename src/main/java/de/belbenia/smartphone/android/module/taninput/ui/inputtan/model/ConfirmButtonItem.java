package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

/**
 * The TAN entry row: the confirm button's label and the TAN to pre-fill, which may be null.
 */
public class ConfirmButtonItem implements Model {

    private final String buttonText;
    private final String tan;

    public ConfirmButtonItem(String buttonText, String tan) {
        this.buttonText = buttonText;
        this.tan = tan;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getTanValue() {
        return tan;
    }
}
