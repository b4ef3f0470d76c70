/*
 * Stand-in for CameraX's old alpha API (androidx.camera:camera-core is not served); see CameraX.
 * The analysis settings: the handler the analyzer runs on, by default the main thread's.
 */
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

public final class ImageAnalysisConfig {
    private final Handler callbackHandler;

    private ImageAnalysisConfig(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    Handler getCallbackHandler() {
        return callbackHandler;
    }

    public static final class Builder {
        private Handler callbackHandler;

        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig(
                    callbackHandler != null ? callbackHandler : new Handler(Looper.getMainLooper()));
        }
    }
}
