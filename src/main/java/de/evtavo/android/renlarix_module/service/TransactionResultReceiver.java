/*
 * Turns a transaction-status broadcast into a status screen. When the intent carries
 * transaction_state, the receiver reads the state, message, amount, date and card id, looks up the
 * matching PaymentCard through TaldeLiaManager, and starts CardPayResponseActivity with them.
 * Broadcasts without that extra are ignored.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.evtavo.android.renlarix_module.ui.details.view.CardPayResponseActivity;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;

import app.logging.DebugLog;
import app.taldelia.TaldeLiaManager;

/**
 * Sobald ein Transaction Status Intent empfangen wird, wird eine Statusactivity geöffnet
 */

public class TransactionResultReceiver extends BroadcastReceiver {

    private static final String TAG = TransactionResultReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.hasExtra("transaction_state")) {
            DebugLog.debug(TAG, "onReceive() with intent extras: " + intent.getExtras().toString());

            // A missing state falls back to 0. String extras are null when absent and are passed
            // on to the status intent unchanged.
            int state = intent.getIntExtra("transaction_state", 0);
            String statusMessage = intent.getStringExtra("status_message");
            String amount = intent.getStringExtra("transaction_amount");
            String date = intent.getStringExtra("transaction_date");
            String card = intent.getStringExtra("payment_card_id");

            // ohne Karten-ID wird die Standard-Karte verwendet
            TaldeLiaManager taldeLiaManager = new TaldeLiaManager();
            // A card id from the intent is loaded as is; without one the default (express) card
            // is shown.
            PaymentCard paymentCard = taldeLiaManager.getCard(card != null ? card : taldeLiaManager.getExpressCardId());

            Intent statusIntent = CardPayResponseActivity.createStatusIntent(context, paymentCard, state, statusMessage, amount, date);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
            // together with SINGLE_TOP reuses a status activity already in the task instead of
            // stacking another copy.
            statusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            statusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            statusIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // With no cards stored, CLEAR_TASK also empties the target task, so the status screen
            // starts alone in it.
            if (!taldeLiaManager.hasCards()) {
                statusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            context.startActivity(statusIntent);
        }
    }
}
