/*
 * Adapts a network execution result for a TanClient.ResultListener. Errors become a resolved
 * message plus the status code from the call result; successes pass through unchanged. execute
 * starts the request with this object as its own callback, and TanClient creates a new instance
 * for each execution.
 */
package app.tan.request;

import app.payment.error.ErrorMessageResolver;
import app.service.callback.CallResult;
import app.tan.network.TanNetworkClient;
import app.tan.network.model.TanExecutionResponse;
import app.tan.request.model.TanRequest;

class ReservationCallback implements TanNetworkClient.ApiCallback<TanExecutionResponse> {
    private final TanClient.ResultListener<TanExecutionResponse> listener;
    private final ErrorMessageResolver resolver;

    ReservationCallback(ErrorMessageResolver errorMessageResolver, TanClient.ResultListener<TanExecutionResponse> listener2) {
        this.resolver = errorMessageResolver;
        this.listener = listener2;
    }

    @Override
    public void onError(CallResult result) {
        // The German text is the fallback handed to the resolver. result.getData() is dereferenced
        // for the status code, so a result without data makes this throw.
        this.listener.onError(this.resolver.resolveMessage(result, "Die Daten stehen aktuell leider nicht zur Verf\u00fcgung."), result.getData().getStatusCode());
    }

    @Override
    public void onSuccess(TanExecutionResponse response) {
        this.listener.onSuccess(response);
    }

    void execute(TanRequest tanRequest, TanNetworkClient tanNetworkClient) {
        // The TanRequest getters are mapped in the positional order expected by
        // TanNetworkClient.executeTan.
        tanNetworkClient.executeTan(tanRequest.getReservationId(), tanRequest.getGvkennung(), tanRequest.getTan(), tanRequest.getTanVerfahren(), this);
    }
}
