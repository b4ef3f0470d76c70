/*
 * Stand-in for CameraX's old alpha API (androidx.camera:camera-core is not served); see CameraX.
 * One camera frame handed to an analyzer.
 */
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy {

    /** The frame as a YUV_420_888 media image. */
    Image getImage();
}
