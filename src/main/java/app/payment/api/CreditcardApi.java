package app.payment.api;

import bratevex.model.Creditcard;
import bratevex.model.CreditcardOrder;
import bratevex.model.CreditcardUpdate;
import bratevex.model.OrderConfirmation;
import bratevex.model.TerminateCardRequest;
import bratevex.model.Transaction;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * API for handling credit card information.
 */
public interface CreditcardApi {
    /**
     * Loads creditcards for client.
     * @return creditcards
     */
    @GET("kkmobile/v2/creditcards")
    Single<List<Creditcard>> getCreditcards();

    /**
     * Loads updated creditcard information for selected creditcards.
     * @param creditcards to update information for
     * @return id of card and updated information
     */
    @POST("kkmobile/v1/creditcard/refresh")
    @Headers( "Content-Type:application/json" )
    Single<List<CreditcardUpdate>> refreshCards(@Body List<Creditcard> creditcards);

    /**
     * Terminates creditcard
     * @param terminateCardRequest card to terminate
     * @return completable
     */
    @POST("kkmobile/v1/creditcard/terminate")
    @Headers( "Content-Type:application/json" )
    Completable terminateCard(@Body TerminateCardRequest terminateCardRequest);

    /**
     * Sends order details for the card to generate the order.
     * @param creditcardOrder creditcard details
     * @return order transaction details
     */
    @POST("kkmobile/v2/product/order")
    @Headers( "Content-Type:application/json" )
    Single<Transaction> orderProduct(@Body CreditcardOrder creditcardOrder);
    /**
     * Confirms order for credit card.
     * @param transactionId for the order
     * @return confirmation details
     */
    @PUT("kkmobile/v2/product/order/{transactionID}/confirm")
    Single<OrderConfirmation> confirmOrder(
            @Path("transactionID") String transactionId);
}
