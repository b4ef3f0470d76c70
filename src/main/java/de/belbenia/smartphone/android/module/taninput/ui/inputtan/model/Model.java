package de.belbenia.smartphone.android.module.taninput.ui.inputtan.model;

/**
 * Marker interface for the TAN input models.
 */
public interface Model {
}
