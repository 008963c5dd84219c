/*
 * Shows membership invites as rows, each with accept and decline buttons. DIFF_CALLBACK lets each
 * submitted list be diffed against the last one. Binding a row always resets it to show the
 * buttons. Tapping either button swaps them for a spinner and passes the row's item to the
 * ActionListener. The adapter never clears that spinner itself; only a later rebind of the row
 * brings the buttons back.
 */
package com.draronor.core.mvvm.sharing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.room.entity.HuntareaMembershipRequestWithProfile
import com.draronor.core.databinding.ItemHuntareaMembershipRequestBinding

class HuntareaMembershipRequestAdapter(private val context: Context, private val actionListener: ActionListener) :
    ListAdapter<HuntareaMembershipRequestWithProfile, HuntareaMembershipRequestAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {

        /**
         * Two items are the same row only when both the profile's userId and the request's
         * remoteId match. If either differs, DiffUtil removes the old row and inserts a new one
         * instead of updating it in place.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<HuntareaMembershipRequestWithProfile> =
            object : DiffUtil.ItemCallback<HuntareaMembershipRequestWithProfile>() {
                override fun areItemsTheSame(oldItem: HuntareaMembershipRequestWithProfile, newItem: HuntareaMembershipRequestWithProfile): Boolean {
                    return oldItem.profile.userId == newItem.profile.userId && oldItem.huntareaMembershipRequest.remoteId == newItem.huntareaMembershipRequest.remoteId
                }

                override fun areContentsTheSame(oldItem: HuntareaMembershipRequestWithProfile, newItem: HuntareaMembershipRequestWithProfile): Boolean {
                    // Each fetch builds new items, so a row is rebound whenever a new list brings
                    // its request again: changed data shows, and the spinner of an answer that
                    // failed gives way to the buttons once the refetched list arrives.
                    return oldItem === newItem
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false sizes the row's root from parent's layout params
        // but leaves attaching to the RecyclerView.
        val binding = ItemHuntareaMembershipRequestBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads currentList, the list ListAdapter last committed, so position always indexes the
        // data DiffUtil last applied.
        val huntareaMembershipRequestWithProfile: HuntareaMembershipRequestWithProfile = currentList[position]
        holder.bind(huntareaMembershipRequestWithProfile)
    }

    inner class ViewHolder(private val itemBinding: ItemHuntareaMembershipRequestBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        private var progressBarVisible: Boolean = false

        /**
         * Switches between two states: the spinner alone, or accept, decline and separator
         * together. GONE, not INVISIBLE, so hidden views take no space.
         */
        private fun setProgressBarVisible(value: Boolean) {
            itemBinding.progressBar.visibility = if (value) View.VISIBLE else View.GONE
            itemBinding.acceptTextView.visibility = if (!value) View.VISIBLE else View.GONE
            itemBinding.declineTextView.visibility = if (!value) View.VISIBLE else View.GONE
            itemBinding.separatorView.visibility = if (value) View.GONE else View.VISIBLE
            progressBarVisible = value
        }

        fun bind(model: HuntareaMembershipRequestWithProfile) {
            // Holders are recycled, so this reset is needed. Without it, a holder whose spinner
            // was shown for one request would keep showing it for the next request bound to it.
            setProgressBarVisible(false)

            // Every row shows the same fixed invite text; only the hunt area name differs per row.
            itemBinding.inviteTypeText.text = context.getString(R.string.invited_to_huntarea)

            itemBinding.huntareaNameTextView.text = model.huntarea.name

            itemBinding.acceptTextView.setOnClickListener {
                // Both buttons hide as soon as one is tapped, so a row cannot send a second accept
                // or decline while the first is pending, until a new list rebinds the row.
                setProgressBarVisible(true)
                actionListener.onAcceptInvite(model)
            }

            // The click listeners are replaced on each bind, so a tap always reports the model
            // this holder currently shows.
            itemBinding.declineTextView.setOnClickListener {
                setProgressBarVisible(true)
                actionListener.onRejectInvite(model)
            }
        }
    }

    /**
     * Both callbacks fire on a click, after the row already shows its spinner.
     */
    interface ActionListener {

        fun onAcceptInvite(model: HuntareaMembershipRequestWithProfile)

        fun onRejectInvite(model: HuntareaMembershipRequestWithProfile)
    }
}
