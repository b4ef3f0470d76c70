/*
 * Receives the failed call and its categorised CallResult.
 */
package app.service.callback;

import retrofit2.Call;

public interface ErrorCallback<R> {

  void onError(Call<R> call, CallResult callResult);
}
