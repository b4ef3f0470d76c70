package de.evtavo.android.renlarix_module.ui.barcodescanner;

import android.media.Image;

import androidx.camera.core.r0;
import androidx.camera.core.y0;

import com.google.android.gms.tasks.e_2;
import com.google.android.gms.tasks.g_2;
import com.google.firebase.ml.vision.c.b;
import com.google.firebase.ml.vision.c.c;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs barcode detection on each camera frame and hands the found codes to onQrCodesDetected.
 */
public final class QrCodeAnalyzer implements r0.c {
    private final Function1<List<? extends com.google.firebase.ml.vision.c.a>, Unit> onQrCodesDetected;

    public QrCodeAnalyzer(Function1<? super List<? extends com.google.firebase.ml.vision.c.a>, Unit> onQrCodesDetected) {
        // This unchecked cast is harmless because the function only receives lists and never
        // returns one.
        this.onQrCodesDetected = (Function1<List<? extends com.google.firebase.ml.vision.c.a>, Unit>) (Function1) onQrCodesDetected;
    }

    // maps the rotation in degrees to the vision image's rotation index
    private final int degreesToRotation(int i) {
        if (i == 0) {
            return 0;
        }
        if (i == 90) {
            return 1;
        }
        if (i == 180) {
            return 2;
        }
        if (i == 270) {
            return 3;
        }
        // Only the four right angles are accepted; any other value, such as 45, throws.
        throw new IllegalArgumentException("Not supported");
    }

    /**
     * A fresh options object and detector are built for every frame.
     */
    @Override
    public void a(y0 image, int i) {
        c.a optionsBuilder = new c.a();
        optionsBuilder.b(256);
        c options = optionsBuilder.a();
        b detector = com.google.firebase.ml.vision.a.a().c(options);
        // Converted first, so an unsupported angle throws before the frame is read.
        int rotation = degreesToRotation(i);
        Image mediaImage = image.Z();
        com.google.firebase.ml.vision.e.a visionImage = com.google.firebase.ml.vision.e.a.a(mediaImage, rotation);
        g_2<List<com.google.firebase.ml.vision.c.a>> detection = detector.b(visionImage);
        detection.f(new e_2<List<com.google.firebase.ml.vision.c.a>>() {
            @Override
            public final void d(List<com.google.firebase.ml.vision.c.a> barcodes) {
                // The detected list is forwarded unchanged, without filtering.
                onQrCodesDetected.invoke(barcodes);
            }
        });
        // On failure only the error logger runs, and onQrCodesDetected is not called for that
        // frame.
        detection.d(QrCodeErrorLogger.INSTANCE);
    }
}
