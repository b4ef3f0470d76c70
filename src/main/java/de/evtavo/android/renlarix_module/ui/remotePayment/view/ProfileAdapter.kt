/*
 * Feeds a RecyclerView from the list it is given. Each row is the platform's two-line list item,
 * filled by position with one profile's e-mail and status, and the row count is the list's current
 * size.
 */
package de.evtavo.android.renlarix_module.ui.remotePayment.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.evtavo.android.renlarix_module.ui.model.ClientProfile

/**
 * Lists the app payment profiles of the client: the e-mail address and, below it, the status.
 */
class ProfileAdapter(
    private val profiles: ArrayList<ClientProfile>,
    private val context: Context
) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

    class ProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val email: TextView = view.findViewById(android.R.id.text1)
        val status: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout parameters come from it.
        val view = LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val profile = profiles[position]
        holder.email.text = profile.email
        holder.status.text = profile.status
    }

    override fun getItemCount(): Int = profiles.size
}
