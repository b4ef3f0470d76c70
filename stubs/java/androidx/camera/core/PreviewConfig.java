/*
 * Stand-in for CameraX's old alpha API (androidx.camera:camera-core is not served); see CameraX.
 * The preview settings. The stand-in camera has one lens and the frame file's own size, so the
 * values are kept but change nothing.
 */
package androidx.camera.core;

import android.util.Rational;

public final class PreviewConfig {
    private final CameraX.LensFacing lensFacing;
    private final Rational targetAspectRatio;

    private PreviewConfig(CameraX.LensFacing lensFacing, Rational targetAspectRatio) {
        this.lensFacing = lensFacing;
        this.targetAspectRatio = targetAspectRatio;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private Rational targetAspectRatio;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.targetAspectRatio = aspectRatio;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(lensFacing, targetAspectRatio);
        }
    }
}
