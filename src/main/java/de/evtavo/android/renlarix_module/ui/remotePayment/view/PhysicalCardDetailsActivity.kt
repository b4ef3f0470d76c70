/*
 * Shows the details of a payment card passed in the launch intent, lists its documents and reports
 * the user's choice back to the caller as an activity result. onCreate reads the card, binds
 * owner, IBAN and expiry, wires the two buttons and asks the presenter for documents. The
 * presenter answers through showDocuments, hideLoading or showError. Tapping a document downloads
 * it with OkHttp into the external cache directory and opens it in a PDF viewer through a
 * FileProvider URI.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.logging.DebugLog
import app.wallet.module.base.R
import app.ui.binding.ActivityPhysicalCardDetailsBinding

import de.evtavo.android.renlarix_module.service.HttpClientHolder
import de.evtavo.android.renlarix_module.ui.UiHelper
import de.evtavo.android.renlarix_module.ui.card.presenter.PhysicalCardDetailsPresenter
import de.evtavo.android.renlarix_module.ui.model.DocumentInfo
import de.evtavo.android.renlarix_module.ui.model.PaymentCard
import de.evtavo.android.renlarix_module.ui.ordering.view.DocumentListAdapter

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PhysicalCardDetailsActivity : AppCompatActivity(),
    PhysicalCardDetailsPresenter.PhysicalCardDetailsView,
    DocumentListAdapter.DocumentClickListener {

    /**
     * Set only from the "physical_card" extra, and every later use dereferences it with !!. The
     * activity therefore expects to be started with an intent built by createIntent.
     */
    private var paymentCard: PaymentCard? = null
    private lateinit var binding: ActivityPhysicalCardDetailsBinding

    /**
     * Created in onCreate with this activity as its view, before loadDocuments uses it.
     */
    private var presenter: PhysicalCardDetailsPresenter? = null

    private var documentAdapter: SpecialConditionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhysicalCardDetailsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        title = getString(R.string.title_digital_card)

        presenter = PhysicalCardDetailsPresenter(this)

        // Must run before bindCardDetails and loadDocuments, because both read paymentCard.
        readPaymentCardExtra()

        bindCardDetails()
        setupClickListeners()
        loadDocuments()
    }

    private fun setupClickListeners() {
        // Decline ends with RESULT_CANCELED and confirm with RESULT_OK, so the caller tells the
        // two apart only by the result code.
        binding.declineButton.setOnClickListener { finishCancelled() }

        binding.buttonUseBratevex.setOnClickListener { finishConfirmed() }
    }

    private fun readPaymentCardExtra() {
        if (intent.hasExtra("physical_card")) {
            // The cast expects the extra to be a PaymentCard, as createIntent stores it.
            paymentCard = intent.getSerializableExtra("physical_card") as PaymentCard
        }
    }

    private fun bindCardDetails() {
        binding.cardOwner.text = paymentCard!!.ownerName
        binding.iban.text = paymentCard!!.iban.formatIban()
        binding.expiredDate.text = paymentCard!!.expiryDate
    }

    /**
     * Formats the IBAN with UiHelper, then appends both parts to one builder so the bold span
     * starts where the first part ends. A formatted value shorter than 14 characters makes
     * subSequence throw.
     */
    private fun String.formatIban(): SpannableStringBuilder {
        val formattedIban = UiHelper.formatAccountNumber(this)
        // The first 14 characters stay regular, the rest is shown in bold
        val firstPart = formattedIban.subSequence(0, 14)
        val secondPart = formattedIban.subSequence(14, formattedIban.length)

        val spannable = SpannableStringBuilder()
        spannable.append(firstPart)
        val start = spannable.length
        spannable.append(secondPart)
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span start would also be bold, but
        // text appended after its end would not.
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) // Pass start and end indexes

        return spannable
    }

    private fun finishCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun finishConfirmed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun loadDocuments() {
        // The list stays hidden until a presenter callback calls hideLoading.
        showProgress()
        presenter!!.retrieveDocumentsForPhysicalCard(paymentCard!!)
    }

    override fun showError(error: Throwable?) {
        // Custom result code reported to the caller when loading the documents failed
        setResult(-2)
        finish()
    }

    /**
     * Posted to the UI thread because it is also called from OkHttp callback threads in
     * onDocumentClick. It also enables the confirm button once loading ends.
     */
    override fun hideLoading() {
        runOnUiThread {
            binding.progressBar.visibility = View.INVISIBLE
            binding.documents.visibility = View.VISIBLE
            binding.buttonUseBratevex.isEnabled = true
        }
    }

    override fun showDocuments(documentList: ArrayList<DocumentInfo>) {
        // Each call builds a fresh adapter over the given list and replaces the previous one.
        binding.documents.setHasFixedSize(true)
        binding.documents.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        documentAdapter =
            SpecialConditionAdapter(documentList, this)
        binding.documents.adapter = documentAdapter
    }

    /**
     * Hides the document list while a load or download runs, and hideLoading reverses this.
     */
    fun showProgress() {
        runOnUiThread {
            binding.progressBar.visibility = View.VISIBLE
            binding.documents.visibility = View.INVISIBLE
        }
    }

    override fun onDocumentClick(url: String?, name: String?) {
        // url must be non-null, or the !! below throws. name becomes the file name in the external
        // cache directory.
        showProgress()
        // Create a OkHttp request
        val request = Request.Builder()
            .url(url!!)
            .build()

        // Get the OkHttpClient instance
        val client = HttpClientHolder(this).getHttpClient()

        // enqueue runs these callbacks on an OkHttp worker thread, so UI changes go through the
        // runOnUiThread in hideLoading.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                DebugLog.error("PhysicalCardDetailsActivity", "Failed opening PDF" + e.message)
                hideLoading()
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()
                // On an HTTP error or a missing body, the spinner is cleared and the response
                // closed before the exception leaves the callback.
                if (!response.isSuccessful || body == null) {
                    hideLoading()
                    response.close()
                    throw IOException("Failed to download file: $response")
                }

                // Builds the target path from the document name, so a name of "terms" gives
                // <cache>/terms.pdf.
                val filePath = externalCacheDir.toString() + "/" + name + ".pdf"
                val cacheDirPath = File(externalCacheDir.toString()).canonicalPath
                // Resolving both paths canonically keeps the file inside the cache directory. For
                // example, a name of "../x" resolves to the parent folder and is rejected.
                if (!File(filePath).canonicalPath.startsWith(cacheDirPath + File.separator)) {
                    hideLoading()
                    response.close()
                    throw IOException("Invalid document name: $name")
                }

                // body.bytes() reads the whole document into memory before writing it, and use
                // closes the stream even if the write fails.
                FileOutputStream(filePath).use { fos ->
                    fos.write(body.bytes())
                }
                try {
                    val file = File(filePath)

                    val intent = Intent(Intent.ACTION_VIEW)

                    // The content URI uses the file_provider string as its authority.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the file, and
                    // NO_HISTORY keeps the viewer out of the back stack.
                    val fileUri = FileProvider.getUriForFile(
                        applicationContext,
                        getString(R.string.file_provider),
                        file
                    )
                    intent.setDataAndType(fileUri, "application/pdf")
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Reached when no installed app handles application/pdf.
                    UiHelper.showErrorResource(R.string.error_no_pdf_viewer, false, this@PhysicalCardDetailsActivity)
                    DebugLog.errorWithThrowable("PhysicalCardDetailsActivity", "Could not find PDF Viewer", e)
                }
                // Runs both after the viewer starts and after a missing viewer is reported,
                // clearing the spinner either way.
                hideLoading()
            }
        })
    }

    companion object Launcher {

        /**
         * Writes the "physical_card" extra, and its key must match the one in
         * readPaymentCardExtra.
         */
        fun createIntent(context: Context, paymentCard: PaymentCard): Intent {
            val intent = Intent(context, PhysicalCardDetailsActivity::class.java)
            intent.putExtra("physical_card", paymentCard)
            return intent
        }
    }
}
