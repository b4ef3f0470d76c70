/*
 * Runs the card order flow for credit cards and BrateVex cards: loading product details,
 * submitting an order, confirming it by transaction id, and fetching the Firebase messaging token.
 * Each remote call is a CardRepository Maybe whose observer is registered with the inherited
 * subscription holder, so detachView can dispose it before dropping the view. Results go back
 * through OrderDetailsView as product details with a price warning, order success with the
 * transaction id and session auth data, or completion with card and token ids. The current order
 * is kept in TaldeLiaManager as JSON, written by saveTransactionId and read back by
 * findStoredOrder.
 */
package de.evtavo.android.renlarix_module.ui.ordering.presenter;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.CardDetails;
import de.evtavo.android.renlarix_module.ui.model.CardTokenIds;
import de.evtavo.android.renlarix_module.ui.model.CreditCard;
import de.evtavo.android.renlarix_module.ui.model.OrderConfirmation;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.ui.model.CardDetails2;
import de.evtavo.android.renlarix_module.util.ErrorHandler;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import app.session.Session;
import app.session.SessionHolder;
import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.renlarix.payment.CreditCardRequest;
import app.renlarix.payment.BrateVexRequest;

public class OrderDetailsPresenter extends DisposableHolder  {

    private static final String TAG = "f";

    private OrderDetailsView view;
    private final CardRepository orderApi;
    private final TaldeLiaManager orderStore;
    /**
     * Session whose data supplies the auth values shown after a successful order.
     */
    private Session appSettings;

    /**
     * Takes the view up front; attachView can replace it later, and the defaults come from the
     * SessionHolder singleton.
     */
    public OrderDetailsPresenter(OrderDetailsView view) {
        this(view, new CardRepository(SessionHolder.getInstance()), new TaldeLiaManager(), SessionHolder.getInstance());
    }

    public OrderDetailsPresenter(OrderDetailsView view, CardRepository orderApi, TaldeLiaManager orderStore, Session appSettings) {
        this.view = view;
        this.orderApi = orderApi;
        this.orderStore = orderStore;
        this.appSettings = appSettings;
    }

    public void attachView(OrderDetailsView view) {
        this.view = view;
    }

    /**
     * Shows progress, sends the credit card confirmation and keeps the transaction id in the
     * observer so it reaches showOrderCompleted.
     */
    public void confirmCreditCardOrder(String transactionId) {

        if (view != null)view.showProgress();
        io.reactivex.Maybe<CardTokenIds> restAPICall = orderApi.confirmCreditcardOrder(transactionId);

        OrderConfirmObserver observer = new OrderConfirmObserver(transactionId);
        restAPICall.subscribe(observer);
        this.setSubscription(observer);

        SupportLogger.log("OrderDetailsPresenter: creditcard order confirm has been transmitted with transactionID: " + transactionId);

    }

    /**
     * Same as the credit card confirmation but against the BrateVex endpoint; both use
     * OrderConfirmObserver.
     */
    public void confirmBrateVexOrder(String transactionId) {

        if (view != null)view.showProgress();
        io.reactivex.Maybe<CardTokenIds> restAPICall = orderApi.confirmBratevexOrder(transactionId);

        OrderConfirmObserver observer = new OrderConfirmObserver(transactionId);
        restAPICall.subscribe(observer);
        this.setSubscription(observer);

        SupportLogger.log("OrderDetailsPresenter: bratevex order confirm has been transmitted with transactionID: " + transactionId);

    }

    public void detachView() {
        this.clearSubscription();
        this.view = null;
    }


    /**
     * Parses a display price by removing the euro sign, turning the decimal comma into a point and
     * trimming. For example, "1,50 €" becomes 1.5, which is above zero and shows the chargeable
     * warning. Null, empty or the text "null" leave the price at 0, so no warning appears, and
     * "0,00 €" also gives none.
     */
    public void warnIfChargeable(String priceStr) {
        double price = 0.0;
        if (priceStr != null && !priceStr.equals("") && !priceStr.equals("null")) {
            price = Double.valueOf(priceStr.replace("€", "").replace(",", ".").trim());
        }
        if (price > 0) {
            view.showWarning(StringResourceIds.chargeable_order);
        }
    }

    /**
     * Called once the messaging token has been stored; it is not called when fetching fails.
     */
    public interface TokenCallback {
        void onTokenReady();
    }

    /**
     * Requests the Firebase instance id token asynchronously. On success it stores the token as
     * the cloud id, tells CpApplicationController about the push change and runs the callback. On
     * failure it shows an error, logs and stores an empty cloud id. Progress is hidden after
     * either branch if a view is attached.
     */
    public void fetchTokenAndSave(AppPreferences prefs, TokenCallback callback) {
        view.showProgress();

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult().getToken();
                prefs.setCloudId(token);
                SupportLogger.log("OrderDetailsPresenter: FCMToken (cloudId) received: " + token);

                CpApplicationController.getInstance().notifyCpClientPushNotificationChange();
                // The callback runs even if the view has been detached in the meantime.
                callback.onTokenReady();

            } else {
                if (view != null) view.showError(StringResourceIds.error_order_cloudID, false);
                SupportLogger.log("OrderDetailsPresenter: No FCMToken (cloudId) received");
                prefs.setCloudId("");
            }
            if (view != null) view.hideProgress();
        });
    }

    /**
     * Parses the stored current order with Gson and returns it only when its transaction id equals
     * the given one; otherwise it returns null.
     */
    public PaymentCard findStoredOrder(String transactionId) {
        String orderStr = orderStore.loadCurrentOrder();
        PaymentCard order = new com.google.gson.GsonBuilder().create().fromJson(orderStr, PaymentCard.class);
        if (!order.getTransactionId().equals(transactionId)) {
            return null;
        } else {
            return order;
        }
    }

    /**
     * Requests product details using the order's product id, account number and IBAN.
     */
    public void loadProductDetails(PaymentCard order) {
        view.showProgress();
        io.reactivex.Maybe<CardDetails2> restAPICall = orderApi.getProductDetails(order.getProductId(), order.getAccountNumber(), order.getIban());

        ProductObserver observer = new ProductObserver();
        restAPICall.subscribe(observer);
        this.setSubscription(observer);

        SupportLogger.log("OrderDetailsPresenter: product details have been loaded");
    }

    private class ProductObserver extends io.reactivex.observers.DisposableMaybeObserver<CardDetails2> {

        @Override
        public void onSuccess(CardDetails2 product) {

            // View calls are skipped after detach, but the log below runs either way.
            if (view != null) {
                view.hideProgress();

                view.showProduct(product);

                String priceStr = product.getPricing();

                // Any price above zero shows the chargeable warning.
                warnIfChargeable(priceStr);
            }

            SupportLogger.log("OrderDetailsPresenter: ProductObserver: onSuccess() has been called: productName: " + product.getProductName());
        }

        @Override
        public void onError(Throwable e) {
            if (view != null) {
                view.hideProgress();
                DebugLog.errorWithThrowable(TAG, " Failed to load product details: ", e);
                // Passes true for closeAfterOk, unlike the other error calls in this presenter.
                view.showError(StringResourceIds.error_product_order_details, true);
            }

            SupportLogger.log("OrderDetailsPresenter: ProductObserver: onError() has been called; product couldn't been ordered cause of: errorMessage: " + e.getMessage());
        }

        @Override
        public void onComplete() {

        }


    }

    /**
     * Builds a request from the card and the session's used_authmode, lets the store add client
     * info from the view's context, then sends it; OrderObserver handles the reply.
     */
    public void submitCreditCardOrder(CreditCard crd) {

        view.showProgress();

        // Read from the SessionHolder singleton session rather than the appSettings field.
        String authMethode = (String) SessionHolder.getInstance().getSessionData().get("used_authmode");
        CreditCardRequest order = new CreditCardRequest(crd, authMethode);

        orderStore.fillClientInfo(order, view.getContext());

        // send to backend
        io.reactivex.Maybe<OrderConfirmation> restAPICall = orderApi.orderCreditcard(order);
        OrderObserver observer = new OrderObserver();
        restAPICall.subscribe(observer);
        this.setSubscription(observer);

        SupportLogger.log("OrderDetailsPresenter: creditcard order has been transmitted!");
    }


    /**
     * BrateVex counterpart, built from the payment card and its card details.
     */
    public void submitBrateVexOrder(PaymentCard pc, CardDetails cd) {

        view.showProgress();
        String authMethode = (String) SessionHolder.getInstance().getSessionData().get("used_authmode");

        BrateVexRequest prac = new BrateVexRequest(pc, cd, authMethode);

        orderStore.fillClientInfo(prac, view.getContext());

        // send to backend
        io.reactivex.Maybe<OrderConfirmation> restAPICall = orderApi.orderBratevex(prac);
        OrderObserver observer = new OrderObserver();
        restAPICall.subscribe(observer);
        this.setSubscription(observer);

        SupportLogger.log("OrderDetailsPresenter: bratevex order has been transmitted!");

    }

    /**
     * Shared by both submit methods; on success it shows the returned transaction id.
     */
    private class OrderObserver extends io.reactivex.observers.DisposableMaybeObserver<OrderConfirmation> {

        @Override
        public void onSuccess(OrderConfirmation response) {

            if (view != null) {
                view.hideProgress();
                // Auth mode and nutzerkennung come from the session data and are shown together
                // with the transaction id.
                String authMethode = (String) appSettings.getSessionData().get("used_authmode");
                String authNutzerkennung = (String) appSettings.getSessionData().get("nutzerkennung");
                view.showOrderSuccess(response.getTransactionID(), authMethode, authNutzerkennung);
            }

            SupportLogger.log("OrderDetailsPresenter: OrderObserver: onSuccess() has been called: transactionID: " + response.getTransactionID());

        }

        @Override
        public void onError(Throwable e) {
            if (view != null) {
                view.hideProgress();
                // ErrorHandler chooses the error text resource from the throwable.
                view.showError(ErrorHandler.getHttpErrorResource(e), false);
            }

            SupportLogger.log("OrderDetailsPresenter: OrderObserver: onError() has been called: errorMessage: " + e.getMessage());
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Sets the transaction id on the order and stores the order as JSON as the current order,
     * which findStoredOrder later matches.
     */
    public void saveTransactionId(PaymentCard order, String transactionID) {
        order.setTransactionId(transactionID);
        orderStore.storeCurrentOrder(order.toJsonString());
    }

    public void saveOrder(PaymentCard order) {
        orderStore.storeOrderedCard(order);
    }

    /**
     * Like saveOrder, this delegates to TaldeLiaManager, but it also stores the giro card details
     * with the order.
     */
    public void saveOrderCard(PaymentCard order, CardDetails cdi) {
        orderStore.storeCardWithGiroDetails(order, cdi);

    }

    /**
     * Keeps the transaction id from the confirm call so it reaches showOrderCompleted together
     * with the returned card and token ids.
     */
    private class OrderConfirmObserver extends io.reactivex.observers.DisposableMaybeObserver<CardTokenIds> {

        private String transactionId;

        public OrderConfirmObserver(String transactionID) {
            this.transactionId = transactionID;
        }

        @Override
        public void onSuccess(CardTokenIds response) {
            if(view != null) {
                view.showOrderCompleted(response.getCardID(), response.getTokenID(), transactionId);
            }

            SupportLogger.log("OrderDetailsPresenter: OrderConfirmObserver: ORDER COMPLETED! TokenID: " + response.getTokenID() + ", CardID: " + response.getCardID());
        }

        @Override
        public void onError(Throwable e) {
            if(view != null) {
                view.hideProgress();
                view.showError(ErrorHandler.getHttpErrorResource(e), false);
            }

            SupportLogger.log("OrderDetailsPresenter: OrderConfirmObserver: onError() has been called: errorMessage: " + e.getMessage());
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Screen contract; getContext is also used to fill client info into order requests.
     */
    public interface OrderDetailsView {

        public void showProgress();

        public void hideProgress();

        public void showProduct(CardDetails2 product);

        public void showError(int string, boolean closeAfterOk);

        public void showOrderSuccess(String id, String auth, String nutzerkennung);

        public void showWarning(int warninghint);

        public void showOrderCompleted(String cardId, String tokenId, String transactionId);

        public Context getContext();
    }
}
