/*
 * Shows a screen where the user enters a bank code and checks that code before handing it on. On
 * submit the trimmed input goes to BankingApi.getBankUrl, and the result is parsed with OkHttp's
 * HttpUrl. Input that parses goes to the presenter, and input that fails shows an inline error.
 * The presenter receives this activity in onCreate, and the public loading, error and navigation
 * methods are the display operations it can drive. onCreate has to fill binding and presenter
 * before setupListeners, because the listeners read both.
 */
package de.evtavo.android.renlarix_module.login

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.R
import app.ui.binding.ActivityBankCheckBinding
import app.logging.DebugLog
import de.evtavo.android.renlarix_module.util.AppLogger
import okhttp3.HttpUrl

class BankCheckActivity : AppCompatActivity() {

    companion object BankCheckLauncher {
        fun createIntent(context: Context): Intent =
            Intent(context, BankCheckActivity::class.java)
    }

    private lateinit var binding: ActivityBankCheckBinding
    private lateinit var presenter: BankCheckPresenter

    /**
     * Created on the first showLoading and reused after that. It stays null until then, so a
     * hideLoading call before any showLoading does nothing.
     */
    private var progressDialog: ProgressDialog? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding.buttonBankcheckWeiter.setOnClickListener { submitBankCode() }

        // A touch on the container background hides the soft keyboard. Returning true consumes the
        // event.
        binding.container.setOnTouchListener { v, event ->
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            true
        }

        binding.edittextBlz.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only emptiness is tested here. For example, "  " enables the button, but it
                // trims to "" in submitBankCode, and the URL check then decides.
                binding.buttonBankcheckWeiter.isEnabled = s!!.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun submitBankCode() {
        // Checked and sent without surrounding whitespace, as getBankUrl uses it.
        val editText = binding.edittextBlz.text.toString().trim()
        if (isValidBankCode(editText)) {
            presenter.checkBank(editText)
        } else {
            showError(getString(R.string.error_bankcheck_not_found))
        }
    }

    /**
     * A code counts as valid only if the URL built from it parses.
     */
    private fun isValidBankCode(editText: String): Boolean {
        val bankCode = BankingApi.getBankUrl(editText)
        // Any IllegalArgumentException thrown by HttpUrl.get marks the code invalid. It is logged and
        // turned into false, so submitBankCode shows the not-found error instead of crashing.
        return try {
            HttpUrl.get(bankCode)
            true
        } catch (e: IllegalArgumentException) {
            AppLogger.SupportLogger.log("BankCheckAcitivity: InputString invalid, Message: ${e.message}")
            false
        }
    }

    fun hideError() {
        binding.bankcheckError.visibility = View.INVISIBLE
    }

    fun hideLoading() {
        // This is read on the calling thread for the log line only. The dismiss decision is made
        // again on the UI thread.
        val showing = progressDialog?.isShowing ?: false
        DebugLog.debug("BankCheckActivity", "hideLoading: isShowing? $showing")
        runOnUiThread {
            // The dismiss is skipped once the activity is finishing or destroyed, and also when no
            // dialog was ever created.
            if (!isFinishing && !isDestroyed && progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        }
    }

    fun showError(errorMessage: String) {
        binding.bankcheckError.text = errorMessage
        binding.bankcheckError.visibility = View.VISIBLE
    }

    fun showLoading() {
        // Clears any earlier error so it doesn't stay visible while a new request runs.
        hideError()

        DebugLog.debug("BankCheckActivity", "showLoading, progressDialog == null? ${progressDialog == null}")

        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this).apply {
                    // Touches outside the dialog can't cancel it. Any cancel that does happen
                    // finishes the whole activity.
                    setCanceledOnTouchOutside(false)
                    isIndeterminate = true
                    setMessage(getString(R.string.search_loading))
                    setOnCancelListener { finish() }
                }
            }
            progressDialog!!.show()
        }
    }

    fun goToCreateMasterpassword() {
        val intent = CreateMasterpasswordActivity.createIntent(this)
        // Forwards this activity's result target to the next screen. Calling finish afterwards
        // removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBankCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = BankCheckPresenter(this)

        setupListeners()
    }
}
