/*
 * Receives only the successful response body, without the call.
 */
package app.service.callback;

public interface SuccessCallback<R> {

  void onResult(R result);
}
