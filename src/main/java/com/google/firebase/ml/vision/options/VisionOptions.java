/*
 * Holds a maximum result count, a mode and a tracking flag, with equality and hashing based on
 * those three values. Instances come only from the nested builder, which supplies 10, 1 and false.
 */
package com.google.firebase.ml.vision.options;

import com.google.android.gms.common.internal.Objects;

/**
 * Type holder containing common vision options.
 */
public class VisionOptions {
    private final int maxResults;
    private final int mode;
    private final boolean tracking;

    // Builds a default instance when the class is loaded; the result is discarded.
    static {
        new VisionOptionsBuilder().build();
    }

    private VisionOptions(int maxResults, int mode, boolean tracking){
        this.maxResults = maxResults;
        this.mode = mode;
        this.tracking = tracking;
    }

    @Override
    public boolean equals(Object obj){
        if (obj == this)
            return true;
        if (!(obj instanceof VisionOptions))
            return false;

        final VisionOptions other = (VisionOptions) obj;
        // These are the same three fields passed to Objects.hashCode, so equal instances hash
        // alike.
        return maxResults == other.maxResults
                && mode == other.mode
                && tracking == other.tracking;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(maxResults, mode, tracking);
    }

    public static class VisionOptionsBuilder {
        /**
         * These defaults are what the static initializer's instance receives, since the builder
         * has no setters.
         */
        private int maxResults = 10;
        private int mode = 1;
        private boolean tracking = false;
        public VisionOptions build(){
            return new VisionOptions(maxResults, mode, tracking);
        }
    }
}
