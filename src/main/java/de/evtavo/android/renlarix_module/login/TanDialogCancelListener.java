/*
 * Cancel handler for the TAN method dialog that reports null to the callback, the same value the
 * no-TAN dialog's button sends.
 */
package de.evtavo.android.renlarix_module.login;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function1;

import java.util.List;

final class TanDialogCancelListener implements DialogInterface.OnCancelListener {
    final Function1 callback;

    TanDialogCancelListener(Function1 callback, String message, List authModes) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.invoke(null);
    }
}
