/*
 * Holds the width, height, rotation and format of an image frame as immutable values that are read
 * through getters. Instances come only from the nested builder, whose setters check each value
 * with Preconditions.checkArgument and return the builder so calls can be chained.
 */
package com.google.firebase.ml.vision.frame;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Metadata for describing the vision image frame.
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;
    private final int format;

    private FrameMetadata(int width, int height, int rotation, int format) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public static class FrameMetadataBuilder {
        private int width;
        private int height;
        private int rotation;
        private int format;

        /**
         * Performs no checks of its own, so any field whose setter was never called is passed on
         * as its default of 0.
         */
        public FrameMetadata build() {
            return new FrameMetadata(width, height, rotation, format);
        }

        public FrameMetadataBuilder setFormat(int format) {
            // Accepts only these two format constants; any other value makes checkArgument throw
            // IllegalArgumentException before the field changes.
            Preconditions.checkArgument(format == 842094169 || format == 17);
            this.format = format;
            return this;
        }
        public FrameMetadataBuilder setHeight(int height) {
            // Zero or a negative height throws IllegalArgumentException with this message.
            Preconditions.checkArgument(height > 0, "Image buffer height should be positive.");
            this.height = height;
            return this;
        }
        public FrameMetadataBuilder setRotation(int rotation) {
            // Accepts only the four values 0 to 3. For example, passing 4 throws and leaves the
            // previous rotation in place.
            Preconditions.checkArgument(rotation == 0 ||
                    rotation == 1 ||
                    rotation == 2 ||
                    rotation == 3);
            this.rotation = rotation;
            return this;
        }

        public FrameMetadataBuilder setWidth(int width) {
            Preconditions.checkArgument(width > 0, "Image buffer width should be positive.");
            this.width = width;
            return this;
        }
    }
}
