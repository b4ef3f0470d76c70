/*
 * A single shared failure listener that logs barcode detection exceptions under the QrCodeAnalyzer
 * tag; analyze attaches INSTANCE to every detection task.
 */
package de.evtavo.android.renlarix_module.ui.barcodescanner;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

final class QrCodeErrorLogger implements OnFailureListener {
    public static final QrCodeErrorLogger INSTANCE = new QrCodeErrorLogger();

    QrCodeErrorLogger() {
    }

    @Override
    public final void onFailure(Exception exception) {
        Log.e("QrCodeAnalyzer", "something went wrong", exception);
    }
}
