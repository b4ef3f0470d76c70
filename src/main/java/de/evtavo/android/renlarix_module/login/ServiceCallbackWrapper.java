/*
 * Adapts a two-argument function to ErrorCallback. onError passes the call and its result straight
 * through, and the non-null check on the returned value throws if the function returns null
 * instead of Unit.
 */
package de.evtavo.android.renlarix_module.login;

import app.service.callback.CallResult;
import app.service.callback.ErrorCallback;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;

final class ServiceCallbackWrapper implements ErrorCallback {
    private final Function2 handler;

    ServiceCallbackWrapper(Function2 handler) {
        this.handler = handler;
    }

    @Override // app.service.callback.ErrorCallback
    public final void onError(Call call, CallResult callResult) {
        Intrinsics.checkNotNullExpressionValue(this.handler.invoke(call, callResult), "invoke(...)");
    }
}
