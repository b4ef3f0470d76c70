/*
 * Declares the Retrofit endpoints for payment profiles, client registrations, card registration
 * and transaction dialogues, each returning an RxJava Single or Completable whose HTTP request
 * runs when it is subscribed to. Profile creation and profile lookup carry a signedToken header
 * that the caller passes in; the other four calls send no such header. The JSON content type is
 * declared only on the endpoints that send a body.
 */
package app.payment.cardregistration.api;

import payment.model.AppPaymentProfile;
import payment.model.AppPaymentRegistration;
import payment.model.AppPaymentResult;
import payment.model.CardRegistrationRequest;
import payment.model.CardRegistrationResponse;

import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface CardRegistrationApi {

    @POST("payment/v1/profile")
    @Headers( "Content-Type:application/json" )
    Single<AppPaymentProfile> createProfile(
            @Body AppPaymentProfile appPaymentProfile,
            @Header("signedToken") String token);

    /**
     * The clientId goes into the URL path, so Retrofit URL-encodes it; a null clientId makes the
     * call fail, because Retrofit rejects null path values.
     */
    @GET("payment/v1/profiles/{clientId}")
    Single<List<AppPaymentProfile>> getProfiles(
            @Path("clientId") String clientId,
            @Header("signedToken") String token);

    @PUT("payment/v1/registration/{clientId}")
    @Headers( "Content-Type:application/json" )
    Completable updateRegistration(
            @Path("clientId") String clientId,
            @Body AppPaymentRegistration request);

    @POST("payment/v1/card/registration")
    @Headers( "Content-Type:application/json" )
    Single<CardRegistrationResponse> registerCard(@Body CardRegistrationRequest request);

    @GET("payment/v1/transaction/{transactionId}")
    Single<TransactionDetails> getTransactionDetails(@Path("transactionId") String transactionId);

    @PUT("payment/v1/transactionDialogueResponse")
    @Headers( "Content-Type:application/json" )
    Completable sendTransactionDialogueResponse(@Body AppPaymentResult appPaymentResult);
}
