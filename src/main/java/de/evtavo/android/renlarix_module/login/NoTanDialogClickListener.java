/*
 * Button handler for the no-TAN dialog that calls the callback with null, so the caller gets no
 * auth mode when the user confirms.
 */
package de.evtavo.android.renlarix_module.login;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function1;

final class NoTanDialogClickListener implements DialogInterface.OnClickListener {
    final Function1 callback;

    NoTanDialogClickListener(String message, Function1 callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.callback.invoke(null);
    }
}
