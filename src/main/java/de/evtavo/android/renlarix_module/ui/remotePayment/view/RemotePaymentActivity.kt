/*
 * Runs the remote payment screen. It shows the amount and merchant from the launching intent and
 * lets the user pick a card in a pager. Payment goes ahead only after the biometric or
 * device-credential prompt succeeds and AuthenticationManager's keystore check also passes.
 * Business logic sits in RemotePaymentPresenter, which reports back through the view methods
 * (showCards, showSelectedCard, showError, showResultMessage, onPaymentSent and others). A
 * physical card is registered by tapping it over NFC: the tag result is kept in appPaymentResult
 * and attached to the card once the physical card details screen returns OK. Receivers live from
 * onCreate to onDestroy, while NFC dispatching is switched on in onResume and off in onPause.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.nfc.NfcAdapter
import android.nfc.TagLostException
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import app.logging.DebugLog
import app.wallet.card.core.R
import app.taldelia.AuthenticationManager
import app.ui.binding.ActivityRemotePaymentBinding
import app.renlarix.payment.ErrorType
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import de.evtavo.android.renlarix_module.service.CpApplicationController
import de.evtavo.android.renlarix_module.service.ListenerReceiver
import de.evtavo.android.renlarix_module.service.NfcReaderManager
import de.evtavo.android.renlarix_module.service.NfcStateReceiver
import de.evtavo.android.renlarix_module.ui.UiHelper
import de.evtavo.android.renlarix_module.ui.card.presenter.RemotePaymentPresenter
import de.evtavo.android.renlarix_module.ui.model.TransactionDetails
import de.evtavo.android.renlarix_module.ui.model.PaymentCard
import de.evtavo.android.renlarix_module.ui.model.PaymentResponse
import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity
import de.evtavo.android.renlarix_module.util.AppLogger
import java.util.concurrent.Executor

private const val TAG = "RemotePaymentActivity"

/**
 * This Activity processes a remote payment. The user selects a card from the card pager
 * and confirms the payment using biometric authentication.
 * This activity implements all user interface logic
 */
class RemotePaymentActivity : AppCompatActivity(), RemotePaymentPresenter.RemotePaymentView,
        BratevexAdapter.BratevexActionListener, NfcStateReceiver.NfcStateListener, ListenerReceiver.ReceiverListener {

    /**
     * Local-broadcast receiver for the sync-finished event; it calls back onReceived, which
     * redraws the current page.
     */
    private var syncFinishedReceiver: ListenerReceiver? = null
    /**
     * System receiver for NFC adapter state changes; it calls back onAdapterStateChanged.
     */
    private var nfcStateReceiver : NfcStateReceiver? = null

    //private Presenter to handle all business logic
    private var presenter: RemotePaymentPresenter? = null

    /**
     * Created in onCreate; handles NFC dispatching and turns a tag intent into a PaymentResponse.
     */
    private lateinit var nfcReaderManager: NfcReaderManager

    private lateinit var binding: ActivityRemotePaymentBinding
    private lateinit var bratevexAdapter: BratevexAdapter
    /**
     * Index of the page shown in the card pager; set by the page-change callback and used to read
     * the selected card and redraw the current page.
     */
    private var currentPosition: Int = 0
    /**
     * Last known NFC adapter state, read in onResume and updated by the state receiver; it is
     * pushed into the adapter so pages can reflect it.
     */
    private var nfcEnabled: Boolean = false
    private var biometricPrompt: BiometricPrompt? = null
    /**
     * The card that confirmPayment pays with; set from the pager, by showSelectedCard and by
     * showPhysicalCard, and cleared when the physical card details screen is cancelled or fails.
     */
    private var selectedCard: PaymentCard? = null
    /**
     * Transaction from the "remote_payment" intent extra; stays null if the extra is missing, yet
     * several handlers dereference it with !!.
     */
    private var payment: TransactionDetails? = null
    /**
     * Last result read from an NFC tag; it is passed to runCardRegistration and attached to the
     * card in showNfcCard.
     */
    private var appPaymentResult : PaymentResponse? = null

    /**
     * Satisfies the view interface and makes every use of context in this class refer to the
     * activity itself.
     */
    override fun getContext(): Context = this

    /**
     * Shared callback for fatal authentication errors; it discards the current transaction held by
     * the CpApplicationController singleton.
     */
    protected object LogoutDialogCallback : UiHelper.ActionCallback {
        override fun onAction() {
            CpApplicationController.getInstance().resetCurrentTransaction()
        }
    }

    /**
     * Sets up the view, the presenter, the NFC reader and the receivers, reads the payment
     * from the intent and loads the cards.
     *
     * @param savedInstanceState Bundle saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before any listener below touches its views.
        binding = ActivityRemotePaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = getString(R.string.title_digital_card)
        presenter = RemotePaymentPresenter(this)
        nfcReaderManager = NfcReaderManager(this)

        // Receivers are registered here and only removed in onDestroy, so they keep listening
        // while the activity is paused.
        registerReceivers(context)

        if (intent.hasExtra("remote_payment")) {
            // The cast throws if the extra holds another type; without the extra, payment stays
            // null and the fields below show no text.
            payment = intent.getSerializableExtra("remote_payment") as TransactionDetails
        }

        binding.transactionAmount.text = payment?.transactionAmountForDisplay
        binding.transactionMerchant.text = payment?.merchantName

        bindProgressButton(binding.remotePayConfirm)
        binding.remotePayConfirm.attachTextChangeAnimator()
        binding.remotePayConfirm.setOnClickListener {
            authenticate()
        }
        binding.quitButton.setOnClickListener {
            close()
        }
        binding.declineButton.setOnClickListener {
            // Declining hands the payment to the presenter to cancel; it needs a non-null payment.
            presenter!!.cancelPayment(payment!!)
        }

        // The pager is only built once showCards receives the card list.
        presenter!!.loadCards()
    }

    private fun setupCardPager(list : List<PaymentCard>) {

        // The adapter is created here, so methods using bratevexAdapter depend on the cards having
        // been shown at least once.
        bratevexAdapter = BratevexAdapter(context, this)
        bratevexAdapter.setCards(list)
        val pager = binding.cardPager
        pager.adapter = bratevexAdapter

        // Turning off clipping lets neighbouring pages draw into the padding, so they show at the
        // edges of the current card.
        pager.clipToPadding = false
        pager.clipChildren = false
        // Keeps one page on each side laid out, so the peeking neighbours are present before they
        // are swiped to.
        pager.offscreenPageLimit = 1
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                // Every page change re-reads the card at the new index and passes it to the
                // presenter, which decides whether confirm is enabled.
                refreshSelectedCard()
            }
        })
        // Registered first, so the callback also sees this selection.
        if (list.isNotEmpty()) {
            pager.setCurrentItem(1)
        }

        val pageMarginPx = resources.getDimensionPixelOffset(R.dimen.page_margin)
        val pageOffsetPx = resources.getDimensionPixelOffset(R.dimen.page_offset)
        binding.cardPager.setPageTransformer { page, position ->
            val viewPager = page.parent.parent as ViewPager2
            // Pulls neighbours toward the centre by a fixed distance per page. If page_offset were
            // 24px and page_margin 16px, the factor would be 64. The next page (position 1) would
            // then shift 64px left and the previous page (position -1) 64px right, while the
            // current page (position 0) stays put.
            val offset = position * -(2 * pageOffsetPx + pageMarginPx)
            if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                page.translationX = offset
            } else {
                page.translationY = offset
            }
        }
        val indicator = binding.springDotsIndicator
        // The dot indicator follows the pager's position.
        indicator.setViewPager2(pager)
    }


    override fun showCards(girocards: List<PaymentCard>) {
        setupCardPager(girocards)
    }

    override fun showCard(paymentCard: PaymentCard) {
        // Confirm can only be tapped when the shown card is ready for app payment.
        binding.remotePayConfirm.isEnabled = paymentCard.isReadyForAppPayment
    }

    override fun showNoCard() {
        binding.remotePayConfirm.isEnabled = false
    }

    override fun showSelectedCard(card: PaymentCard?) {
        selectedCard = card
        //only enable button if we have a payment Card
        binding.remotePayConfirm.isEnabled = card != null && card.isReadyForAppPayment
        // Logs the account number of the selected card at debug level.
        Log.d(TAG, "paymendCard (account) = ${card?.accountNumber}")
    }

    /**
     * Handles the actions posted by the card pager's adapter.
     *
     * @param event the action from the adapter
     */
    override fun onBratevexAction(event: BratevexAdapter.BratevexAction) {
        DebugLog.debug(
            TAG,
            "onEvent() from adapter called with event $event")
        when (event) {
            // Dismiss only re-reads the card at the current position.
            BratevexAdapter.BratevexAction.Dismiss ->
                refreshSelectedCard()
            BratevexAdapter.BratevexAction.Delete -> {
                // Passes the selected card to the presenter and then re-reads the current
                // position; this needs a selection, or !! throws.
                presenter?.addPhysicalCard(selectedCard!!)
                refreshSelectedCard()
            }
            BratevexAdapter.BratevexAction.SyncRequest -> {
                showSyncCardDialog()
            }
            BratevexAdapter.BratevexAction.PhysicalCardClick -> {
                //when clicked on physical card enable NFC intent listener
                nfcReaderManager.enableDispatching(this)
                // The adapter gets the current NFC state so the physical card page can react to
                // it.
                bratevexAdapter.setNfcAvailable(nfcEnabled)
            }
        }
    }

    override fun showPaymentUnavailable() {
        // The login dialog returns through onActivityResult with code 1002; on OK the stored NFC
        // result is passed on for card registration.
        UiHelper.showLoginDialogForResult(
            this,
            getString(R.string.login_text_verify_card),
            RequestCode.REQUEST_CARD_PAYMENT_ENABLED_ACTION
        )
    }

    override fun showEmailError() {
        // Returns through onActivityResult with code 1005; on OK a signed token is requested for
        // the payment's email address.
        UiHelper.showLoginDialogForResult(
            this,
            getString(R.string.login_text_register_email),
            RequestCode.REQUEST_EMAIL_ACTION_ACTIVITY
        )
    }

    /**
     * Shows the login dialog for syncing a card; afterwards the current page is redisplayed.
     */
    private fun showSyncCardDialog() {
        UiHelper.showLoginDialogWithCallback(
            this,
            context.getString(R.string.login_text_sync_card),
            object : UiHelper.ActionCallback {
                override fun onAction() {
                    // Redraws only the page at currentPosition once the login dialog's action
                    // runs.
                    bratevexAdapter.notifyItemChanged(currentPosition)
                }
            })
    }


    /**
     * onPause() we disable intents, but we don't unregister receiver
     */
    override fun onPause() {
        super.onPause()
        // Pairs with enableDispatching in onResume, so tag intents are only dispatched here while
        // the activity is in the foreground.
        nfcReaderManager.disableDispatching(this)
    }

    /**
     * At onResume we attach the view, read the NFC state, enable intent dispatching
     * and refresh UI
     */
    override fun onResume() {
        super.onResume()
        // The view is attached again on every resume before any UI refresh.
        presenter?.attachView(this)
        nfcEnabled = nfcReaderManager.isNfcEnabled!!
        // The NFC state can change while paused; reading it again keeps the adapter in step with
        // the device.
        refreshAdapterNfcState()
        nfcReaderManager.enableDispatching(this)
        bratevexAdapter.setNfcAvailable(nfcEnabled)
    }

    private fun refreshSelectedCard() {
        DebugLog.debug(TAG, "selectPaymentCard() for position #$currentPosition")
        // The adapter is the source of truth for which card sits at an index; the presenter then
        // answers through showSelectedCard or related view methods.
        selectedCard = bratevexAdapter.getCard(currentPosition)
        presenter?.showRegisteredCard(selectedCard)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent called, ${intent.action}")
        // Only tag-discovered intents are handled; any other action is ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED == intent.action) {
            try {
                // A TagLostException means the tag left the field during reading. The user gets a
                // toast, the method returns and appPaymentResult keeps its previous value.
                appPaymentResult = nfcReaderManager.processIntent(intent, payment!!)
            } catch (e: TagLostException) {
                Toast.makeText(this, R.string.remote_payment_warning_nfc_tag_lost, Toast.LENGTH_LONG).show()
                return
            }
            when {
                // if we get a NFC card with a card payment result
                appPaymentResult?.result == PaymentResponse.PaymentResultCode.OK -> {
                    presenter?.handleNfcResult(appPaymentResult!!)
                }
                else -> {
                    // A null result or any code other than OK lands here; showError finishes the
                    // activity unless the error type allows retry.
                    showError(ErrorType.REMOTE_PAYMENT_CARD_NOT_SUPPORTED)
                }
            }
        }
    }

    /**
     * onDestroy we unregister the receivers
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers(context)
    }

    /**
     * Handles the results of the login dialogs and of the physical card details screen.
     *
     * @param requestCode Int
     * @param resultCode Int
     * @param intent Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        DebugLog.debug(TAG,
                "onActivityResult() for requestCode $requestCode with resultCode $resultCode"
        )
        when (requestCode) {
            // Device-credential retry: success pays; any other result clears the loading state so
            // the user can tap confirm again.
            1 -> if (resultCode == RESULT_OK) confirmPayment() else hideLoading()
            RequestCode.REQUEST_CARD_PAYMENT_ENABLED_ACTION -> if (resultCode == RESULT_OK) {
                presenter?.runCardRegistration(appPaymentResult)
            }
            RequestCode.REQUEST_EMAIL_ACTION_ACTIVITY -> if (resultCode == RESULT_OK) {
                presenter?.requestSignedToken(payment!!.emailAddress)
            }
            RequestCode.REQUEST_ADDITIONAL_PHYSICAL_CARD_DATA -> when (resultCode) {
                RESULT_OK -> {
                    // selectedCard was set by showPhysicalCard before the details screen was
                    // launched.
                    val card = selectedCard!!
                    presenter?.removePhysicalCard(card)
                    // Attaches the stored NFC result to the card and marks it ready for payment.
                    showNfcCard(card)
                }
                // Clearing the selection makes confirmPayment show the "no bratevex" error instead
                // of paying with this card.
                RESULT_CANCELED -> selectedCard = null
                -2 -> {
                    showError(ErrorType.REMOTE_PAYMENT_REGISTERING_FAILED_MISSING_DATA)
                    selectedCard = null
                }
            }
        }
    }

    private fun registerReceivers(context: Context) {
        syncFinishedReceiver = ListenerReceiver(this)
        val intentFilter = IntentFilter("sync_app_payment_finished_event")
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // The sync event is sent through LocalBroadcastManager, so the receiver is registered
        // there and not with the system.
        localBroadcastManager.registerReceiver(syncFinishedReceiver!!, intentFilter)

        nfcStateReceiver = NfcStateReceiver(this)
        val stateFilter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        // Adapter state changes are system broadcasts, so this receiver is registered on the
        // context.
        context.registerReceiver(nfcStateReceiver, stateFilter)
    }

    /**
     * Must run after registerReceivers, because both receivers are expected to exist.
     */
    private fun unregisterReceivers(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.unregisterReceiver(syncFinishedReceiver!!)
        context.unregisterReceiver(nfcStateReceiver)
    }

    private fun checkBiometricAvailability() {
        val biometricManager = BiometricManager.from(this)
        // Only logs whether strong biometrics can be used; it does not stop the prompt from being
        // shown. Any status not listed logs an empty message.
        val message = when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> "App can authenticate using biometrics."
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> "No biometric features available on this device."
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> "Biometric features are currently unavailable. Try again later."
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> "The user hasn't associated any biometric credentials with their account."
            else -> ""
        }
        DebugLog.debug("RemotePaymentActivity", "BiometricManager says: ${message}")
        AppLogger.log("CardPayResponseActivity: BiometricManager says: ${message}")
    }

    override fun onReceived() {
        //redisplay the current card
        bratevexAdapter.notifyItemChanged(currentPosition)
    }

    override fun onAdapterStateChanged(enabled: Boolean) {
        // Called by NfcStateReceiver when the user switches NFC on or off.
        nfcEnabled = enabled
        refreshAdapterNfcState()
    }

    private fun refreshAdapterNfcState() {
        bratevexAdapter.setNfcAvailable(nfcEnabled)
    }

    private fun showRegistrationSuccess() {
        Toast.makeText(this, getString(R.string.remote_payment_registration_success_message), Toast.LENGTH_SHORT).show()
    }

    override fun showLoading(messageId: Int) {
        // Turns the confirm button into a white spinner with the given label.
        binding.remotePayConfirm.showProgress {
            progressColor = Color.WHITE
            buttonTextRes = messageId
        }
        // Disabling the button stops a second tap from starting another authentication while one
        // is running.
        binding.remotePayConfirm.isEnabled = false
    }

    override fun hideLoading() {
        // Restores the confirm label that showLoading replaced.
        binding.remotePayConfirm.hideProgress(R.string.dialog_button_confirm)
        binding.remotePayConfirm.isEnabled = true
    }

    /**
     * Two-button security dialog. Quit discards the transaction and closes the screen. Try again
     * opens the device-credential screen, whose result comes back with request code 1.
     */
    fun showAuthFailureDialog(
        authManager: AuthenticationManager,
        messageId: Int
    ) {
        val title = context.getString(R.string.security_warning_title)
        val message = context.getString(messageId)
        UiHelper.showTwoButtonDialogOnUi(
            this,
            title,
            message,
            context.getString(R.string.dialog_quit),
            object : UiHelper.ActionCallback {
                override fun onAction() {
                    CpApplicationController.getInstance().resetCurrentTransaction()
                    finish()
                }
            },
            context.getString(R.string.dialog_try_again),
            object : UiHelper.ActionCallback {
                override fun onAction() {
                    val callbackIntent = authManager.createDeviceCredentialIntent(
                        getString(R.string.remote_payment_auth_dialog_title, payment?.transactionAmountForDisplay),
                        getString(R.string.remote_payment_auth_dialog_description, payment?.merchantName, payment?.transactionDate))
                    // Request code 1 is not one of the RequestCode constants; onActivityResult
                    // handles its result in a separate branch.
                    startActivityForResult(callbackIntent, 1)
                }
            })

    }

    /**
     * Shows the biometric prompt for the payment and confirms the payment once the
     * user has been authenticated.
     */
    private fun authenticate() {
        // Loading is shown first; every branch below must end in confirmPayment, hideLoading, or a
        // dialog that leaves or closes the screen.
        showLoading(R.string.payment_loading)
        checkBiometricAvailability()
        // Drops any previous prompt before a new one is created in showBiometricPrompt.
        biometricPrompt = null

        // The same manager is used for the keystore check on success and for the device-credential
        // retry.
        val authManager = AuthenticationManager(context)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                DebugLog.debug(TAG, "${"BIOMETRIC PROMPT onAuthenticationError: $errString errorCode=$errorCode"}")
                AppLogger.log("CardPayResponseActivity: ${"BIOMETRIC PROMPT onAuthenticationError: $errString errorCode=$errorCode"}")
                when (errorCode) {
                    BiometricPrompt.ERROR_USER_CANCELED -> {
                        DebugLog.debug(
                            TAG,
                            "${"BIOMETRIC PROMPT onAuthenticationError: $errString ERROR_USER_CANCELED $errorCode"}"
                        )
                        hideLoading()
                    }
                    // A timeout offers a retry through the device-credential screen. User cancel
                    // is logged and clears the loading state, and any other error shows a dialog
                    // that resets the current transaction.
                    BiometricPrompt.ERROR_TIMEOUT -> {
                        showAuthFailureDialog(
                                authManager!!,
                                R.string.authentication_trusted_face_not_supportet
                        )
                    }
                    else -> {
                        UiHelper.showErrorResourceWithCallback(R.string.authentication_error, true, this@RemotePaymentActivity, LogoutDialogCallback)
                    }
                }
            }

            // A biometric that is not recognised leaves the prompt open for another try, so the
            // loading state stays.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                DebugLog.debug(TAG, ("BIOMETRIC PROMPT " + "onAuthenticationFailed"))
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                DebugLog.debug(TAG, ("BIOMETRIC PROMPT " + "onAuthenticationSucceeded: " + result))
                // A successful prompt alone is not enough: the keystore check must also pass
                // before payment is confirmed.
                if (authManager.authenticateWithKeystore()) {
                    confirmPayment()
                } else {
                    showAuthFailureDialog(
                            authManager,
                            R.string.authentication_not_supportet
                    )
                }
            }
        }

        showBiometricPrompt(
            title = getString(R.string.remote_payment_auth_dialog_title, payment?.transactionAmountForDisplay),
            description = getString(R.string.remote_payment_auth_dialog_description, payment?.merchantName, payment?.transactionDateForDisplay),
            callback = callback
        )
    }

    private fun showBiometricPrompt(
        title: String,
        description: String,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        val executor: Executor = ContextCompat.getMainExecutor(this)
        // The main-thread executor runs the callbacks on the UI thread, so they can update views
        // directly.
        biometricPrompt = BiometricPrompt(this, executor, callback)

        val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setDescription(description)
                .setDeviceCredentialAllowed(true)
                .setConfirmationRequired(true)
                .build()

        biometricPrompt?.authenticate(promptInfo)
    }


    /**
     * Called after authentication succeeds and from the device-credential result in
     * onActivityResult.
     */
    fun confirmPayment() {
        if (selectedCard != null) {
            // The loading state stays on while the presenter sends the result for the selected
            // card and the transaction.
            presenter!!.sendPaymentResult(selectedCard!!, payment)
        } else {
            // With no selected card the spinner is cleared and an error message is shown instead
            // of paying.
            hideLoading()
            UiHelper.showErrorResource(
                R.string.error_remote_payment_no_bratevex,
                false,
                this)
        }
    }


    /**
     * Shows the success result screen.
     *
     * @param messageId the resource id of the string to show
     * @param finish if activity shall finish
     * @param openOverview passed on to the result screen
     */
    override fun showResultMessage(messageId: Int, finish: Boolean, openOverview: Boolean) {
        DebugLog.error(TAG, "showResult")
        // runOnUiThread lets the presenter call this from any thread.
        runOnUiThread {
            startActivity(SuccessResultActivity.createIntent(context, messageId, openOverview))
            if (finish) {
                finish()
            }
        }
    }

    override fun showError(error: ErrorType) {
        DebugLog.error(TAG, "showError ${error.name}")
        runOnUiThread {
            // Opens the error screen by the enum name; the screen finishes only when the error
            // type does not offer a retry.
            startActivity(ErrorResultActivity.createIntent(context, error.name))
            if (!error.hasRetry) {
                finish()
            }
        }
    }

    override fun showPhysicalCard(physicalCard: PaymentCard) {
        selectedCard = physicalCard
        // The details screen's result is handled under REQUEST_ADDITIONAL_PHYSICAL_CARD_DATA in
        // onActivityResult.
        startActivityForResult(PhysicalCardDetailsActivity.createIntent(context, physicalCard), RequestCode.REQUEST_ADDITIONAL_PHYSICAL_CARD_DATA)
    }

    override fun showNfcCard(card : PaymentCard) {
        card.appPaymentResult = appPaymentResult
        card.isReadyForAppPayment = true
        // The adapter receives the updated card; it is then re-read from the current position.
        bratevexAdapter.setPhysicalCard(card)
        refreshSelectedCard()
        showRegistrationSuccess()
    }

    override fun close() {
        val intent = CardsOverviewActivity.createIntent(this, true)
        // Clearing the task leaves the cards overview as the only activity in a new task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    override fun onPaymentSent() {
        // Ask Client to Bind eMail Address with the App
        val emailAddress = payment!!.emailAddress
        // German dialog offering to link the app to the payment's email address, with confirmation
        // by an activation email. Close finishes the screen; the link button starts email
        // registration through the presenter.
        UiHelper.showTwoButtonDialogOnUi(
                this,
                "Mit E-Mail-Adresse verknüpfen",
                "Wenn Sie diese App mit Ihrer E-Mail-Adresse \n'$emailAddress'\n verknüpfen, " +
                        "zahlen Sie das nächste Mal noch schneller, noch bequemer.\n\n" +
                        "Bitte bestätigen Sie hierfür im Anschluss die Aktivierungs-E-Mail" +
                        " in Ihrem Postfach.",
                "Schließen", object : UiHelper.ActionCallback {
            override fun onAction() {
                finish()
            }
        },
            "Mit E-Mail-Adresse verknüpfen", object : UiHelper.ActionCallback {
            override fun onAction() {
                requestEmailVerification(emailAddress)
            }
        })
    }

    private fun requestEmailVerification(email: String) {
        presenter?.requestEmailRegistration(email)
    }


    /**
     * Request codes for onActivityResult; they must stay distinct from each other and from the
     * literal 1 used for the device-credential retry.
     */
    private class RequestCode {
        companion object {
            const val REQUEST_CARD_PAYMENT_ENABLED_ACTION = 1002
            const val REQUEST_EMAIL_ACTION_ACTIVITY = 1005
            const val REQUEST_ADDITIONAL_PHYSICAL_CARD_DATA = 1006
        }
    }
}
