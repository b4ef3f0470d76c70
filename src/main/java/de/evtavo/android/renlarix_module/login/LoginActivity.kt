/*
 * Collects a VRNK and a PIN, combines them with the bank code stored in AppPreferences into
 * LoginCredentials, and passes them to LoginManager, which reports back through the LoginView
 * callbacks. If a TAN is needed, requestTan opens the TAN screen with request code 200. When that
 * screen returns result -5, navigateToNextStep asks the manager to load the card owner.
 * onLoginSuccess resets the manager, sets RESULT_OK, broadcasts "card_overview_update" and closes
 * the screen. showLoading and hideLoading share the single progressDialog field and change it only
 * on the UI thread.
 */
package de.evtavo.android.renlarix_module.login

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.textfield.TextInputEditText
import app.logging.DebugLog
import app.tan.launch.TanLauncher
import app.ui.binding.ActivityLoginBinding
import de.evtavo.android.renlarix_module.service.AppPreferences

class LoginActivity :
    AppCompatActivity(),
    LoginManager.LoginView {
    private lateinit var binding: ActivityLoginBinding
    /**
     * Null means no dialog exists. showLoading creates it on first use, and hideLoading clears it,
     * so the next showLoading builds a new one. An existing dialog is shown again with the message
     * it was built with.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var preferenceService: AppPreferences

    private lateinit var manager: LoginManager

    // Views
    private lateinit var buttonLogin: Button
    private lateinit var textInputVrnk: TextInputEditText
    private lateinit var textInputPin: TextInputEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Assigned before setupListeners so the click handler and watchers find these fields
        // initialized.
        manager = LoginManager(this)
        preferenceService = AppPreferences(this)

        buttonLogin = binding.buttonLogin
        textInputVrnk = binding.edittextVrnk
        textInputPin = binding.edittextPin

        setupListeners()
        // Runs after setupListeners, so setText triggers the VRNK watcher. With the PIN still
        // empty, that keeps the button disabled.
        prefillVrnk()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        buttonLogin.setOnClickListener { submitLogin() }

        // Hide keyboard on outside touch
        binding.container.setOnTouchListener { _, _ ->
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // Returning true consumes the touch on the container after hiding the keyboard. If
            // nothing has focus, the token is null.
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            true
        }

        textInputPin.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Both watchers use the same rule: PIN at least 5 characters and VRNK at least
                    // 3. Whichever field changes last decides the button state. Example: VRNK
                    // "abc" with PIN "1234" stays disabled; typing a fifth digit enables it.
                    buttonLogin.isEnabled = s!!.length >= 5 && textInputVrnk.text!!.length >= 3
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }
            },
        )

        textInputVrnk.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    buttonLogin.isEnabled = s!!.length >= 3 && textInputPin.text!!.length >= 5
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }
            },
        )
    }

    private fun prefillVrnk() {
        // Any extras bundle locks the field, even one without "vrnk". In that case getString
        // returns null, and the field is left empty and disabled.
        intent.extras?.let { extras ->
            val vrnk = extras.getString("vrnk")
            textInputVrnk.setText(vrnk)
            textInputVrnk.inputType = InputType.TYPE_NULL
            textInputVrnk.isEnabled = false
        }
    }

    private fun submitLogin() {
        // The bank code comes from stored preferences, not from this form.
        val bankCode = preferenceService.bankCode
        val vrnetKey = textInputVrnk.text.toString()
        val pin = textInputPin.text.toString()

        val credentials =
            LoginCredentials(
                bankCode,
                vrnetKey,
                pin,
            )

        manager.startLogon(credentials)
    }

    private fun sendCardOverviewBroadcast() {
        DebugLog.debug("LoginActivity", "Send Broadcast to: card_overview_update")

        val intent = Intent("card_overview_update")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onLoginSuccess() {
        manager.resetLogin()
        // The result is set before finish so the calling activity receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        sendCardOverviewBroadcast()
        DebugLog.debug("LoginActivity", "Result ok, closing Login.")
        finish() // close Login activity on success
    }

    override fun hideProgress() {
        // Only clears the PIN field; the progress dialog is closed separately by hideLoading.
        textInputPin.text?.clear()
    }

    override fun navigateToNextStep() {
        manager.loadCardOwner()
    }

    override fun hideLoading() {
        DebugLog.debug("LoginActivity", "hideLoading: isShowing? ${progressDialog?.isShowing == true}")

        runOnUiThread {
            // Dismissing is skipped once the activity is finishing or destroyed, and when no
            // dialog is showing.
            if (!isFinishing && !isDestroyed && progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        }
    }

    override fun requestTan(
        transactionId: String,
        authMode: String,
        userId: String,
    ) {
        DebugLog.debug(
            "LoginActivity",
            "store order details, start TAN handling with transaction $transactionId and Benutzerkennung $userId",
        )

        // Request code 200 is the value onActivityResult matches to continue the login.
        TanLauncher
            .createLoadIntent(this, userId, transactionId, authMode)
            .also { startActivityForResult(it, 200) }
    }

    override fun showLoading(messageResId: Int) {
        DebugLog.debug("LoginActivity", "showLoading + $messageResId + , progressDialog == null? ${progressDialog == null}")

        runOnUiThread {
            if (progressDialog == null) {
                progressDialog =
                    ProgressDialog(this).apply {
                        setCanceledOnTouchOutside(false)
                        isIndeterminate = true
                        setMessage(getString(messageResId))
                        // Back-cancelling the dialog closes the whole login screen; touches
                        // outside the dialog do not cancel it.
                        setOnCancelListener { finish() }
                    }
            }
            progressDialog!!.show()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 200 with result code -5 moves on to loading the card owner. Any other
        // result leaves the login screen open and unchanged.
        if (requestCode == 200 && resultCode == -5) {
            navigateToNextStep()
        }
    }

    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
    }
}
