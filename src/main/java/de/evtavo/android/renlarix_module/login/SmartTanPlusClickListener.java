/*
 * Dialog button handler that passes AuthMode.SMART_TAN_PLUS to the stored callback on every click,
 * whatever the button index.
 */
package de.evtavo.android.renlarix_module.login;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function1;

import java.util.List;

final class SmartTanPlusClickListener implements DialogInterface.OnClickListener {
    final Function1 callback;

    SmartTanPlusClickListener(Function1 callback, String message, List authModes) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.callback.invoke(AuthMode.SMART_TAN_PLUS);
    }
}
