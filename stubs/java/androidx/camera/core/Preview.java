/*
 * Stand-in for CameraX's old alpha API (androidx.camera:camera-core is not served); see CameraX.
 * The preview: when the camera starts it hands its listener a fresh surface texture, as the real
 * one does. The stand-in draws nothing into it.
 */
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class Preview extends UseCase {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }

    private final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    void start() {
        if (listener != null) {
            listener.onUpdated(new PreviewOutput(new SurfaceTexture(0)));
        }
    }

    @Override
    void stop() {
    }
}
