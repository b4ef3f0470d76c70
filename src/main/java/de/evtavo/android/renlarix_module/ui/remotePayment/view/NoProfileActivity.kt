/*
 * Collects an email address and, if it matches Patterns.EMAIL_ADDRESS, passes it to the
 * presenter's showUnavailableMessage; otherwise an inline error appears on the input layout. A
 * text watcher enables the button only while the field is non-empty and clears the error on every
 * edit. The presenter is created in onCreate before the listeners are bound, and submitEmail
 * depends on that order. The Up arrow acts like the back button.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.resources3.StringResourceIds
import app.ui.binding.ActivityNoProfileBinding
import de.evtavo.android.renlarix_module.ui.card.presenter.FeatureUnavailablePresenter

class NoProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNoProfileBinding
    private var presenter: FeatureUnavailablePresenter? = null

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)

        binding = ActivityNoProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(StringResourceIds.title_digital_card)

        // The non-null assertion throws if the activity's theme supplies no action bar.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)

        presenter = FeatureUnavailablePresenter(this)

        bindListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        binding.button.setOnClickListener { submitEmail() }
        // Touching outside the input hides the keyboard
        binding.container.setOnTouchListener { _: View?, _: MotionEvent? ->
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            // Returning true consumes the touch, so the container handles nothing else from it.
            true
        }
        binding.edittextEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field disables the button; whether the address is valid is checked only
                // on click.
                binding.button.isEnabled = s!!.isNotEmpty()
                // Any edit removes the error, so it only reflects the most recent failed submit.
                clearEmailError()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private fun submitEmail() {
        val email = binding.edittextEmail.text.toString()
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            clearEmailError()
            presenter!!.showUnavailableMessage(email)
        } else {
            showInvalidEmailError()
        }
    }

    fun showInvalidEmailError() {
        binding.textInputLayoutEmail.error = "Keine gültige Email Adresse"
    }

    fun clearEmailError() {
        binding.textInputLayoutEmail.error = null
    }

    override fun onSupportNavigateUp(): Boolean {
        // The Up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, NoProfileActivity::class.java)
    }
}
