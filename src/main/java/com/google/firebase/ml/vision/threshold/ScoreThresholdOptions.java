/*
 * Holds a float score threshold together with an enabled flag, with value-based equality and
 * hashing. The nested builder creates instances with threshold 0.5 and enabled false.
 */
package com.google.firebase.ml.vision.threshold;

import com.google.android.gms.common.internal.Objects;

/**
 * Score threshold settings.
 */
public class ScoreThresholdOptions {
    private final float threshold;

    private final boolean enabled;

    private ScoreThresholdOptions(float threshold, boolean enabled) {
        this.threshold = threshold;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object obj){
        if (obj == this)
            return true;
        if (!(obj instanceof ScoreThresholdOptions))
            return false;

        final ScoreThresholdOptions other = (ScoreThresholdOptions) obj;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f. This matches
        // the boxed Float hashing in hashCode.
        return Float.compare(threshold, other.threshold) == 0 && enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(threshold, enabled);
    }

    public static class ScoreThresholdOptionsBuilder {
        /**
         * The builder has no setters, so every instance gets these two values.
         */
        private float threshold = 0.5f;
        private boolean enabled = false;
        public ScoreThresholdOptions build(){
            return new ScoreThresholdOptions(threshold, enabled);
        }
    }
}
