/*
 * Full callback that pairs the call with either its body or its failure.
 */
package app.service.callback;

import retrofit2.Call;

public interface ServiceCallback<R> {

  void onSuccess(Call<R> call, R responseBody);

  void onFailure(Call<R> call, CallResult callResult);
}
