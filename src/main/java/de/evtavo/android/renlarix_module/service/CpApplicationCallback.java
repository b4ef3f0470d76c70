/*
 * Receives the payment client's callbacks and turns them into logs, user notifications, vibrations
 * and local broadcasts that the app's screens listen for. Card events are checked against the
 * injected CardStorage, which is also changed when a card is deleted or suspended. Token counts
 * are written back through TaldeLiaManager. Transaction results reset the current transaction in
 * the CpApplicationController singleton and then send a "payment_event" broadcast. The context,
 * the preferences and the card storage are set once in the constructor and shared by every
 * handler. The client also calls back here for a push registration ID and for authorization
 * decisions.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melnerio.android.cpclient.CPApplicationInterface;
import com.melnerio.android.cpclient.CPClient;
import com.melnerio.android.cpclient.CPError;
import com.melnerio.android.cpclient.CPOperationError;
import com.melnerio.android.cpclient.CPPaymentCard;
import com.melnerio.android.cpclient.CPPaymentTransaction;
import com.melnerio.android.cpclient.CPRuntimeException;

import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import app.taldelia.AuthenticationManager;
import app.taldelia.TaldeLiaManager;
import app.renlarix.payment.CardType;

import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.NotificationHelper;
import de.evtavo.android.renlarix_module.util.VibrationHelper;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import java.util.Calendar;
import java.util.Currency;
import java.util.Date;

/**
 * Handles callbacks from the CPClient and sends local broadcasts and notifications.
 */
class CpApplicationCallback implements CPApplicationInterface {
    /**
     * Tag passed to every DebugLog call in this class.
     */
    private static final String TAG = "f";
    /**
     * Created from the context in the constructor; it supplies the push registration ID and stores
     * the last payment time and the card ID for the on-resume dialog.
     */
    private AppPreferences preferences;
    private Context context;

    // Interface for card storage operations the service needs to perform
    public interface CardStorage {
        PaymentCard getCard(String cardId);
        void deleteCard(String cardId);
        boolean isCardActive(String cardId);
        String getSelectedCardId();
        void clearSelectedCard();
        String getMaskedCardNumber(String cardId);
    }

    /**
     * Set only in the constructor and used by the card event handlers and the notification
     * helpers.
     */
    private CardStorage cardStorage;

    /**
     * Constructs callback handler.
     * @param context Android context for UI operations
     * @param cardStorage interface to card storage operations
     */
    public CpApplicationCallback(Context context, CardStorage cardStorage) {
        // The context is used for string lookups, notifications, vibrations and
        // LocalBroadcastManager, so it must stay usable for as long as the client can call back.
        this.context = context;
        this.cardStorage = cardStorage;
        this.preferences = new AppPreferences(context);
    }

    /**
     * Handles payment card events from the CPClient.
     */
    @Override
    public void onPaymentCardEvent(@NonNull PaymentCardEvent paymentCardEvent, @NonNull CPPaymentCard cpPaymentCard,
                                   @Nullable Integer reaminingPayments, @Nullable String arg3) {
        // Each card event goes to both the support log and the debug log before any handling.
        String msg = "paymentCardEvent: " + paymentCardEvent + ", cpPaymentCardId: " + cpPaymentCard.getCardId();
        SupportLogger.log("CpApplicationCallback: " + msg);
        DebugLog.debug(TAG, msg);
        // Fallback label, kept when the scheme lookup below throws CPRuntimeException or finds no
        // matching CardType.
        String cardTypeName = "Karte";

        try {
            // The lookup works only when a CardType constant has exactly the name of the client's
            // payment scheme; for example, a scheme name missing from CardType makes valueOf throw
            // IllegalArgumentException.
            CardType cardType = CardType.valueOf(cpPaymentCard.getPaymentScheme().name());
            cardTypeName = this.context.getString(cardType.getNameResourceId());
        } catch (CPRuntimeException | IllegalArgumentException e) {
            DebugLog.errorWithThrowable(TAG, "Error generating cardTypeName", e);
        }

        // A new manager is created and the card is looked up on every card event, although only
        // REMAINING_PAYMENTS_CHANGED uses the result.
        TaldeLiaManager taldeLiaManager = new TaldeLiaManager();
        PaymentCard cpSimpleCard = taldeLiaManager.getCard(cpPaymentCard.getCardId());
        switch (paymentCardEvent) {
            case CARD_ADDED:
                // Events for cards that storage does not report as active are dropped with no
                // notification and no broadcast.
                if (cardStorage.isCardActive(cpPaymentCard.getCardId())) {
                    NotificationHelper.showNotification(this.context,
                            this.context.getString(StringResourceIds.pushNotificationCardActivatedTitle),
                            this.context.getString(StringResourceIds.pushNotificationCardActivated, cardTypeName),
                            NotificationHelper.ChannelType.CARDSTATUS);

                    // The card-added broadcast goes out before the sync broadcast.
                    broadcastCardAdded(cpPaymentCard);
                    broadcastSyncAppPaymentEvent();
                }
                break;
            case CARD_UPDATED:
                // An update only triggers the sync broadcast; no notification is shown and the
                // overview is not refreshed.
                broadcastSyncAppPaymentEvent();
                break;
            case CARD_DELETED:
                // The notification helper removes the card from storage, so receivers that reload
                // the overview after this broadcast no longer find it.
                showCardDeletedNotification(cpPaymentCard, cardTypeName);
                broadcastCardOverviewUpdate();
                broadcastSyncAppPaymentEvent();
                break;
            case ALL_KEY_TOKENS_CONSUMED:
                // Both the title and the body are formatted with the card type label.
                NotificationHelper.showNotification(this.context,
                        this.context.getString(StringResourceIds.notification_title_out_of_tokens, cardTypeName),
                        this.context.getResources().getString(StringResourceIds.notification_out_of_tokens, cardTypeName),
                        NotificationHelper.ChannelType.PAYMENTS);
                broadcastCardOverviewUpdate();
                break;
            case KEY_TOKENS_RECEIVED:
                // Receiving tokens only refreshes the overview, without a notification.
                broadcastCardOverviewUpdate();
                break;
            case CARD_SUSPENDED:
                // Suspension is reported only for active cards; the helper may also clear the
                // selected card.
                if (cardStorage.isCardActive(cpPaymentCard.getCardId())) {
                    showCardSuspendedNotification(cpPaymentCard, cardTypeName);
                    broadcastCardOverviewUpdate();
                    broadcastSyncAppPaymentEvent();
                }
                break;
            case CARD_RESUMED:
                // Resumption is reported only for active cards.
                if (cardStorage.isCardActive(cpPaymentCard.getCardId())) {
                    showCardResumedNotification(cpPaymentCard, cardTypeName);
                    broadcastCardOverviewUpdate();
                    broadcastSyncAppPaymentEvent();
                }
                break;
            case REMAINING_PAYMENTS_CHANGED:
                // Copies the client's current token count onto the locally stored card and saves
                // it, then refreshes the overview so the new count is shown.
                cpSimpleCard.setKeyTokensCount(cpPaymentCard.getKeyTokensCount());
                taldeLiaManager.saveCard(cpSimpleCard);
                broadcastCardOverviewUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * Handles payment transaction events from the CPClient.
     */
    @Override
    public void onPaymentTransactionEvent(@NonNull PaymentTransactionEvent paymentTransactionEvent,
                                          @NonNull CPPaymentTransaction paymentTransaction) {
        String msg = "onPaymentTransactionEvent() - paymentTransactionEvent: " + paymentTransactionEvent;
        DebugLog.debug(TAG, msg);
        SupportLogger.log("CpApplicationCallback: " + msg);
        switch (paymentTransactionEvent) {
            // A PIN request only vibrates; no broadcast is sent.
            case TRANSACTION_SUSPENDED_PIN_IS_REQUIRED:
                VibrationHelper.vibrate(this.context, VibrationHelper.LONG_PATTERN);
                break;

            // A CDCVM request vibrates and asks the payment screen for a second tap.
            case TRANSACTION_SUSPENDED_CDCVM_IS_REQUIRED:
                VibrationHelper.vibrate(this.context, VibrationHelper.LONG_PATTERN);
                broadcastSecondTapRequired(paymentTransaction);
                break;

            case TRANSACTION_COMPLETED_SUCCESS:
                VibrationHelper.vibrate(this.context, VibrationHelper.SHORT_PATTERN);
                // Builds the log message from the raw amount and the currency object.
                msg = "paymentTransaction: " + paymentTransaction.getPaymentAmount() + " in " + paymentTransaction.getPaymentCurrency();
                DebugLog.debug(TAG, msg);
                SupportLogger.log("CpApplicationCallback: onPaymentTransactionEvent() - " + msg);
                // The controller's current transaction is cleared before the result broadcast is
                // sent, and the last-payment time is stored after it.
                resetPaymentState();
                updatePaymentView2(paymentTransaction, true, null);
                storeLastTransactionTime();
                break;

            case TRANSACTION_COMPLETED_APPLICATION_ABORTED:
                // An aborted transaction only clears the current transaction, with no vibration,
                // notification or broadcast.
                resetPaymentState();
                break;
            default:
        }
    }

    /**
     * Handles payment card errors from the CPClient.
     */
    @Override
    public void onPaymentCardError(@NonNull CPError cpError, @Nullable CPPaymentCard cpPaymentCard,
                                   @Nullable String errorMessage) {
        // Card errors are logged only; because the card can be null, its ID is appended only when
        // a card is present.
        SupportLogger.log("CpApplicationCallback: onPaymentCardError() cpError: " + cpError +
                (cpPaymentCard != null ? ", cpPaymentCard ID: " + cpPaymentCard.getCardId() : "") +
                ", errorMessage: " + errorMessage);
        DebugLog.error(TAG, "onPaymentCardError() cpError: " + cpError +
                (cpPaymentCard != null ? ", cpPaymentCard ID: " + cpPaymentCard.getCardId() : "") +
                ", errorMessage: " + errorMessage);
    }

    @Override
    public void onOptionalDiagnosticData(@NonNull Throwable throwable) {
        // Diagnostic data is only written to the debug log.
        DebugLog.debug(TAG, "onOptionalDiagnosticData: " + throwable.toString());
    }

    @Override
    public void onClientEvent(@NonNull ClientEvent clientEvent) {
        // Only the event name is logged.
        DebugLog.debug(TAG, "onClientEvent() event = " + clientEvent.name());
        if (clientEvent == ClientEvent.READY) {
        }
    }

    /**
     * Handles payment transaction errors from the CPClient.
     */
    @Override
    public void onPaymentTransactionError(@NonNull CPError cpError, @NonNull CPPaymentTransaction cpPaymentTransaction,
                                          @Nullable String errorMessage) {
        // Every transaction error is logged, notified, clears the current transaction and ends in
        // a failure broadcast.
        SupportLogger.log("CpApplicationCallback: onPaymentTransactionError: " + cpError.toString());

        // Generic failure texts are used by default; only the out-of-tokens error replaces the
        // body, and its title stays the same.
        String notificationTitle = this.context.getString(StringResourceIds.pushNotificationTransactionFailedTitle);
        String notificationBody = this.context.getString(StringResourceIds.pushNotificationTransactionFailed);
        switch (cpError) {
            case ERROR_PAYMENT_TRANSACTION_FAILED_OUT_OF_TOKENS:
                notificationTitle = this.context.getString(StringResourceIds.pushNotificationTransactionFailedTitle);
                notificationBody = this.context.getString(StringResourceIds.pushNotificationTokensConsumed);
                break;
            default:
        }
        NotificationHelper.showNotification(this.context, notificationTitle, notificationBody, NotificationHelper.ChannelType.PAYMENT_ERROR);
        DebugLog.debug(TAG, "onPaymentTransactionError() CPError: " + cpError + " Details?: " + errorMessage);

        resetPaymentState();
        // The failure broadcast carries title and body joined as "title - body" in its status
        // message.
        updatePaymentView2(cpPaymentTransaction, false, notificationTitle + " - " + notificationBody);
    }

    @Override
    public void onOperationError(@NonNull CPOperationError cpOperationError, @Nullable String s) {
        // Operation errors are logged at warn level only and do not change any state.
        String msg = "onOperationError(): " + cpOperationError.name() + " - " + s;
        DebugLog.warn(TAG, msg);
        SupportLogger.log("CpApplicationCallback: " + msg);
    }

    /**
     * Handles operation events from the CPClient.
     */
    @Override
    public void onOperationEvent(@NonNull OperationEvent operationEvent) {
        String msg = "onOperationEvent(): " + operationEvent;
        // Operation events are only written to the debug log.
        DebugLog.debug(TAG, msg);
    }

    /**
     * Provides the push notification registration ID for the CPClient.
     */
    @Nullable
    @Override
    public String getPushNotificationRegistrationId() {
        // The ID is taken from preferences on every call, and an empty ID gets its own support log
        // message.
        String cloudId = preferences.getCloudId();
        DebugLog.debug(TAG, "getPushNotificationRegistrationId(): " + cloudId);

        if (cloudId.isEmpty()) {
            SupportLogger.log("CpApplicationCallback: PushNotificationRegistrationId is empty");
        } else {
            SupportLogger.log("CpApplicationCallback: getPushNotificationRegistrationId(): " + cloudId);
        }

        // An empty ID is returned unchanged, as an empty string rather than null.
        return cloudId;
    }

    // -------------------------------------------------------------------------
    // Private helper methods
    // -------------------------------------------------------------------------

    /**
     * Shows notification that a card has been deleted.
     */
    private void showCardDeletedNotification(CPPaymentCard paymentCard, String cardTypeName) {
        // If the deleted card is the selected one, the selection is cleared first.
        if (paymentCard.getCardId().equals(cardStorage.getSelectedCardId())) {
            cardStorage.clearSelectedCard();
        }

        String cardType;
        // The masked number and the stored card are read before deleteCard so that both are
        // captured before the entry is removed.
        String cardNumber = cardStorage.getMaskedCardNumber(paymentCard.getCardId());
        PaymentCard card = cardStorage.getCard(paymentCard.getCardId());
        cardStorage.deleteCard(paymentCard.getCardId());
        // The label here comes from the stored card's type, not from the cardTypeName argument.
        cardType = this.context.getString(card.getCardtype().getNameResourceId());

        // Credit cards get a "deleted" text with type and masked number; other cards get a
        // "terminated" text with the type only.
        if (card.isCreditCard()) {
            NotificationHelper.showNotification(this.context, this.context.getString(StringResourceIds.pushNotificationCardDeletedTitle),
                    this.context.getString(StringResourceIds.pushNotificationCardDeleted, cardType, cardNumber), NotificationHelper.ChannelType.CARDSTATUS);
        } else {
            NotificationHelper.showNotification(this.context, this.context.getString(StringResourceIds.pushNotificationCardTerminationTitle),
                    this.context.getString(StringResourceIds.pushNotificationCardTerminated, cardType), NotificationHelper.ChannelType.CARDSTATUS);
        }
    }

    /**
     * Shows notification that a card has been resumed.
     */
    private void showCardResumedNotification(CPPaymentCard paymentCard, String cardTypeName) {
        // Only the card type label is used; the card argument is ignored.
        NotificationHelper.showNotification(this.context, this.context.getString(StringResourceIds.pushNotificationCardResumedTitle),
                this.context.getString(StringResourceIds.pushNotificationCardResumed, cardTypeName), NotificationHelper.ChannelType.CARDSTATUS);
    }

    /**
     * Shows notification that a card has been suspended.
     */
    private void showCardSuspendedNotification(CPPaymentCard paymentCard, String cardTypeName) {
        String notificationTitle = this.context.getString(StringResourceIds.pushNotificationCardSuspendedTitle);
        String notificationContent;
        // Suspending the selected card also clears the selection and uses the express text
        // variant.
        if (paymentCard.getCardId().equals(cardStorage.getSelectedCardId())) {
            cardStorage.clearSelectedCard();
            notificationContent = this.context.getString(StringResourceIds.pushNotificationCardSuspendedExpress, cardTypeName);
        } else {
            notificationContent = this.context.getString(StringResourceIds.pushNotificationCardSuspended, cardTypeName);
        }
        NotificationHelper.showNotification(this.context, notificationTitle, notificationContent, NotificationHelper.ChannelType.CARDSTATUS);
    }

    /**
     * Resets the current transaction in the controller.
     */
    private void resetPaymentState() {
        // Delegates to the controller singleton, which holds the in-progress transaction.
        CpApplicationController.getInstance().resetCurrentTransaction();
    }

    /**
     * Broadcasts that a second tap is required for payment authorization.
     */
    private void broadcastSecondTapRequired(CPPaymentTransaction paymentTransaction) {
        DebugLog.debug(TAG, "showPaymentViewForSecondTap() - sending broadcast to payment_event for transaction state " + paymentTransaction.getState());
        // State 3 marks a second tap; this broadcast carries no card ID or amount.
        Intent paymentEventIntent = new Intent("payment_event");
        paymentEventIntent.putExtra("transaction_state", 3);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(paymentEventIntent);
    }

    /**
     * Stores timestamp of last transaction.
     */
    private void storeLastTransactionTime() {
        // Stored as epoch milliseconds from the current time.
        preferences.setLastPayment(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Sends the sync_app_payment_event broadcast.
     */
    private void broadcastSyncAppPaymentEvent() {
        DebugLog.debug(TAG, "Send Broadcast to: sync_app_payment_event");
        // The broadcast has no extras; receivers only learn that payment data should be
        // synchronized.
        Intent syncAppPaymentIntent = new Intent("sync_app_payment_event");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(syncAppPaymentIntent);
    }

    /**
     * Broadcasts that the card overview should be updated.
     */
    private void broadcastCardOverviewUpdate() {
        DebugLog.debug(TAG, "Send Broadcast to: card_overview_update");
        // A plain refresh broadcast with no extras.
        Intent cardRefreshIntent = new Intent("card_overview_update");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(cardRefreshIntent);
    }

    /**
     * Broadcasts that a card has been added.
     */
    private void broadcastCardAdded(CPPaymentCard paymentCard) {
        String msg = "Send Card Added Broadcast to: card_overview_update";
        DebugLog.debug(TAG, msg);
        Intent cardRefreshIntent = new Intent("card_overview_update");
        // Only when no card is selected, the new card's ID is saved for the on-resume dialog and
        // sent as "added_card_id"; otherwise a plain overview refresh is sent.
        if (cardStorage.getSelectedCardId() == null) {
            preferences.setShowDialogOnResume(paymentCard.getCardId());
            cardRefreshIntent.putExtra("added_card_id", paymentCard.getCardId());
        }
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(cardRefreshIntent);
    }

    /**
     * Sends an event to update the paymentview (e.g. when the transaction was successful).
     *
     * @param paymentTransaction CPPaymentTransaction instance.
     * @param status             Status true or false.
     * @param errorMessage       Message String.
     */
    private void updatePaymentView2(CPPaymentTransaction paymentTransaction, boolean status, String errorMessage) {
        // Sets state 2 for a successful high-range transaction, 1 for another success, and 0 for a
        // failure.
        DebugLog.debug(TAG, "updatePaymentView() - sending broadcast to payment_event for transaction state " + paymentTransaction.getState());
        Intent paymentEventIntent = new Intent("payment_event");
        if (status) {
            if (CpApplicationController.getInstance().isHighRangeTransaction(paymentTransaction)) {
                paymentEventIntent.putExtra("transaction_state", 2);
            } else {
                paymentEventIntent.putExtra("transaction_state", 1);
            }
            // The amount is formatted only when both the currency and its code are present;
            // otherwise the intent has no "transaction_amount" extra.
            String amountStr = "" + paymentTransaction.getPaymentAmount();
            Currency cpPaymentCurrency = paymentTransaction.getPaymentCurrency();
            if (cpPaymentCurrency != null) {
                String currencyStr = cpPaymentCurrency.getCurrencyCode();
                if (currencyStr != null) {
                    String convertedString = ConversionUtils.formatCurrency(amountStr, currencyStr);
                    DebugLog.debug(TAG, "Converter: From " + amountStr + " to " + convertedString);
                    paymentEventIntent.putExtra("transaction_amount", convertedString);
                }
            }
        } else {
            paymentEventIntent.putExtra("transaction_state", 0);
            // Only failures carry a status message; success broadcasts have none.
            paymentEventIntent.putExtra("status_message", errorMessage);
        }
        // The date extra is added only when the transaction has a payment time.
        Date paymentDateTime = paymentTransaction.getPaymentDateTime();
        if (paymentDateTime != null) {
            paymentEventIntent.putExtra("transaction_date", ConversionUtils.formatRelativeDate(paymentDateTime));
        }
        // The card ID is added to every success and failure broadcast.
        paymentEventIntent.putExtra("payment_card_id", paymentTransaction.getPaymentCard().getCardId());
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(paymentEventIntent);
    }

    /**
     * Handles authorization of payment transactions.
     * Returns SECOND_TAP_REQUIRED when the card requires it and the end user is not authenticated.
     */
    @NonNull
    @Override
    public AuthorizationResponse authorizePaymentTransaction(@NonNull CPPaymentTransaction cpPaymentTransaction) {
        // The response is AUTHORIZED unless the card is a Mastercard or Visa CDCVM card and the
        // user is not authenticated; for example, such a card with NOT_AUTHENTICATED gets
        // SECOND_TAP_REQUIRED.
        CPClient.CPEndUserAuthenticationState cpEndUserAuthenticationState = cpPaymentTransaction.getEndUserAuthState();
        DebugLog.debug(TAG, "authorizePaymentTransaction amount = " + cpPaymentTransaction.getPaymentAmount() +
                "? Defaulting to AUTHORIZED!\n endUserAuthState = " + cpEndUserAuthenticationState +
                " , CardType: Creditcard"
        );
        // Any other card, or any other authentication state, keeps this default.
        AuthorizationResponse authState = AuthorizationResponse.AUTHORIZED;
        if (AuthenticationManager.isMastercardOrVisaCdcvm(cpPaymentTransaction.getPaymentCard())) {
            if (cpEndUserAuthenticationState.equals(CPClient.CPEndUserAuthenticationState.NOT_AUTHENTICATED)) {
                authState = AuthorizationResponse.SECOND_TAP_REQUIRED;
            }
        }
        DebugLog.debug(TAG, "AuthorizationResponse: " + authState.toString());
        return authState;
    }
}
