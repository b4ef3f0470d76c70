/*
 * Adapts Retrofit's callback to ServiceCallback and sorts every outcome into either success or a
 * CallResult failure. An HTTP 2xx reply whose body reports isSuccessful goes to onSuccess. Any
 * other 2xx reply becomes FACHLICH, a non-2xx reply becomes KOMMUNIKATION and a thrown failure
 * becomes EXCEPTION. Where no server document exists, createErrorResult builds one, so failure
 * callbacks always receive non-null data.
 */
package app.service.callback;

import de.belbenia.smartphone.android.common.service.model.response.OrderDocument;
import de.belbenia.smartphone.android.common.service.model.response.ResponseHeader;
import de.belbenia.smartphone.android.common.service.model.response.ResponseParameter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallbackAdapter<R extends OrderDocument> implements Callback<R> {

  private ServiceCallback<R> callback;

  public CallbackAdapter(final ServiceCallback<R> callback) {
    this.callback = callback;
  }

  public CallbackAdapter(final SuccessCallback<R> successCallback, final ErrorCallback<R> errorCallback) {
    // Wraps the two single-purpose callbacks; the success path drops the Call and passes on only
    // the body.
    callback = new ServiceCallback<R>() {

      @Override
      public void onSuccess(final Call<R> call, final R responseBody) {
        successCallback.onResult(responseBody);
      }

      @Override
      public void onFailure(final Call<R> call, final CallResult callResult) {
        errorCallback.onError(call, callResult);
      }
    };
  }

  // Builds an error document carrying a single "FEHLER" parameter with the given message
  private CallResult createErrorResult(final CallResult.ErrorKind kind, final String resultCode, final String errorId, final String message) {
    ResponseParameter[] parms = {new ResponseParameter("FEHLER", message)};
    ResponseHeader header = new ResponseHeader(resultCode, errorId, parms);
    OrderDocument data = new OrderDocument(header);
    return new CallResult(kind, data);
  }

  @Override
  public void onResponse(final Call<R> call, final Response<R> response) {
    if (response.isSuccessful()) {
      R data = response.body();
      if (data != null && data.isSuccessful()) {
        callback.onSuccess(call, data);
      } else if (data != null) {
        CallResult callResult = new CallResult(CallResult.ErrorKind.FACHLICH, data);
        callback.onFailure(call, callResult);
      } else {
        CallResult callResult = createErrorResult(CallResult.ErrorKind.FACHLICH, "ERROR", "TECHNICAL_ERROR", "Fehler bei der Kommunikation mit dem Server.");
        callback.onFailure(call, callResult);
      }
    } else {
      CallResult callResult = createErrorResult(CallResult.ErrorKind.KOMMUNIKATION, "ERROR", "TECHNICAL_ERROR", "Fehler bei der Kommunikation mit dem Server.");
      callback.onFailure(call, callResult);
    }
  }

  @Override
  public void onFailure(final Call<R> call, final Throwable t) {
    // The message comes from the throwable and may be null, in which case the FEHLER parameter
    // carries null.
    CallResult callResult = createErrorResult(CallResult.ErrorKind.EXCEPTION, "ERROR", "TECHNICAL_ERROR", t.getLocalizedMessage());
    callback.onFailure(call, callResult);
  }
}
