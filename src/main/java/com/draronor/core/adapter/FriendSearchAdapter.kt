/*
 * Binds user search results from a cursor and lets the user pick one profile while select mode is
 * on. The picked id is stored in selectedID and reported to the listener, and every change redraws
 * all rows so the highlight follows. Rows get their profile fields from bindProfile, shared with
 * FriendAdapter.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.adapter.base.CursorRecyclerAdapter
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.databinding.ItemFriendBinding

/**
 * User search results from a profile cursor. Profiles that were already sent a friend request are
 * marked as sent and can't be picked; in select mode a tap picks one of the others.
 */
class FriendSearchAdapter(private val alreadyRequested: List<ProfileModel>) :
    CursorRecyclerAdapter<FriendSearchAdapter.ViewHolder>(null) {

    interface OnFriendSelectedListener {
        fun onFriendSelected(profile_id: Long)
    }

    private var mListener: OnFriendSelectedListener? = null
    private var mSelectMode = false

    /**
     * The picked profile's id, or -1 when none is picked.
     */
    var selectedID: Long = -1
        private set

    fun setOnFriendSelectedListener(listener: OnFriendSelectedListener?) {
        mListener = listener
    }

    fun setSelectMode(selectMode: Boolean) {
        mSelectMode = selectMode
        // Rows are redrawn on every call, even when the mode is unchanged.
        if (!selectMode) selectedID = -1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemFriendBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(ProfileModel(getItem(position)!!))
    }

    inner class ViewHolder(private val viewBinding: ItemFriendBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(model: ProfileModel) {
            // ProfileModel equality is by id.
            val requested = alreadyRequested.contains(model)
            // Checked on every bind by scanning alreadyRequested, which the adapter itself never
            // changes.
            viewBinding.statusSent.visibility = if (requested) View.VISIBLE else View.GONE
            viewBinding.itemSelect.setBackgroundResource(
                if (mSelectMode && model.id == selectedID) R.drawable.map_oval_button_selected else R.drawable.map_oval_button
            )
            viewBinding.itemSelect.setOnClickListener {
                // Requested profiles and taps outside select mode are ignored, so selectedID stays
                // -1 until a valid tap.
                if (mSelectMode && !requested) {
                    selectedID = model.id
                    notifyDataSetChanged()
                    // The listener gets the same id that selectedID now holds, after the redraw
                    // has been requested.
                    mListener?.onFriendSelected(model.id)
                }
            }
            bindProfile(viewBinding, model)
        }
    }
}
