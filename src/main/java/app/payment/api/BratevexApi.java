package app.payment.api;

import bratevex.model.Document;
import bratevex.model.ExistingBratevex;
import bratevex.model.Bratevex;
import bratevex.model.BratevexOrder;
import bratevex.model.BratevexProduct;
import bratevex.model.OrderConfirmation;
import bratevex.model.Payment;
import bratevex.model.ProductOrderDetails;
import bratevex.model.RestoreConfirmationV3;
import bratevex.model.RestoreBratevexRequestV3;
import bratevex.model.SignedTokenForCards;
import bratevex.model.SignedTokenForClientId;
import bratevex.model.TerminateCardRequest;
import bratevex.model.Transaction;
import bratevex.model.UpdateVerificationRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * API for handling bratevex information.
 */
public interface BratevexApi {
    /**
     * Loads list of girocards that can be restored.
     * @return view details of restorable girocards
     */
    @GET("gcmobile/v1/restorable_girocards")
    Single<List<Bratevex>> getRestorableGirocards();

    /**
     * Initiate restoring bratevex.
     * @param restoreBratevexRequest restore request
     * @return transaction details needed for the confirmation
     */
    @POST("gcmobile/v3/restorable_girocards/restore")
    @Headers( "Content-Type:application/json" )
    Single<Transaction> restoreBratevex(@Body RestoreBratevexRequestV3 restoreBratevexRequest);

    /**
     * Confirm restoring bratevex.
     * @param transactionId from the initiate request
     * @return confirmation details
     */
    @PUT("gcmobile/v3/restorable_girocards/restore/{transactionID}/confirm")
    Single<List<RestoreConfirmationV3>> confirmRestore(
            @Path("transactionID") String transactionId);

    /**
     * Loads existing list of girocards.
     * @return view details of existing girocards
     */
    @GET("gcmobile/v1/existing_girocards")
    Single<List<ExistingBratevex>> getExistingGirocards();

    /**
     * Get payments of the given bratevex
     * @param cardId ID of the bratevex
     * @param from begin of time range
     * @param until end of time range
     * @param numberOfTransactions number of transactions
     * @return payments of the given bratevex
     */
    @GET("gcmobile/v2/bratevex/payments")
    Single<List<Payment>> getPayments(
            @Query("cardId") String cardId,
            @Query("from") String from,
            @Query("until") String until,
            @Query("numberOfTransactions") String numberOfTransactions);

    /**
     * Get product details for the given product and account.
     *
     * @param productId id of the product
     * @param accountNumber of the account
     * @param iban of the account
     * @return product order details
     */
    @GET("gcmobile/v1/product")
    Single<ProductOrderDetails> getProduct(
            @Query("productId") String productId,
            @Query("accountNumber") String accountNumber,
            @Query("iban") String iban);

    /**
     * Sends order details for the bratevex product to generate the order.
     * @param bratevexOrder bratevex details
     * @return order transaction details
     */
    @POST("gcmobile/v2/product/order")
    @Headers( "Content-Type:application/json" )
    Single<Transaction> orderBratevexProduct(@Body BratevexOrder bratevexOrder);

    /**
     * Confirms order for bratevex.
     * @param transactionId for the order
     * @return confirmation details
     */
    @PUT("gcmobile/v2/product/order/{transactionID}/confirm")
    Single<OrderConfirmation> confirmBratevexOrder(
            @Path("transactionID") String transactionId);

    /**
     * Sends update verification request for an existing bratevex.
     * @param updateVerificationRequest update verification details
     * @return completable
     */
    @POST("gcmobile/v1/bratevex/verification/update")
    @Headers( "Content-Type:application/json" )
    Completable updateVerification(@Body UpdateVerificationRequest updateVerificationRequest);

    /**
     * Loads signed token for client id
     * @return signed token
     */
    @GET("gcmobile/v1/signedToken/clientId/{clientId}")
    Single<SignedTokenForClientId> getSignedTokenForClient(@Path("clientId") String id);

    /**
     * Loads signed token for cards
     * @return signed token
     */
    @GET("gcmobile/v1/signedToken/cards/{clientId}")
    Single<SignedTokenForCards> getSignedTokenForCards(@Path("clientId") String id);

    /**
     * Loads bratevex products for client.
     * @return bratevex products
     */
    @GET("gcmobile/v1/bratevex_products")
    Single<List<BratevexProduct>> getBratevexProducts();

    /**
     * Sends terminate request for an existing bratevex.
     * @param terminateCardRequest card to terminate
     * @return transaction details needed for the confirmation
     */
    @POST("gcmobile/v1/bratevex/terminate")
    @Headers( "Content-Type:application/json" )
    Single<Transaction> terminateBratevex(@Body TerminateCardRequest terminateCardRequest);

    /**
     * Confirm termination for bratevex.
     * @param transactionId for the order
     * @return completable
     */
    @PUT("gcmobile/v1/bratevex/terminate/{transactionID}/confirm")
    Completable confirmTermination(@Path("transactionID") String transactionId);

    /**
     * Loads a document.
     * @param documentId to load
     * @param accountNumber the account number
     * @return Document
     */
    @GET("gcmobile/v1/document/{documentId}")
    Single<Document> getDocument(@Path("documentId") String documentId,
                                 @Query("accountNumber") String accountNumber);
}
