/*
 * Holds a list of hinted languages, a mode and an enabled flag, with equality and hashing based on
 * those values. Instances come only from the nested builder, which supplies an empty list, mode 1
 * and enabled false.
 */
package com.google.firebase.ml.vision.language;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Hinted languages and related options.
 */
public class LanguageHints {
    private final List<String> languages;
    private final int mode;
    private final boolean enabled;

    private LanguageHints(List<String> languages, int mode, boolean enabled) {
        // A null list throws NullPointerException with this message. Otherwise the reference is
        // stored as given, and getLanguages returns that same list.
        Preconditions.checkNotNull(languages, "Provided hinted languages can not be null");
        this.languages = languages;
        this.mode = mode;
        this.enabled = enabled;
    }

    public List<String> getLanguages() {
        return languages;
    }

    @Override
    public boolean equals(Object obj){
        if (obj == this)
            return true;
        if (!(obj instanceof LanguageHints))
            return false;

        final LanguageHints other = (LanguageHints) obj;
        // List.equals compares elements in order, so the same languages in a different order are
        // unequal. The three fields match those hashed in hashCode.
        return languages.equals(other.getLanguages())
                && mode == other.mode
                && enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(languages, mode, enabled);
    }

    public static class LanguageHintsBuilder {
        private List<String> languages = new ArrayList<>();
        private int mode = 1;
        private boolean enabled = false;
        public LanguageHints build(){
            return new LanguageHints(languages, mode, enabled);
        }
    }
}
