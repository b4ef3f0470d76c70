/*
 * Stand-in for Firebase ML vision (firebase-ml-vision is not served): an image to look for codes
 * in. It keeps the luminance (the Y plane of a YUV_420_888 media image) for ZXing; codes are found
 * in any orientation, so the rotation is not needed.
 */
package com.google.firebase.ml.vision.common;

import android.graphics.ImageFormat;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.nio.ByteBuffer;

public class FirebaseVisionImage {
    private final LuminanceSource luminanceSource;

    private FirebaseVisionImage(LuminanceSource luminanceSource) {
        this.luminanceSource = luminanceSource;
    }

    public static FirebaseVisionImage fromMediaImage(Image image, int rotation) {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Only YUV_420_888 images are supported");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                luminance[y * width + x] = buffer.get(y * rowStride + x * pixelStride);
            }
        }
        return new FirebaseVisionImage(
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false));
    }

    /** The stand-in's hand-over to ZXing. */
    public LuminanceSource getLuminanceSource() {
        return luminanceSource;
    }
}
