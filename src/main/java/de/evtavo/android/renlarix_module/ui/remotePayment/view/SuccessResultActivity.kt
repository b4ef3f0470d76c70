/*
 * createIntent puts a string resource id and the overview flag into the extras that onCreate and
 * close read back. onCreate shows the message and starts a countdown that drains a progress bar.
 * The button and the end of the countdown both lead to close, which stops the timer. onDestroy
 * stops it as well, so no tick touches a destroyed screen.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import androidx.appcompat.app.AppCompatActivity

import app.ui.binding.SuccessResultBinding

import de.evtavo.android.renlarix_module.ui.overview.view.CardsOverviewActivity

/**
 * Shows the result of a remote payment: the message, and a timer after which the screen closes
 * by itself (the button closes it at once). Closing returns to the screen below; when nothing is
 * left below it and openOverview is set, the cards overview is opened.
 */
class SuccessResultActivity : AppCompatActivity() {

    private lateinit var binding: SuccessResultBinding
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SuccessResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.resultText.setText(intent.getIntExtra(EXTRA_MESSAGE_ID, 0))
        binding.resultButton.setOnClickListener { close() }

        // Progress is counted in milliseconds, so the bar starts full and each 100 ms tick sets
        // the time left: 2000 ms into the 5000, progress is 3000, three fifths of the bar.
        binding.timerProgress.max = DURATION_MS.toInt()
        binding.timerProgress.progress = DURATION_MS.toInt()
        timer = object : CountDownTimer(DURATION_MS, TICK_MS) {
            override fun onTick(millisUntilFinished: Long) {
                binding.timerProgress.progress = millisUntilFinished.toInt()
            }

            override fun onFinish() {
                // The last tick need not reach zero, so the bar is emptied here before closing.
                binding.timerProgress.progress = 0
                close()
            }
        }.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    private fun close() {
        timer?.cancel()
        // close can run again once finish was called, for instance on a second press; this guard
        // keeps that call from opening the overview a second time.
        if (isFinishing) {
            return
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_OVERVIEW, false) && isTaskRoot) {
            val overview = CardsOverviewActivity.createIntent(this, true)
            overview.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(overview)
        }
        finish()
    }

    companion object Launcher {
        private const val EXTRA_MESSAGE_ID = "message_id"
        private const val EXTRA_OPEN_OVERVIEW = "open_overview"
        private const val DURATION_MS = 5000L
        private const val TICK_MS = 100L

        fun createIntent(context: Context, messageId: Int, openOverview: Boolean): Intent {
            val intent = Intent(context, SuccessResultActivity::class.java)
            intent.putExtra(EXTRA_MESSAGE_ID, messageId)
            intent.putExtra(EXTRA_OPEN_OVERVIEW, openOverview)
            return intent
        }
    }
}
