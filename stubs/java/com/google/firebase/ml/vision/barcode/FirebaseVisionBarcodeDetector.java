/*
 * Stand-in for Firebase ML vision (firebase-ml-vision is not served): finds the barcodes of an image
 * with ZXing. An image without a readable code gives an empty list, as the real detector does.
 */
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class FirebaseVisionBarcodeDetector implements Closeable {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        int formats = options.getBarcodeFormats();
        if (formats != FirebaseVisionBarcode.FORMAT_ALL_FORMATS) {
            EnumSet<BarcodeFormat> possible = EnumSet.noneOf(BarcodeFormat.class);
            for (int bit = 0; bit < FirebaseVisionBarcode.ZXING_FORMATS.length; bit++) {
                if ((formats & (1 << bit)) != 0) {
                    possible.add(FirebaseVisionBarcode.ZXING_FORMATS[bit]);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image.getLuminanceSource()));
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(bitmap, hints);
            for (Result result : results) {
                barcodes.add(new FirebaseVisionBarcode(result));
            }
        } catch (NotFoundException e) {
            // no code in this image
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(barcodes);
    }

    /** ZXing holds no native resources, so there is nothing to release. */
    @Override
    public void close() throws IOException {
    }
}
