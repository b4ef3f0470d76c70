/*
 * Wraps one float score threshold with value-based equality and hashing. The nested builder
 * creates instances with the default of 0.5.
 */
package com.google.firebase.ml.vision.threshold;

import com.google.android.gms.common.internal.Objects;

/**
 * Score threshold settings.
 */
public class ScoreThreshold {
    private final float threshold;

    private ScoreThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean equals(Object obj){
        if (obj == this)
            return true;
        if (!(obj instanceof ScoreThreshold))
            return false;

        final ScoreThreshold other = (ScoreThreshold) obj;
        // Compares with primitive ==, so two separate instances that both hold NaN are unequal.
        return threshold == other.threshold;
    }

    @Override
    public int hashCode() {
        // The float is boxed to Float for hashing.
        return Objects.hashCode(threshold);
    }

    public static class ScoreThresholdBuilder {
        private float threshold = 0.5f;
        public ScoreThreshold build(){
            return new ScoreThreshold(threshold);
        }
    }
}
