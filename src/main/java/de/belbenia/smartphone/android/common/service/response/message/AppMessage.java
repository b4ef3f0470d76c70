package de.belbenia.smartphone.android.common.service.response.message;

import java.io.Serializable;

/**
 * A message of a service answer: its category (FEHLER, HINWEIS, INFO) and its text.
 */
public class AppMessage implements Serializable {
    private static final long serialVersionUID = 1;
    private String kategorie;
    private String text;

    public AppMessage(String kategorie, String text) {
        this.kategorie = kategorie;
        this.text = text;
    }

    public String getKategorie() {
        return this.kategorie;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.kategorie + ": " + this.text;
    }
}
