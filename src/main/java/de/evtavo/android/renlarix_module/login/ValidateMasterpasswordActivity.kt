/*
 * Runs the screen that asks for the master password again, either typed or unlocked biometrically
 * from a stored encrypted database password. onCreate binds the views, builds the presenter and
 * preferences, and wires the listeners. It then checks the stored biometric data and the device
 * state, and may open the biometric prompt at once. The presenter gets this activity as its view,
 * and the overridden view methods show or hide loading, start the TAN step and finish on success.
 * Biometric outcomes arrive in onAuthResult. There the biometricsFallback flag decides whether a
 * success finishes the screen or submits the typed password.
 */
package de.evtavo.android.renlarix_module.login

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.biometric.BiometricManager
import androidx.core.view.MarginLayoutParamsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tan.launch.TanLauncher
import app.logging.DebugLog
import app.wallet.base.core.R
import app.ui.binding.ActivityValidateMasterpasswordBinding
import app.session.SessionHolder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.evtavo.android.renlarix_module.login.Biometrics.BiometricActivity
import de.evtavo.android.renlarix_module.login.Biometrics.helper
import de.evtavo.android.renlarix_module.login.LoginManager.LoginView
import de.evtavo.android.renlarix_module.service.AppPreferences
import de.evtavo.android.renlarix_module.ui.UiHelper
import de.evtavo.android.renlarix_module.util.AppLogger
import javax.crypto.Cipher

class ValidateMasterpasswordActivity : BiometricActivity(), LoginView {
    private lateinit var presenter: ValidateMasterpasswordPresenter

    private lateinit var preferenceService: AppPreferences
    /**
     * Loaded in checkBiometricsAvailability. showBiometricPrompt force-unwraps its
     * encryptedDatabasePassword, so the prompt path relies on that load having found one.
     */
    private var cryptoParametersBio: CryptoParametersBio? = null
    /**
     * Becomes true only when the user picks the update action in the dialog shown when no crypto
     * object can be built. After that, a successful biometric result submits the typed password
     * instead of finishing.
     */
    private var biometricsFallback: Boolean = false
    private lateinit var textInputMp: TextInputEditText
    private lateinit var textInputMpLayout: TextInputLayout
    private lateinit var buttonLogin: Button
    private lateinit var buttonLoginWithBiometrics: Button
    private lateinit var binding: ActivityValidateMasterpasswordBinding
    private var progressDialog: ProgressDialog? = null

    companion object IntentFactory {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ValidateMasterpasswordActivity::class.java)
        }
    }

    /**
     * Order matters: the binding must exist before the views are taken from it. The preferences
     * must exist before checkBiometricsAvailability, which reads them and may open the prompt
     * straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityValidateMasterpasswordBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        presenter = ValidateMasterpasswordPresenter(this)
        preferenceService = AppPreferences(this)
        buttonLogin = binding.buttonValidateMp
        buttonLoginWithBiometrics = binding.buttonValidateBiometrics
        textInputMp = binding.edittextValidateMp
        textInputMpLayout = binding.textInputLayoutValidateMp
        setupListeners()
        checkBiometricsAvailability()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // A missing extra counts as false. When the extra is true, the hint text changes and the
        // login button goes through loginWithBiometric instead of loginWithPin.
        if (intent.extras?.getBoolean("isBiometricsActivation", false) == true) {
            binding.secondText.setText(R.string.text_activate_biometrics_first)
            buttonLogin.setOnClickListener { submitBiometricPassword() }
        } else {
            buttonLogin.setOnClickListener { submitPassword() }
        }
        buttonLoginWithBiometrics.setOnClickListener { showBiometricPrompt() }

        // Any touch on the content area hides the keyboard and drops focus from the password
        // field. Returning true consumes the touch.
        binding.contentLayout.setOnTouchListener { _, _ ->
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                currentFocus?.windowToken,
                0
            )
            textInputMp.clearFocus()
            return@setOnTouchListener true
        }
        // Refocusing the field removes the error text and, through hideProgress, empties the
        // field, so the user always retypes after a failure.
        textInputMp.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                clearPasswordError()
                hideProgress()
            }
        }

        textInputMp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The login button is enabled only for five or more characters: "abcd" disables
                // it, "abcde" enables it.
                buttonLogin.isEnabled = s != null && s.length >= 5
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Does nothing unless an encrypted database password is stored. On success it shows the button
     * and opens the prompt at once. With none enrolled, it deletes the stored parameters, so later
     * launches skip this check. Unavailable hardware only logs and keeps them. Any other result
     * falls through silently.
     */
    private fun checkBiometricsAvailability() {
        cryptoParametersBio = preferenceService.getCryptoParametersBio()
        if (cryptoParametersBio?.encryptedDatabasePassword != null) {
            when (helper.canAuthenticate(this)) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    showBiometricsButton()
                    showBiometricPrompt()
                }

                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> AppLogger.SupportLogger.log("ValidateMasterpasswordActivity: Biometric features are currently unavailable.")
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    AppLogger.SupportLogger.log("ValidateMasterpasswordActivity: Biometric features are currently unavailable.")
                    preferenceService.setCryptoParametersBio(null)
                }

                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> AppLogger.SupportLogger.log("ValidateMasterpasswordActivity: No biometric features available on this device.")
            }
        }
    }

    private fun showBiometricPrompt() {
        // A null crypto object leads to the else branch: the biometric button is hidden, and a
        // dialog lets the user switch the login button to the biometric-activation path.
        val cryptoObject = helper.createCryptoObject(this, Cipher.DECRYPT_MODE)
        if (cryptoObject != null) {
            val biometricPrompt = helper.createPrompt(
                this,
                cryptoParametersBio!!.encryptedDatabasePassword!!,
                Cipher.DECRYPT_MODE,
                1
            )!!

            val promptInfo = helper.createPromptInfo(this, 1)!!
            biometricPrompt.authenticate(promptInfo, cryptoObject)
        } else {
            hideBiometricsButton()
            UiHelper.showTwoButtonDialogOnUi(
                this,
                getString(R.string.error_dialog_biometrics_exception_title),
                getString(R.string.error_dialog_biometrics_deactivated_message),
                getString(R.string.cancel),
                null,
                getString(R.string.update_biometrics),
                object : UiHelper.ActionCallback {
                    override fun onAction() {
                        buttonLogin.setOnClickListener { submitBiometricPassword() }
                        biometricsFallback = true
                    }
                }
            )
        }
    }

    /**
     * Sends the typed text to loginWithBiometric, the path used when biometrics are being
     * activated or re-enrolled.
     */
    private fun submitBiometricPassword() {
        presenter.loginWithBiometric(textInputMp.text.toString())
    }

    /**
     * Sends the typed text to loginWithPin for an ordinary master-password check.
     */
    private fun submitPassword() {
        presenter.loginWithPin(textInputMp.text.toString())
    }

    /**
     * With the biometric button gone, the login button gets spacing_extra_large as its top and
     * bottom margins. Its start and end margins are kept.
     */
    private fun hideBiometricsButton() {
        buttonLoginWithBiometrics.visibility = View.GONE

        val params: MarginLayoutParams = buttonLogin.layoutParams as MarginLayoutParams
        val leftMarginParams =
            if (buttonLogin.layoutParams is MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(
                buttonLogin.layoutParams as MarginLayoutParams
            ) else 0
        val rightMarginParams =
            if (buttonLogin.layoutParams is MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(
                buttonLogin.layoutParams as MarginLayoutParams
            ) else 0
        val marginsValue = resources.getDimension(R.dimen.spacing_extra_large).toInt()
        params.setMargins(leftMarginParams, marginsValue, rightMarginParams, marginsValue)
        buttonLogin.layoutParams = params
    }

    /**
     * The counterpart of hideBiometricsButton: it keeps the start and end margins and sets the top
     * and bottom margins back to 0.
     */
    private fun showBiometricsButton() {
        buttonLoginWithBiometrics.visibility = View.VISIBLE

        val params: MarginLayoutParams = buttonLogin.layoutParams as MarginLayoutParams
        val leftMarginParams =
            if (buttonLogin.layoutParams is MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(
                buttonLogin.layoutParams as MarginLayoutParams
            ) else 0
        val rightMarginParams =
            if (buttonLogin.layoutParams is MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(
                buttonLogin.layoutParams as MarginLayoutParams
            ) else 0
        val marginsValue = 0
        params.setMargins(leftMarginParams, marginsValue, rightMarginParams, marginsValue)
        buttonLogin.layoutParams = params
    }

    /**
     * Opens the database (with null as the second argument) and closes it again. It then turns
     * remember-me off, reports RESULT_OK, and sends the card-overview broadcast every time. The
     * payment-sync broadcast goes out only when that preference flag is set. Finally it marks the
     * banking login as authorized and closes the screen.
     */
    override fun onLoginSuccess() {
        AppDatabase.Companion.getOrCreate(this, null)?.close()
        SessionHolder.getInstance().setRememberMe(false)
        setResult(RESULT_OK)
        sendCardOverviewBroadcast()
        sendSyncPaymentBroadcast()
        preferenceService.setAuthorizedWithBankingLogin(true)
        DebugLog.debug("ValidateMasterpasswordActivity", "closing login")
        finish()
    }

    /**
     * Reached after the TAN screen returns the expected result code; it restarts the login through
     * the presenter.
     */
    override fun navigateToNextStep() {
        presenter.startLogin()
    }

    private fun sendSyncPaymentBroadcast() {
        // The broadcast is sent only when the stored flag says a payment sync is needed.
        if (preferenceService.getAppPaymentSyncNeeded()) {
            DebugLog.debug(
                "ValidateMasterpasswordActivity",
                "Send Broadcast to: sync_app_payment_event"
            )
            val intent = Intent("sync_app_payment_event")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    private fun sendCardOverviewBroadcast() {
        DebugLog.debug(
            "ValidateMasterpasswordActivity",
            "Send Broadcast to: card_overview_update"
        )
        val intent = Intent("card_overview_update")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * The dialog is built on the first call only, so later calls reuse it with the first message
     * until hideLoading discards it. Touching outside does not cancel it. A cancel, for example
     * with Back, finishes the whole activity.
     */
    override fun showLoading(pResource: Int) {
        DebugLog.debug(
            "ValidateMasterpasswordActivity",
            "showLoading + " + pResource + " + , progressDialog == null? " + (progressDialog == null)
        )
        runOnUiThread(object : Runnable {
            override fun run() {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(this@ValidateMasterpasswordActivity)
                    progressDialog!!.setCanceledOnTouchOutside(false)
                    progressDialog!!.isIndeterminate = true
                    progressDialog!!.setMessage(getString(pResource))
                    progressDialog!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
                        override fun onCancel(pDialog: DialogInterface?) {
                            this@ValidateMasterpasswordActivity.finish()
                        }
                    })
                }
                progressDialog!!.show()
            }
        })
    }

    fun clearPasswordError() {
        textInputMpLayout.error = null
    }

    /**
     * Despite its name, this only empties the password field.
     */
    override fun hideProgress() {
        textInputMp.text?.clear()
    }

    /**
     * The dialog is dismissed and dropped only if it is showing and the activity is neither
     * finishing nor destroyed. Dropping it lets the next showLoading build a fresh dialog with a
     * new message. A dialog that is not showing is kept.
     */
    override fun hideLoading() {
        DebugLog.debug(
            "ValidateMasterpasswordActivity",
            "hideLoading: isShowing? " + (progressDialog?.isShowing == true)
        )
        runOnUiThread(object : Runnable {
            override fun run() {
                if (!isFinishing && !isDestroyed) {
                    progressDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                            progressDialog = null
                        }
                    }
                }
            }
        })
    }

    /**
     * Starts the TAN screen with request code 200; its result comes back in onActivityResult.
     */
    override fun requestTan(transactionId: String, authMode: String, userId: String) {
        DebugLog.debug(
            "ValidateMasterpasswordActivity",
            "store order details"
                    + ", start TAN handling with transaction "
                    + transactionId
                    + " and Benutzerkennung "
                    + userId
        )
        val intent = TanLauncher.createLoadIntent(
            this@ValidateMasterpasswordActivity,
            userId,
            transactionId,
            authMode
        )
        startActivityForResult(intent, 200)
    }

    /**
     * A key with success stores it together with the previous IV, which is null if none was saved,
     * then submits or finishes depending on biometricsFallback. A key without success is passed to
     * loginWithRawPassword. With no key, success finishes or submits the same way, and failure
     * does nothing.
     */
    override fun onAuthResult(pKey: ByteArray?, pSuccess: Boolean) {
        if (pKey != null) {
            if (pSuccess) {
                // Rereads the stored parameters instead of using the field, so the newest saved IV
                // is kept.
                val cryptoParametersBio = preferenceService.getCryptoParametersBio()
                preferenceService.setCryptoParametersBio(
                    CryptoParametersBio(
                        pKey,
                        cryptoParametersBio?.iv
                    )
                )
                if (biometricsFallback) submitPassword() else finish()
            } else {
                presenter.loginWithRawPassword(pKey)
            }
        } else if (pSuccess && !biometricsFallback) {
            finish()
        } else if (pSuccess && biometricsFallback) {
            submitPassword()
        }
    }

    /**
     * Closes any loading dialog and puts the error text under the password field.
     */
    fun onLoginFailed() {
        hideLoading()
        showPasswordError()
    }

    fun showPasswordError() {
        textInputMpLayout.error = getString(R.string.error_validate_mp)
    }

    /**
     * Opens LoginActivity with the vrnk extra. FLAG_ACTIVITY_FORWARD_RESULT makes LoginActivity
     * return its result to whoever started this activity, which then finishes.
     */
    private class PinChangedListener(
        private val vrnk: String,
        private val activity: ValidateMasterpasswordActivity
    ) : UiHelper.ActionCallback {
        override fun onAction() {
            val intent = LoginActivity.createIntent(activity)
            intent.putExtra("vrnk", vrnk)
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    /**
     * With a null vrnk no dialog is shown and nothing happens.
     */
    fun showPinChangedDialog(vrnk: String?) {
        if (vrnk != null) {
            UiHelper.showTwoButtonDialogOnUi(
                this,
                getString(R.string.error_dialog_pin_changed_title),
                getString(R.string.error_dialog_pin_changed_message),
                getString(R.string.cancel),
                null,
                getString(R.string.error_dialog_pin_changed_right_button_text),
                PinChangedListener(vrnk, this@ValidateMasterpasswordActivity)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request code 200 is the TAN flow started in requestTan
        if (requestCode == 200) {
            // Only result code -5 restarts the login; any other TAN result leaves the screen as it
            // is.
            if (resultCode == -5) {
                navigateToNextStep()
            }
        }
    }
}
