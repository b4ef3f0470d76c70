/*
 * Runs object detection on one image frame through a lazily created pipeline and turns each
 * detected object into an i_2 entry holding an integer box, an optional tracking id, a confidence,
 * a label and a category number. start() builds the pipeline once from the options and then calls
 * c() on it, l() calls start() itself when no pipeline exists yet, and stop() calls d() only on a
 * pipeline that was created. A frame is taken either from the a() value of the unwrapped object or
 * from its byte buffer, which is submitted through k_2 as NV21. A null unwrapped frame, a null
 * result, a false b() or a nonpositive count A() each return an empty array.
 */
package com.google.firebase.ml.vision.objects;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.firebase_ml.aa;
import com.google.android.gms.internal.firebase_ml.c7;
import com.google.android.gms.internal.firebase_ml.gj;
import com.google.android.gms.internal.firebase_ml.hb;
import com.google.android.gms.internal.firebase_ml.k9;
import com.google.android.gms.internal.firebase_ml.kj;
import com.google.android.gms.internal.firebase_ml.qc;
import com.google.android.gms.internal.firebase_ml.rc;
import com.google.android.gms.internal.firebase_ml.sb;
import com.google.android.gms.internal.firebase_ml.tb;
import com.google.android.gms.internal.firebase_ml.zc;
import com.google.android.libraries.vision.visionkit.pipeline.a0;
import com.google.android.libraries.vision.visionkit.pipeline.k_2;
import com.google.android.libraries.vision.visionkit.pipeline.m0;
import com.google.android.libraries.vision.visionkit.pipeline.y;
import com.google.firebase.ml.vision.objects.b.b;
import com.google.firebase.ml.vision.objects.b.i_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class ObjectDetectorImpl extends com.google.firebase.ml.vision.objects.b.a.a_2 {

    /**
     * Read only in start(). Field e chooses between the two configuration paths, f is passed to
     * both, and g decides whether k9.b(context) is tried.
     */
    private final b options;
    private final Context context;

    ObjectDetectorImpl(Context context, b options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Null until start() runs, then created once per instance. stop() does not clear it, so a
     * later start() reuses the same object.
     */
    private y pipeline = null;

    @Override
    public final i_2[] l(com.google.android.gms.dynamic.a imageWrapper, gj frameMetadata) {
        if (pipeline == null) {
            // start() was not called yet.
            start();
        }

        // Make sure valid image is provided.
        f.a.a.b.i.b imageFrame =
                (f.a.a.b.i.b) com.google.android.gms.dynamic.b.z0(imageWrapper);
        if (imageFrame == null) {
            Log.w(TAG, "Input image frame is null");
            return new i_2[0];
        }

        // Starts from qc.d() rather than null, so a frame with neither a() nor b() reaches the
        // result check with this value.
        qc<m0> result = qc.d();

        if (imageFrame.a() != null) {
            // Converts elapsed milliseconds to microseconds, for example 5000 ms becomes
            // 5,000,000. The buffer path does not read the clock but multiplies frameMetadata.h by
            // 1000.
            long timestamp = SystemClock.elapsedRealtime() * 1000;

            result = pipeline.e(timestamp, imageFrame.a(),
                    kj.a(frameMetadata.i));
        } else if (imageFrame.b() != null) {
            // Build an NV21 frame from the byte buffer.
            ByteBuffer buffer = imageFrame.b();
            k_2 frameBuilder = new k_2();
            // ByteBuffer.array() needs an accessible backing array: a direct buffer throws
            // UnsupportedOperationException and a read-only one throws ReadOnlyBufferException.
            // The whole array is passed, regardless of the buffer's position or array offset.
            frameBuilder.d(buffer.array());
            frameBuilder.a(kj.a(frameMetadata.i));
            frameBuilder.b(new c7(frameMetadata.e, frameMetadata.f));
            frameBuilder.e(frameMetadata.h * 1000L);
            // Always marked NV21, whatever format the frame metadata carries.
            frameBuilder.c(zc.NV21);
            result = pipeline.f(frameBuilder.f());
        } else {
            Log.w(TAG, "Input image frame is invalid.");
        }

        // Checks if object detection was successful.
        if (result == null || !result.b()) {
            return new i_2[0];
        }

        // Parse the result in the list of results
        tb frameResult = result.a().B();

        // Check if any object is detected, if not, return empty list.
        if (frameResult.A() <= 0) {
            return new i_2[0];
        }

        // When g() returns null, boxes are left in the coordinates the pipeline reported.
        Matrix matrix = frameMetadata.g();

        List<i_2> detections = new ArrayList<>();
        // Convert each detected object into a result entry.
        for (sb proto : frameResult.z()) {
            aa pbBB = proto.C();
            rc.d(pbBB, "Bounding box should not be null for detected object");
            // Right is B()+A() and bottom is C()+z(). For example, B=10, C=20, A=30 and z=40 give
            // RectF(10, 20, 40, 60).
            RectF objBB = new RectF(
                    pbBB.B(), pbBB.C(),
                    pbBB.B() + pbBB.A(),
                    pbBB.C() + pbBB.z());

            if (matrix != null) {
                // mapRect transforms the rectangle in place and keeps the axis-aligned bounds of
                // the mapped corners.
                matrix.mapRect(objBB);
            }

            // The casts truncate toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
            int[] boundingBox = new int[]{
                    (int) objBB.left, (int) objBB.top,
                    (int) objBB.right, (int) objBB.bottom
            };

            Integer trackingId = null;
            // Left null unless proto.A() is true.
            if (proto.A()) {
                trackingId = (int) proto.B();
            }

            // Obtain the first classification result if available.
            Float confidence = null;
            String label = "";
            // Only the first of the D() classifications is used. With none, the label stays empty
            // and falls to category 0.
            if (proto.D() > 0) {
                confidence = proto.z(0).A();
                label = proto.z(0).z();
            }

            // Map the label to a category; 0 means no known category.
            int category;
            switch (label) {
                case "/g/11g0srqwrg":
                    category = 1;
                    break;
                case "/g/11g0srrsqr":
                    category = 2;
                    break;
                case "/m/02wbm":
                    category = 3;
                    break;
                case "/g/11fhycwtxg":
                    category = 4;
                    break;
                case "/m/05s2s":
                    category = 5;
                    break;
                default:
                    category = 0;
            }

            // Category 0 also replaces a real but unlisted label and clears its confidence.
            if (category == 0) {
                // Objects without a known category get no confidence and a fixed label.
                confidence = null;
                label = "/m/0bl9f";
            }

            detections.add(
                    new i_2(
                            boundingBox, trackingId, confidence, label, category));
        }
        // The entries keep the order in which frameResult.z() lists the objects.
        return detections.toArray(new i_2[0]);
    }

    @Override
    public final void start() {
        if (pipeline == null) {
            // Starts from k9.a. When g is set, an IOException from k9.b is logged and the default
            // is kept.
            hb objectDetectorOptions = k9.a;
            if (options.g) {
                try {
                    objectDetectorOptions = k9.b(context);
                } catch (IOException e) {
                    Log.e(
                            TAG,
                            "Failed to get ClassifierClientOptions: ",
                            e);
                }
            }
            // The value 2 selects k9.d with k9.g. Any other value selects k9.e, which also
            // receives the expiration constant, with k9.h.
            if (options.e == 2) {
                a0 config = k9.g(
                        k9.d(context, options.f, objectDetectorOptions));

                pipeline = createPipeline(config);
            } else {
                a0 config = k9.h(
                        k9.e(
                                context,
                                options.f,
                                objectDetectorOptions,
                                METADATA_EXPIRATION_IN_MILLIS));

                pipeline = createPipeline(config);
            }
        }
        // Called on every start(), including when the pipeline already existed.
        pipeline.c();
    }

    @Override
    public final void stop() {
        // Does nothing if start() never ran. The pipeline is kept, not discarded.
        if (pipeline != null) {
            pipeline.d();
        }
    }

    private static y createPipeline(a0 config) {
        return new y(config, "mlkitcommonpipeline");
    }

    private static final String TAG = "ObjectDetectorImpl";

    /**
     * 300,000 ms is five minutes. It is used only on the non-2 path in start().
     */
    private static final long METADATA_EXPIRATION_IN_MILLIS = 300000L;
}
