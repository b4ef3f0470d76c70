/*
 * Shows whether two device checks passed, one for the Android version and one for NFC, as an
 * accepted or rejected icon each. createIntent writes both results as boolean extras under the
 * keys "ANDROIDVERSION" and "NFC", and onCreate reads them back under the same keys, so the two
 * must stay in step. The close button ends this activity together with the rest of its task.
 */
package de.evtavo.android.renlarix_module.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.resources3.DrawableIds
import app.ui.binding.ActivityEcheckBinding

class ECheckActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEcheckBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEcheckBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener { finishAllActivities() }

        // Both extras must be present, as createIntent ensures; a missing key yields null, and the
        // cast to non-null Boolean then throws.
        setStatusIcon(
            binding.imageAndroidVersion,
            intent.getSerializableExtra("ANDROIDVERSION") as Boolean,
        )
        setStatusIcon(
            binding.imageNFC,
            intent.getSerializableExtra("NFC") as Boolean,
        )
    }

    companion object Launcher {
        fun createIntent(
            context: Context,
            androidVersion: Boolean,
            nfc: Boolean,
        ): Intent =
            Intent(context, ECheckActivity::class.java).apply {
                putExtra("ANDROIDVERSION", androidVersion)
                putExtra("NFC", nfc)
            }
    }

    private fun setStatusIcon(
        view: ImageView,
        accepted: Boolean,
    ) {
        // True selects the angenommen drawable; false selects abgelehnt.
        if (accepted) {
            view.setImageResource(DrawableIds.angenommen)
        } else {
            view.setImageResource(DrawableIds.abgelehnt)
        }
    }

    private fun finishAllActivities() {
        finishAffinity() // Closes this and all activities below it in the task with the same affinity
    }
}
