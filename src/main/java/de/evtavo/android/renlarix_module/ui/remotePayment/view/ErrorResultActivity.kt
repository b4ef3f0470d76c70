package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.renlarix.payment.ErrorType
import app.ui.binding.ErrorResultBinding

import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity

/**
 * Shows an error of a remote payment with its title, text, image and button, all taken from the
 * ErrorType. The button goes back to the payment when the error offers a retry, to the cards
 * overview when the error asks for it, and otherwise just closes this screen.
 */
class ErrorResultActivity : AppCompatActivity() {

    private lateinit var binding: ErrorResultBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ErrorResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val error = ErrorType.valueOf(intent.getStringExtra(EXTRA_ERROR_NAME)!!)

        val titleResId = error.titleResId
        if (titleResId == null) {
            binding.errorTitle.visibility = View.GONE
        } else {
            binding.errorTitle.setText(titleResId)
        }
        binding.errorText.setText(error.textResId)
        binding.errorImage.setImageResource(error.iconResId)
        binding.errorActionButton.setText(error.buttonTextResId)
        binding.errorActionButton.setOnClickListener {
            if (!error.hasRetry && error.showCardsOverview) {
                val overview = CardsOverviewActivity.createIntent(this, true)
                overview.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(overview)
            }
            finish()
        }
    }

    companion object Launcher {
        private const val EXTRA_ERROR_NAME = "error_name"

        fun createIntent(context: Context, errorName: String): Intent {
            val intent = Intent(context, ErrorResultActivity::class.java)
            intent.putExtra(EXTRA_ERROR_NAME, errorName)
            return intent
        }
    }
}
