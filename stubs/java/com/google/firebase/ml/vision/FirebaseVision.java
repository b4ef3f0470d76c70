/*
 * Stand-in for Firebase ML vision (com.google.firebase:firebase-ml-vision is not served): the entry
 * point that hands out the barcode detector, which decodes with ZXing (com.google.zxing:core).
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;

public class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionBarcodeDetector getVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        return new FirebaseVisionBarcodeDetector(options);
    }
}
