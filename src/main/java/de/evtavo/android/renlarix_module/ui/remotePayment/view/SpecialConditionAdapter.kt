/*
 * Lists document titles, one row each, and on tap passes the listener a full URL plus the item
 * name. The URL is built at bind time from the session's base URL and the item's relative
 * documentUrl, so it reflects the base URL current when the row was bound.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.evtavo.android.renlarix_module.R
import app.session.SessionHolder
import de.evtavo.android.renlarix_module.ui.model.DocumentInfo
import de.evtavo.android.renlarix_module.ui.ordering.view.DocumentListAdapter

class SpecialConditionAdapter(
    private val items: ArrayList<DocumentInfo>,
    private val listener: DocumentListAdapter.DocumentClickListener
) : RecyclerView.Adapter<SpecialConditionAdapter.PdfViewHolder>() {

    class PdfViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.document_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_special_condition_pdf, parent, false)
        return PdfViewHolder(view)
    }

    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.name

        // Drop the trailing character of the base URL before appending the document path
        val baseUrl = SessionHolder.getInstance().baseUrl
        // For example, a base URL of 20 characters keeps its first 19, and documentUrl is appended
        // directly after them.
        val url = baseUrl.substring(0, baseUrl.length - 1) + item.documentUrl

        // The lambda captures url and item from this bind, so a recycled row reports the document
        // it was last bound to.
        holder.itemView.setOnClickListener {
            listener.onDocumentClick(url, item.name)
        }
    }

    override fun getItemCount(): Int = items.size
}
