/*
 * Lists the client profiles handed over in the launch intent in a vertical list with dividers. The
 * single button goes to a presenter that reports the action as not implemented. The list is read
 * once in onCreate from the "error_name" extra that createIntent writes, and the up arrow acts as
 * the back button.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.logging.DebugLog
import app.wallet.module.base.R
import app.ui.binding.ActivityExistingProfileBinding

import de.evtavo.android.renlarix_module.ui.card.presenter.ProfileNotImplementedPresenter
import de.evtavo.android.renlarix_module.ui.model.ClientProfile

import java.io.Serializable

class ProfileActivity : AppCompatActivity() {

    private var errorName: Serializable? = null
    private var adapter: ProfileAdapter? = null

    /**
     * Built during construction with this activity, before onCreate has run.
     */
    private val presenter = ProfileNotImplementedPresenter(this)
    private lateinit var binding: ActivityExistingProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExistingProfileBinding.inflate(layoutInflater)

        setContentView(binding.root)
        title = getString(R.string.title_digital_card)
        // Requires a theme that provides an action bar, or the !! throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        binding.button.setOnClickListener { dispatchAction() }

        // Create a LinearLayoutManager with vertical orientation
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.emailAdressList.setHasFixedSize(true)

        binding.emailAdressList.layoutManager = layoutManager

        DebugLog.error("ExistingProfileActivity", "ExistingProfileActivity")

        errorName = intent.getSerializableExtra("error_name")
        // The unchecked cast expects the ArrayList that createIntent stores, and a missing extra
        // makes it fail.
        adapter = ProfileAdapter(errorName as ArrayList<ClientProfile>, this)
        binding.emailAdressList.adapter = adapter

        // Dividers follow the layout manager's vertical orientation.
        binding.emailAdressList.addItemDecoration(
            DividerItemDecoration(this, layoutManager.orientation),
        )
    }

    private fun dispatchAction() {
        presenter.showNotImplemented()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Hands the up event to back handling and reports it as consumed.
        onBackPressed()
        return true
    }

    companion object Launcher {

        @JvmStatic
        fun createIntent(context: Context, profilesList: ArrayList<ClientProfile>): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("error_name", profilesList)
            return intent
        }
    }
}
