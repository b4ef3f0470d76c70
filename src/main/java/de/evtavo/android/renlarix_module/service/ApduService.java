package de.evtavo.android.renlarix_module.service;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.PowerManager;

import com.melnerio.android.cpclient.CPPaymentCard;

import app.logging.DebugLog;
import app.resources3.AppLifecycleTracker;
import app.wallet.android.core.R;
import app.taldelia.AuthenticationManager;
import de.evtavo.android.renlarix_module.ui.details.view.CardPayResponseActivity;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.NotificationHelper;
import de.evtavo.android.renlarix_module.util.AppLogger;

/**
 * Contains all the functions for communication with the TaldeLiaClient.
 *
 * Aka: I am here to deliver your payment.
 */
public class ApduService extends HostApduService {

    private static final String TAG = "ApduService";

    @Override
    public void onCreate() {
        DebugLog.debug("ApduService", "onCreate() ApduService being created");
        AppLogger.log("ApduService: onCreate() ApduService being created");
        super.onCreate();
        // Makes sure CpClient is initialized before any APDU arrives. If the app is in the
        // foreground with a ready express card, it opens the pay response screen.
        CpApplicationController cpApp = CpApplicationController.getInstance();

        if (!cpApp.isCpClientInitialized()) {
            initCpClient(cpApp);
        }

        if (AppLifecycleTracker.isInForeground() && cpApp.readExpressCardId() != null) {
            PaymentCard selectedCard = cpApp.getCard(cpApp.readExpressCardId());

            if (selectedCard != null && selectedCard.isReadyForPayment()) {
                Intent intent = CardPayResponseActivity.createIntent(this, selectedCard);
                // Starting an activity from a Service context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    /**
     * This method will be called when this service will not be used in the polling loop anymore.
     * We need to be prepared, as we have no control over this event.
     *
     * @param reason Either DEACTIVATION_LINK_LOSS or DEACTIVATION_DESELECTED
     */
    @Override
    public void onDeactivated(int reason) {

        // Only logs. No payment state is reset here.
        if (reason == DEACTIVATION_LINK_LOSS) {
            DebugLog.info("ApduService", "onDeactivated() the NFC field is lost.");
        } else {
            DebugLog.warn("ApduService", "onDeactivated() another payment application has been selected for the APDU service.");
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("ApduService", "onDestroy() ApduService is closed down");
        super.onDestroy();
    }

    /**
     * We _should_ not get any APDUs before checking if all preconditions are met (security,
     * valid payment card).
     * However, we perform checks in front of every APDU to be on the safe side, because
     * we really don't want to accidentally process any payment APDU.
     */
    @Override
    public byte[] processCommandApdu(final byte[] apduCommand, Bundle extras) {
        DebugLog.debug("ApduService", " Started processCommandAPDU()");
        AppLogger.log("ApduService: " +" Started processCommandAPDU()");
        byte[] apduResponse;
        String commandName;
        final CpApplicationController cpApp = CpApplicationController.getInstance();

        // A non-null value is an error status word and is returned unchanged, without passing the
        // APDU to CpClient.
        apduResponse = checkPreconditions2(cpApp);

        if (apduResponse == null) {

            // The hex form is only used for GAC logging.
            final String aid_request = ConversionUtils.bytesToHex(apduCommand);
            commandName = getCommandName(apduCommand);

            DebugLog.debug("ApduService", commandName + " REQUEST: length "
                    + apduCommand.length + " TransactionID: " + cpApp.getCurrentTransactionInfo());
            AppLogger.log("ApduService: " +commandName + " REQUEST: length " + apduCommand.length + " TransactionID: " + cpApp.getCurrentTransactionInfo());

            if (commandName.equals("GAC")) {
                logGacValues(aid_request);
            }

            apduResponse = cpApp.processCommandApdu(apduCommand);

            // A null response is logged as length 0 and still returned as null.
            final String response = " RESPONSE: length " + (apduResponse != null ? apduResponse.length : 0) + " TransactionID: " + cpApp.getCurrentTransactionInfo();
            DebugLog.debug("ApduService", response);
            AppLogger.log("ApduService: " +response);

        }
        return apduResponse;
    }

    /**
     * check preconditions, i.e. screen state, CPClient state, payment card and device security
     *
     * @return an error status word when conditions are not met or null when all needed conditions are met
     */
    private byte[] checkPreconditions2(CpApplicationController cpApp) {
        // check if the screen is turned off
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // A screen that is off rejects with 6901 before CpClient is touched. If PowerManager is
        // null, this check is skipped.
        if (powerManager != null && !powerManager.isInteractive()) {
            final String message = "ApduService: Screen is turned off. Cancel payment.";
            AppLogger.log(message);
            DebugLog.debug("ApduService", "Screen is turned off. Cancel.");
            return ConversionUtils.hexToBytes("6901");
        }

        // no need to check conditions if there is a payment going on
        if (!cpApp.isCpClientStarted()) {
            DebugLog.warn(TAG, "Received APDU but CPClient is not running");
            // An uninitialized client starts initialization and rejects this APDU with 6985. Later
            // APDUs are checked again.
            if (!cpApp.isCpClientInitialized()) {
                String noScreenLockMessage = "ApduService: Received APDU but CPClient is not initialized. Cancel payment.";
                AppLogger.log(noScreenLockMessage);
                DebugLog.error("ApduService", "Received APDU but CPClient is not initialized");
                initCpClient(cpApp);
                return ConversionUtils.hexToBytes("6985");
            } else {
                final String startCpClient = "ApduService: Received APDU and CPClient is initialized but not running. Start CPClient!";
                AppLogger.log(startCpClient);
                // An initialized but stopped client is started, and the checks below still run.
                cpApp.startCpClient();
            }
        } else if (cpApp.isTransactionStarted()) {
            DebugLog.debug("ApduService", "Transaction already started, no check of preconditions needed!");
            return null;
        }

        // if no payment card is selected: fall back to the express payment card
        if (cpApp.getDefaultPaymentCard() == null) {
            // check if express payment is activated
            if (cpApp.readExpressCardId() != null) {

                final String activated = "ExpressPayment activated with CardId: " + cpApp.readExpressCardId();
                AppLogger.log("ApduService: " +activated);
                DebugLog.debug(TAG, activated);

                // If the express card cannot become the default, the user is notified and the APDU
                // is rejected with 6985.
                if (!cpApp.setDefaultCard(cpApp.readExpressCardId())) {
                    NotificationHelper.showNotification(this,
                            getString(R.string.pushNotificationTransactionNotPossible),
                            getString(R.string.card_text_out_of_tokens),
                            NotificationHelper.ChannelType.PAYMENT_ERROR);

                    return ConversionUtils.hexToBytes("6985");
                }
            }

            // if express payment is not activated and a payment card is not selected return APDU to cancel transaction
            else {
                final String message = "ApduService: Neither express payment card nor default payment card defined. Cancel payment.";
                AppLogger.log(message);
                DebugLog.debug(TAG, message);
                return ConversionUtils.hexToBytes("6901");
            }
        }

        AuthenticationManager authManager = new AuthenticationManager(getApplicationContext());
        CPPaymentCard cpPaymentCard = cpApp.getDefaultPaymentCard();

        // Without a secure screen lock the APDU is rejected, even when a card is selected.
        if (!authManager.isDeviceSecure()) {
            NotificationHelper.showNotification(this,
                    getString(R.string.security_warning_title),
                    getString(R.string.warning_unsecure_screenlock),
                    NotificationHelper.ChannelType.PAYMENT_ERROR);
            DebugLog.error(TAG, "Received APDU but device has no secure screenlock!");

            return ConversionUtils.hexToBytes("6985");
        }

        // CVM state is applied only to cards with CDCVM enabled.
        if (AuthenticationManager.isCdcvmEnabled(cpPaymentCard)) {
            authManager.applyCvmState(cpPaymentCard, cpApp);
        }

        final String conditionsSatisfied = "checkPreconditions(): all done, starting transaction for "
                + "paymentCard with PaymentScheme = "
                + cpPaymentCard.getPaymentScheme() + "  and CvmMode = " + cpPaymentCard.getCvmMode();
        DebugLog.debug(TAG, conditionsSatisfied);
        AppLogger.log("ApduService:" +conditionsSatisfied);

        return null;
    }

    /** parse incoming GAC command for debugging purposes **/
    private void logGacValues(String aid_request) {
        // Offsets are character positions in the hex string. The last field read ends at 10 + 60 =
        // 70, and strings of 70 characters or fewer are skipped.
        if (aid_request.length() <= 70) {
            String error = "Cannot read values: request too short (length: " + aid_request.length() + ")";
            String message = "GAC Values: " + error;
            AppLogger.log("ApduService: " +message);
            DebugLog.debug(TAG, message);
            return;
        }

        // The first 10 characters are dropped. All offsets below are relative to this remainder.
        String commandData = aid_request.substring(10);

        String logMessage = "GAC Values: ";
        String amount = commandData.substring(0, 12);
        logMessage += "Ammount: " + amount + ", ";
        String tvr = commandData.substring(28, 38);
        logMessage += "TVR: " + tvr + ", ";
        String transactionDate = commandData.substring(42, 48);
        logMessage += "Transaction Date: " + transactionDate + ", ";
        String transactionType = commandData.substring(48, 50);
        logMessage += "Transaction Type: " + transactionType + ", ";
        String terminalType = commandData.substring(58, 60);
        logMessage += "Terminal Type: " + terminalType;
        AppLogger.log("ApduService: " +logMessage);
        DebugLog.debug(TAG, logMessage);

    }

    /**
     * Initialize TaldeLiaClient with the configured server URL.
     */
    private void initCpClient(CpApplicationController cpApp) {
        DebugLog.debug("ApduService", "initializing CpClient for ApduService");

        String serverURL = this.getResources().getString(R.string.taldelia_server_url);
        // No callback is passed, so this returns without waiting for initialization to finish.
        cpApp.initializeCpClient(getApplicationContext(), null, serverURL, null);
    }



    /**
     * translates the request APDU into a command name when possible
     *
     * @return the command name, or "UNKNOWN"
     */
    private String getCommandName(byte[] commandApdu) {
        String commandName = "UNKNOWN";
        // Fewer than 5 bytes are named "UNKNOWN", because byte index 4 is read below.
        if (commandApdu.length < 5) {
            return commandName;
        }
        // Classification is coarse. Any class 0x00 command other than select is named ReadRecord.
        // Any class 0x80 command other than 0xA8 is named GAC, so logGacValues runs for it too.
        if (commandApdu[0] == (byte) 0x00) {
            commandName = "ReadRecord";
            if (commandApdu[1] == (byte) 0xA4) {
                commandName = "SelectAID";
                if (commandApdu[4] == (byte) 0x0E) {
                    commandName = "SelectPPSE";
                }
            }
        } else if (commandApdu[0] == (byte) 0x80) {
            commandName = "GAC";
            if (commandApdu[1] == (byte) 0xA8) {
                commandName = "GPO";
            }
        }
        return commandName;
    }

}
