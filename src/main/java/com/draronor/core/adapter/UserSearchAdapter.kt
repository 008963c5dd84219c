/*
 * Lists user search results as selectable rows showing a profile picture, a name and an email,
 * with at most one row highlighted at a time. Assigning searchResultsData rebinds every row. A tap
 * notifies the OnFriendSelectedListener, records that user's id and rebinds all rows so that only
 * the row with the matching id is highlighted. unSelectAll clears that id.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.draronor.core.R
import com.draronor.core.data.gson.UserSearchResponse

class UserSearchAdapter(private val actionListener: OnFriendSelectedListener) : RecyclerView.Adapter<UserSearchAdapter.ViewHolder>() {
    interface OnFriendSelectedListener {
        fun onFriendSelected(result: UserSearchResponse)
    }

    /**
     * This is the id of the highlighted user, and null means nothing is highlighted. Because
     * matching is by id, the highlight stays when a new results list contains the same user.
     */
    private var selectedUserId: Int? = null
    var searchResultsData = listOf<UserSearchResponse>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return searchResultsData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.item_friend, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, searchResultsData[position])
    }

    fun unSelectAll() {
        selectedUserId = null
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val baseItem: View
        private val profileImageView: AppCompatImageView
        private val nameTextView: TextView
        private val emailTextView: TextView
        fun bind(position: Int, model: UserSearchResponse) {
            baseItem.setOnClickListener {
                // on select a contact
                val clickedItem = searchResultsData[position]
                actionListener.onFriendSelected(clickedItem)
                // The listener is called before the id is stored. The whole list is then rebound
                // so the highlight leaves the previously selected row.
                selectedUserId = clickedItem.id
                notifyDataSetChanged()
            }
            val userId = model.id
            // A row is highlighted only when an id is selected and it equals this row's id.
            if (selectedUserId == null || userId != selectedUserId) {
                baseItem.setBackgroundResource(R.drawable.map_oval_button)
            } else {
                baseItem.setBackgroundResource(R.drawable.map_oval_button_selected)
            }
            // Clears any image left from a recycled row. A blank or null thumbnail leaves the view
            // empty.
            profileImageView.setImageResource(0)
            val s = model.thumbnail
            if (!s.isNullOrBlank()) {
                var thumbnail = s
                // A value that does not start with http, compared without regard to case, is
                // treated as a relative path and given a host prefix. Full URLs pass through
                // unchanged.
                thumbnail = if ("store".equals("staging", ignoreCase = true) &&
                        !thumbnail.startsWith("http", ignoreCase = true)) {
                    "https://v3.media-host.example/$thumbnail"
                } else if (!thumbnail.startsWith("http", ignoreCase = true)) {
                    "https://cdn.media-host.example/$thumbnail"
                } else {
                    thumbnail
                }
                profileImageView.load(thumbnail) {
                    crossfade(true)
                    placeholder(R.drawable.image_placeholder)
                }
            }
            // The name is hidden by default, so a recycled row without a canonical name shows no
            // stale name.
            nameTextView.visibility = View.GONE
            if (!model.canonicalName.isNullOrEmpty()) {
                nameTextView.text = model.canonicalName
                nameTextView.visibility = View.VISIBLE
            }
            emailTextView.text = model.email
        }

        init {
            baseItem = itemView.findViewById(R.id.item_select)
            profileImageView = itemView.findViewById(R.id.profile_image_view)
            nameTextView = itemView.findViewById(R.id.name)
            emailTextView = itemView.findViewById(R.id.email)
        }
    }
}
