/*
 * Stand-in for CameraX's old alpha API (androidx.camera:camera-core is not served); see CameraX.
 * The camera is a device: while it runs, this use case reads the image file named by the system
 * property "camera.frame.file" (any format javax.imageio reads, e.g. PNG) and hands it to the
 * analyzer as one YUV_420_888 frame every FRAME_INTERVAL_MS, on the configured handler, with
 * rotation 0. Without the property or with an unreadable file the camera delivers no frames.
 */
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Reads one still image at each start, turns it into a YUV_420_888 frame that carries the
 * picture's luminance with neutral chroma, and hands it to the analyzer on the config's handler
 * every 100 ms until stop, where the library analyzes frames that come from the device's camera.
 */
public class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }

    /** The name of the setting that names the frame file. */
    public static final String FRAME_FILE_PROPERTY = "camera.frame.file";

    private static final long FRAME_INTERVAL_MS = 100;
    private static final String TAG = "CameraX";

    private final Handler handler;
    private Analyzer analyzer;
    private boolean running;
    private Frame frame;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (analyzer != null) {
                final FrameImage image = new FrameImage(frame, SystemClock.elapsedRealtimeNanos());
                analyzer.analyze(new ImageProxy() {
                    @Override
                    public Image getImage() {
                        return image;
                    }
                }, 0);
            }
            if (running) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public ImageAnalysis(ImageAnalysisConfig config) {
        this.handler = config.getCallbackHandler();
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    void start() {
        frame = readFrame(System.getProperty(FRAME_FILE_PROPERTY));
        if (frame == null) {
            return;
        }
        running = true;
        handler.post(deliver);
    }

    @Override
    void stop() {
        running = false;
        handler.removeCallbacks(deliver);
    }

    private static Frame readFrame(String path) {
        if (path == null) {
            Log.w(TAG, "No frame file set (" + FRAME_FILE_PROPERTY + "), the camera delivers nothing");
            return null;
        }
        BufferedImage picture;
        try {
            picture = ImageIO.read(new File(path));
        } catch (IOException e) {
            Log.w(TAG, "Cannot read the frame file " + path, e);
            return null;
        }
        if (picture == null) {
            Log.w(TAG, "The frame file " + path + " is no image");
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                // BT.601 luma
                luminance[y * width + x] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
            }
        }
        return new Frame(width, height, luminance);
    }

    /** One picture: its luminance, one byte a pixel, row by row. */
    private static final class Frame {
        final int width;
        final int height;
        final byte[] luminance;

        Frame(int width, int height, byte[] luminance) {
            this.width = width;
            this.height = height;
            this.luminance = luminance;
        }
    }

    /** A YUV_420_888 image of a frame: its luminance as the Y plane, neutral chroma. */
    private static final class FrameImage extends Image {
        private final Frame frame;
        private final long timestamp;
        private final Plane[] planes;

        FrameImage(Frame frame, long timestamp) {
            this.frame = frame;
            this.timestamp = timestamp;
            int chromaWidth = (frame.width + 1) / 2;
            byte[] chroma = new byte[chromaWidth * ((frame.height + 1) / 2)];
            Arrays.fill(chroma, (byte) 128);
            this.planes = new Plane[] {
                    new FramePlane(frame.luminance, frame.width),
                    new FramePlane(chroma, chromaWidth),
                    new FramePlane(chroma, chromaWidth)
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return frame.width;
        }

        @Override
        public int getHeight() {
            return frame.height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * Does nothing, so the frame stays readable after close, whereas android.media.Image
         * releases its buffers on close and throws IllegalStateException when its planes are used
         * afterwards.
         */
        @Override
        public void close() {
        }
    }

    private static final class FramePlane extends Image.Plane {
        private final byte[] data;
        private final int rowStride;

        FramePlane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data).asReadOnlyBuffer();
        }
    }
}
