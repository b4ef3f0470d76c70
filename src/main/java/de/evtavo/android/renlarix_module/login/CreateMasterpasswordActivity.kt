/*
 * Lets the user create a master password by typing it twice. Text watchers keep the error messages
 * current and enable the button only when both entries have at least 5 characters and are equal.
 * Submitting passes the first entry to presenter.createDatabase. checkBiometricSupport either
 * starts a biometric prompt with a crypto object, or calls onAuthResult(null, false) straight
 * away. onAuthResult stores or clears the biometric crypto parameters in AppPreferences, then
 * always asks the presenter for the next screen. onCreate must assign every lateinit field before
 * setupListeners, because the watchers and the button read them.
 */
package de.evtavo.android.renlarix_module.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.biometric.BiometricManager
import app.R
import app.ui.binding.ActivityCreateMasterpasswordBinding
import app.logging.DebugLog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.evtavo.android.renlarix_module.login.Biometrics.BiometricActivity
import de.evtavo.android.renlarix_module.login.Biometrics.helper
import de.evtavo.android.renlarix_module.service.AppPreferences
import de.evtavo.android.renlarix_module.util.AppLogger

class CreateMasterpasswordActivity : BiometricActivity() {

    companion object CreateMasterpasswordLauncher {
        fun createIntent(context: Context): Intent =
            Intent(context, CreateMasterpasswordActivity::class.java)
    }

    private lateinit var binding: ActivityCreateMasterpasswordBinding
    private lateinit var preferenceService: AppPreferences
    private lateinit var presenter: CreateMasterpasswordPresenter
    /**
     * These view references are taken from the binding in onCreate, and the validation code reads
     * them on every keystroke.
     */
    private lateinit var button: Button
    private lateinit var textInputEnterLayout: TextInputLayout
    private lateinit var textInputEnter: TextInputEditText
    private lateinit var textInputRepeatLayout: TextInputLayout
    private lateinit var textInputRepeat: TextInputEditText

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        button.setOnClickListener { submitPassword() }

        // A touch on the container background hides the soft keyboard. Returning true consumes the
        // event.
        binding.container.setOnTouchListener { v, event ->
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            true
        }

        setupEnterWatcher()
        setupRepeatWatcher()
    }

    private fun submitPassword() {
        // Sends the untrimmed text. While the button is enabled, that text has at least 5
        // characters and equals the repeat field.
        presenter.createDatabase(textInputEnter.text.toString())
    }

    private fun isPasswordLengthValid(password: CharSequence): Boolean {
        // For example, "abcd" fails and "abcde" passes.
        return password.length >= 5
    }

    private fun arePasswordsEqual(): Boolean {
        // Plain string equality, so case and whitespace must match exactly.
        return textInputRepeat.text.toString() == textInputEnter.text.toString()
    }

    private fun setupEnterWatcher() {

        textInputEnter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // validating that both passwords will match
                    if (textInputRepeat.text != null && textInputRepeat.text!!.isNotEmpty())
                        textInputRepeatLayout.error =
                            if (arePasswordsEqual())
                                null
                            else
                                getString(R.string.error_create_mp_repeat)

                    // validating the password length
                    if (isPasswordLengthValid(s))
                        textInputEnterLayout.error = null
                    else if (s.isEmpty()) {
                        // if an empty string is getting set, the user just wants to clear the input, so no error message is needed
                        textInputEnterLayout.error = null
                    } else {
                        textInputEnterLayout.error = getString(R.string.error_create_mp_enter)
                    }
                } else {
                    textInputEnterLayout.error = getString(R.string.error_create_mp_enter)
                }

                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupRepeatWatcher() {

        textInputRepeat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Equality is tested first. Emptying the repeat field while the first field is
                    // also empty clears the error through the equality branch.
                    if (arePasswordsEqual()) {
                        textInputRepeatLayout.error = null
                    } else if (s.isEmpty()) {
                        // if an empty string is getting set, the user just wants to clear the input, so no error message is needed
                        textInputRepeatLayout.error = null
                    } else
                        textInputRepeatLayout.error = getString(R.string.error_create_mp_repeat)
                } else {
                    textInputRepeatLayout.error = getString(R.string.error_create_mp_repeat)
                }

                updateLoginButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun updateLoginButton() {
        // The button needs both the length check and the match check. For example, "abcde"/"abcde"
        // enables it, "abcd"/"abcd" fails on length, and "abcdef"/"abcdeg" fails on equality.
        button.isEnabled =
            (isPasswordLengthValid(textInputEnter.text as CharSequence)
                    && isPasswordLengthValid(textInputRepeat.text as CharSequence)
                    && arePasswordsEqual())
    }

    override fun onAuthResult(key: ByteArray?, result: Boolean) {
        // A non-null key is stored together with the IV from the previously stored parameters,
        // which is null if none were stored. A null key removes the stored biometric parameters.
        if (key != null) {
            preferenceService.cryptoParametersBio = CryptoParametersBio(key, preferenceService.cryptoParametersBio?.iv)
        } else {
            preferenceService.cryptoParametersBio = null
        }

        // The flow continues on both paths, so a missing key never stops the move to the next
        // screen.
        presenter.openNextScreen()
    }

    fun checkBiometricSupport(): Boolean {
        // Every branch except success with a crypto object calls onAuthResult(null, false)
        // directly.
        when (helper.canAuthenticate(this)) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                AppLogger.SupportLogger.log("CreateMasterpasswordActivity: App can authenticate using biometrics.")
                // Check prerequisites
                val cryptoObject = helper.createCryptoObject(this, 1)
                if (cryptoObject != null) {
                    // On this path the method starts the prompt and returns without calling
                    // onAuthResult itself. The prompt made by helper.createPrompt is given
                    // presenter.encryptionKey.
                    val biometricPrompt = helper.createPrompt(this, presenter.encryptionKey, 1, 2)!!
                    val promptInfo = helper.createPromptInfo(this, 2)!!
                    biometricPrompt.authenticate(promptInfo, cryptoObject)
                } else {
                    onAuthResult(null, false)
                }
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                AppLogger.SupportLogger.log("CreateMasterpasswordActivity: Biometric features are not enrolled.")
                onAuthResult(null, false)
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                AppLogger.SupportLogger.log("CreateMasterpasswordActivity: No biometric features available on this device.")
                onAuthResult(null, false)
            }
            else -> {
                AppLogger.SupportLogger.log("CreateMasterpasswordActivity: Biometric features are currently unavailable.")
                onAuthResult(null, false)
            }
        }

        // Returns true on every path, whatever the biometric outcome.
        return true
    }

    fun goToLogin() {
        startActivity(LoginActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1004 is handled. Any result for it, whatever its resultCode, reruns
        // the biometric check, and the resultCode is only logged.
        if (requestCode == 1004) {
            DebugLog.error("CreateMasterpasswordActivity", resultCode.toString())

            checkBiometricSupport()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateMasterpasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        presenter = CreateMasterpasswordPresenter(this)
        preferenceService = AppPreferences(this)

        button = binding.buttonLogin
        textInputEnter = binding.edittextCreateMpEnter
        textInputEnterLayout = binding.textInputLayoutCreateMpEnter
        textInputRepeat = binding.edittextCreateMpRepeat
        textInputRepeatLayout = binding.textInputLayoutCreateMpRepeat

        setupListeners()
    }
}
