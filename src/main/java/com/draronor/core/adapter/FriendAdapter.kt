/*
 * Binds friend profiles from a cursor to rows and keeps a single-choice selection. Select mode,
 * the selected id and the selected model live in the adapter and change only through select and
 * setSelectMode, each of which redraws all rows. bindProfile fills the row fields and is shared
 * with FriendSearchAdapter.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.draronor.core.R
import com.draronor.core.adapter.base.CursorRecyclerAdapter
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.databinding.ItemFriendBinding

/**
 * The user's friends from a profile cursor. When selectable, a long press enters select mode with
 * that friend selected; in select mode a tap selects another friend. item is the selected friend.
 */
class FriendAdapter(private val selectable: Boolean) : CursorRecyclerAdapter<FriendAdapter.ViewHolder>(null) {

    private var mSelectMode = false
    private var mSelectedId: Long? = null
    private var mSelectModeChangeListener: ((Boolean) -> Unit)? = null

    /**
     * The selected friend, or null outside select mode.
     */
    var item: ProfileModel? = null
        private set

    fun setOnSelectModeChangeListener(listener: (select_mode: Boolean) -> Unit) {
        mSelectModeChangeListener = listener
    }

    /**
     * Leaving select mode clears the selection. The listener hears only real changes.
     */
    fun setSelectMode(selectMode: Boolean) {
        // Clearing happens even when the mode is already off, so setSelectMode(false) always
        // leaves no selection.
        if (!selectMode) {
            mSelectedId = null
            item = null
        }
        if (mSelectMode != selectMode) {
            mSelectMode = selectMode
            mSelectModeChangeListener?.invoke(selectMode)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces any earlier choice, and redrawing all rows moves the highlight to this friend.
     */
    private fun select(model: ProfileModel) {
        mSelectedId = model.id
        item = model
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
            // Outside select mode no row is highlighted, even if an id were still stored.
            val selected = mSelectMode && model.id == mSelectedId
            viewBinding.itemSelect.setBackgroundResource(
                if (selected) R.drawable.map_oval_button_selected else R.drawable.map_oval_button
            )
            viewBinding.itemSelect.setOnLongClickListener {
                // Returning false leaves the long press unhandled when the list isn't selectable.
                if (!selectable) return@setOnLongClickListener false
                // select runs before setSelectMode(true), so item is already set when the mode
                // listener hears that select mode began.
                select(model)
                setSelectMode(true)
                true
            }
            viewBinding.itemSelect.setOnClickListener {
                if (mSelectMode) select(model)
            }
            // FriendSearchAdapter uses the same row layout to show the sent mark; here that mark
            // is always hidden.
            viewBinding.statusSent.visibility = View.GONE
            bindProfile(viewBinding, model)
        }
    }
}

/**
 * Fills a friend row: thumbnail (or photo), full name when there is one, and email.
 */
internal fun bindProfile(viewBinding: ItemFriendBinding, model: ProfileModel) {
    // The blank image is set first, so a recycled row shows no earlier profile's picture while
    // loading or when there is no path.
    viewBinding.profileImageView.setImageResource(R.drawable.blank_profile_image)
    var path = model.thumbnail
    if (path.isNullOrBlank()) {
        path = model.photo
    }
    // A path that doesn't start with http, in any letter case, is taken as relative and gets a
    // host prefix.
    if (!path.isNullOrBlank()) {
        // Relative paths get the media host, as in UserSearchAdapter.
        if ("store".equals("staging", ignoreCase = true) && !path.startsWith("http", ignoreCase = true)) {
            path = "https://v3.media-host.example/$path"
        } else if (!path.startsWith("http", ignoreCase = true)) {
            path = "https://cdn.media-host.example/$path"
        }
        viewBinding.profileImageView.load(path) {
            crossfade(true)
            placeholder(R.drawable.blank_profile_image)
        }
    }

    // e.g. first name "Ann" with no last name gives "Ann". With both missing, the name is empty
    // and its row is hidden.
    val name = listOfNotNull(model.firstName, model.lastName).joinToString(" ").trim()
    viewBinding.name.text = name
    viewBinding.name.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
    viewBinding.email.text = model.email
}
