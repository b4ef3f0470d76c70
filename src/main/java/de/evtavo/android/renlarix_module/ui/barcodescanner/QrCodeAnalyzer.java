/*
 * Decodes QR codes from camera frames and reports them to a callback given at construction. For
 * each frame, analyze converts the rotation in degrees with degreesToRotation and wraps the
 * frame's media image. It then runs a newly built QR-only detector on it. The result list goes to
 * the callback, a failure goes to the shared QrCodeErrorLogger, and the detector is closed once
 * the task finishes either way. A rotation other than 0, 90, 180 or 270 throws before any
 * detection starts.
 */
package de.evtavo.android.renlarix_module.ui.barcodescanner;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.IOException;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class QrCodeAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Callback that receives the list of detected barcodes; invoked on each successful detection,
     * including when the list is empty.
     */
    private final Function1<List<? extends FirebaseVisionBarcode>, Unit> onQrCodesDetected;

    public QrCodeAnalyzer(Function1<? super List<? extends FirebaseVisionBarcode>, Unit> onQrCodesDetected) {
        // The double cast turns the contravariant parameter type into the field's invariant type;
        // this is unchecked but harmless, because the function is only ever invoked with a barcode
        // list.
        this.onQrCodesDetected = (Function1<List<? extends FirebaseVisionBarcode>, Unit>) (Function1) onQrCodesDetected;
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
        // Any other angle, for example 45, ends here, and the exception propagates out of analyze.
        throw new IllegalArgumentException("Not supported");
    }

    /**
     * Called once per frame with the frame's rotation in degrees; the detector options are rebuilt
     * on every call.
     */
    @Override
    public void analyze(ImageProxy image, int i) {
        FirebaseVisionBarcodeDetectorOptions.Builder optionsBuilder = new FirebaseVisionBarcodeDetectorOptions.Builder();
        optionsBuilder.setBarcodeFormats(FirebaseVisionBarcode.FORMAT_QR_CODE);
        FirebaseVisionBarcodeDetectorOptions options = optionsBuilder.build();
        int rotation = degreesToRotation(i);
        Image mediaImage = image.getImage();
        FirebaseVisionImage visionImage = FirebaseVisionImage.fromMediaImage(mediaImage, rotation);
        // A fresh detector is created per frame and owned by this call alone, which is why the
        // completion listener below can close it without affecting other frames.
        final FirebaseVisionBarcodeDetector detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
        // Detection runs asynchronously, so analyze returns before any listener fires.
        Task<List<FirebaseVisionBarcode>> detection = detector.detectInImage(visionImage);
        detection.addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionBarcode>>() {
            @Override
            public final void onSuccess(List<FirebaseVisionBarcode> barcodes) {
                onQrCodesDetected.invoke(barcodes);
            }
        });
        detection.addOnFailureListener(QrCodeErrorLogger.INSTANCE);
        // The completion listener runs after either the success or the failure listener, so the
        // per-frame detector is always released.
        detection.addOnCompleteListener(new OnCompleteListener<List<FirebaseVisionBarcode>>() {
            @Override
            public final void onComplete(Task<List<FirebaseVisionBarcode>> task) {
                try {
                    detector.close();
                } catch (IOException e) {
                    // The detector is not used again, so a failed close is ignored.
                }
            }
        });
    }
}
