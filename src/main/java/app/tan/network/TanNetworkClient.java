/*
 * Sends the TAN reservation and execution requests through a Retrofit API built from the
 * TanConfig. Each asynchronous Retrofit outcome is turned into an onError or onSuccess call on the
 * caller's ApiCallback. The two reservation methods differ only in the endpoint used when the
 * selector is not "2fa": reserveTan posts to gcmTanReservieren and reserveTanWeb to
 * webgvtanreservieren. Both send "2fa" to reserviere2fa. Requests are enqueued, so results arrive
 * later through the callback rather than as return values.
 */
package app.tan.network;

import app.service.callback.CallResult;
import app.service.callback.CallbackAdapter;
import app.service.callback.ServiceCallback;
import app.tan.launch.TanConfig;
import app.tan.network.api.TanApiFactory;
import app.tan.network.model.ReservationResponse;
import app.tan.network.model.TanExecutionRequest;
import app.tan.network.model.TanExecutionResponse;
import app.tan.network.model.TanProcedureRequest;
import app.tan.network.model.TanReservationRequest;

import retrofit2.Call;

public class TanNetworkClient {
    /**
     * Built once in the constructor, and every request goes through this one proxy.
     */
    private TanApiFactory.TanApi api;

    /**
     * Caller-facing result interface: each adapter below forwards onFailure to onError and
     * onSuccess to onSuccess, dropping the Retrofit Call object.
     */
    public interface ApiCallback<E> {
        void onError(CallResult result);

        void onSuccess(E e);
    }

    /**
     * The config is read only here, so later changes to its URL, session or cookies do not reach
     * this client.
     */
    public TanNetworkClient(TanConfig tanConfig) {
        this.api = TanApiFactory.createApi(tanConfig.getBaseUrl(), tanConfig.getServerEndpoint(), tanConfig.getCookieManager());
    }

    /**
     * str2 selects the endpoint. When it is "2fa", only str is sent, wrapped with isDigitKarte
     * true. Any other value is sent as gvkennung with str as tanVerfahren. Example: ("X", "G1")
     * posts gvkennung "G1" and tanVerfahren "X" to gcmTanReservieren. A null str2 throws
     * NullPointerException before any request is made.
     */
    public void reserveTan(String str, String str2, final ApiCallback<ReservationResponse> apiCallback) {
        // the 2fa procedure is reserved through its own endpoint
        if (str2.equals("2fa")) {
            // The anonymous ServiceCallback is wrapped in a CallbackAdapter so that enqueue
            // accepts it; only the CallResult or the response object is passed on.
            this.api.reserve2fa(new TanProcedureRequest(str, true)).enqueue(new CallbackAdapter<>(new ServiceCallback<ReservationResponse>() {
                @Override
                public void onFailure(Call<ReservationResponse> call, CallResult result) {
                    apiCallback.onError(result);
                }

                @Override
                public void onSuccess(Call<ReservationResponse> call, ReservationResponse reservationResponse) {
                    apiCallback.onSuccess(reservationResponse);
                }
            }));
        } else {
            this.api.reserveGcmTan(new TanReservationRequest(str2, str)).enqueue(new CallbackAdapter<>(new ServiceCallback<ReservationResponse>() {
                @Override
                public void onFailure(Call<ReservationResponse> call, CallResult result) {
                    apiCallback.onError(result);
                }

                @Override
                public void onSuccess(Call<ReservationResponse> call, ReservationResponse reservationResponse) {
                    apiCallback.onSuccess(reservationResponse);
                }
            }));
        }
    }

    /**
     * Same argument handling and null behaviour as reserveTan; only the non-2fa endpoint differs.
     */
    public void reserveTanWeb(String str, String str2, final ApiCallback<ReservationResponse> apiCallback) {
        // the 2fa procedure is reserved through its own endpoint
        if (str2.equals("2fa")) {
            this.api.reserve2fa(new TanProcedureRequest(str, true)).enqueue(new CallbackAdapter<>(new ServiceCallback<ReservationResponse>() {
                @Override
                public void onFailure(Call<ReservationResponse> call, CallResult result) {
                    apiCallback.onError(result);
                }

                @Override
                public void onSuccess(Call<ReservationResponse> call, ReservationResponse reservationResponse) {
                    apiCallback.onSuccess(reservationResponse);
                }
            }));
        } else {
            this.api.reserveWebGvTan(new TanReservationRequest(str2, str)).enqueue(new CallbackAdapter<>(new ServiceCallback<ReservationResponse>() {
                @Override
                public void onFailure(Call<ReservationResponse> call, CallResult result) {
                    apiCallback.onError(result);
                }

                @Override
                public void onSuccess(Call<ReservationResponse> call, ReservationResponse reservationResponse) {
                    apiCallback.onSuccess(reservationResponse);
                }
            }));
        }
    }

    /**
     * Arguments must be given in the order reservation id, gvkennung, TAN, procedure code to match
     * TanExecutionRequest. Swapping the three strings would still compile but would send wrong
     * fields.
     */
    public void executeTan(String str, String str2, String str3, int i, final ApiCallback<TanExecutionResponse> apiCallback) {
        this.api.executeReservedTan(new TanExecutionRequest(str, str2, str3, i)).enqueue(new CallbackAdapter<>(new ServiceCallback<TanExecutionResponse>() {
            @Override
            public void onFailure(Call<TanExecutionResponse> call, CallResult result) {
                apiCallback.onError(result);
            }

            @Override
            public void onSuccess(Call<TanExecutionResponse> call, TanExecutionResponse tanExecutionResponse) {
                apiCallback.onSuccess(tanExecutionResponse);
            }
        }));
    }
}
