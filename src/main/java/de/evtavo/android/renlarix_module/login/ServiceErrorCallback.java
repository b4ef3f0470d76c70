/*
 * Adapts a two-argument function to ErrorCallback. onError forwards the call and its result
 * unchanged, and the Intrinsics check throws if the function's return value is null.
 */
package de.evtavo.android.renlarix_module.login;

import app.service.callback.CallResult;
import app.service.callback.ErrorCallback;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;

final class ServiceErrorCallback implements ErrorCallback {
    private final Function2 handler;

    ServiceErrorCallback(Function2 handler) {
        this.handler = handler;
    }

    @Override // app.service.callback.ErrorCallback
    public final void onError(Call call, CallResult callResult) {
        Intrinsics.checkNotNullExpressionValue(this.handler.invoke(call, callResult), "invoke(...)");
    }
}
