/*
 * Declares the four POST endpoints of the TAN service as a Retrofit interface and builds an
 * implementation through ServiceBuilder from a base URL, secure session and cookie manager. Each
 * endpoint sends its request object as the body and returns a Call that the caller must execute or
 * enqueue.
 */
package app.tan.network.api;

import app.payment.session.SecureSession;
import app.service.builder.ServiceBuilder;
import app.tan.network.model.ReservationResponse;
import app.tan.network.model.TanExecutionRequest;
import app.tan.network.model.TanExecutionResponse;
import app.tan.network.model.TanProcedureRequest;
import app.tan.network.model.TanReservationRequest;

import java.net.CookieManager;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class TanApiFactory {

    /**
     * The paths are relative, so Retrofit resolves them against the base URL passed to createApi.
     */
    public interface TanApi {
        @POST("json/auth/gcmTanReservieren")
        Call<ReservationResponse> reserveGcmTan(@Body TanReservationRequest tanReservationRequest);

        @POST("json/auth/webgvtanreservieren")
        Call<ReservationResponse> reserveWebGvTan(@Body TanReservationRequest tanReservationRequest);

        /**
         * Submits the TAN for an operation that was reserved earlier through one of the
         * reservation endpoints.
         */
        @POST("json/auth/reserviertenGVAusfuehren")
        Call<TanExecutionResponse> executeReservedTan(@Body TanExecutionRequest tanExecutionRequest);

        @POST("json/auth/reserviere2fa")
        Call<ReservationResponse> reserve2fa(@Body TanProcedureRequest tanProcedureRequest);
    }

    public static TanApi createApi(String str, SecureSession secureSession, CookieManager cookieManager) {
        return (TanApi) ServiceBuilder.create(TanApi.class, str, secureSession, cookieManager).build();
    }
}
