/*
 * Shows a list of hunt areas as cards, with a name, a type/level line, a last-sync line and a sync
 * button with a progress indicator. DIFF_CALLBACK matches items by hunt area id and compares the
 * displayed fields. When only some of them change, it returns a Bundle of flags, and the payload
 * overload of onBindViewHolder then refreshes just those views. A full bind runs ViewHolder.bind,
 * which applies every setter. Taps on a card or its sync button are passed to the optional
 * OnActionListener.
 */
package com.draronor.core.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.databinding.HuntAreaItemBinding
import com.draronor.core.util.extensions.isDevBuild
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * mListener may be null, in which case taps still run their local effects (such as showing the
 * sync progress) but nothing is notified.
 */
class HuntAreaAdapter(private val mListener: OnActionListener?) :
    ListAdapter<HuntAreaAdapter.ListItem, HuntAreaAdapter.ViewHolder>(
        DIFF_CALLBACK
    ) {
    /**
     * Implemented by the screen hosting the list; each callback receives the HuntAreaExt of the
     * tapped row.
     */
    interface OnActionListener {
        fun onSelectHuntArea(selectedHuntArea: HuntAreaExt)
        fun onShareHuntArea(shareHuntArea: HuntAreaExt)
        fun onSyncHuntArea(syncHuntArea: HuntAreaExt)
    }

    /**
     * One row's state. isSyncing is kept outside HuntAreaExt so the diff can detect a sync start
     * or end without the hunt area itself changing.
     */
    data class ListItem(
        val huntArea: HuntAreaExt,
        val isSyncing: Boolean,
        // Display flags default to true
        val enableHuntArea: Boolean = true,
        val showSync: Boolean = true,
        val showType: Boolean = true,
        val showStatus: Boolean = true
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = HuntAreaItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * Full bind: refreshes every view and installs the listeners. Listeners are set only here, so
     * partial payload binds keep the ones from the last full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        holder.viewBinding.root
            .setOnClickListener {
                mListener?.onSelectHuntArea(item.huntArea)
            }
        // A disabled root ignores taps, so onSelectHuntArea is not called for rows with
        // enableHuntArea false.
        holder.viewBinding.root.isEnabled = item.enableHuntArea
        holder.viewBinding.actionSync.setOnClickListener {
            // The progress indicator is shown at once on tap, before any new list with isSyncing
            // true arrives.
            holder.setIsSyncing(true)
            mListener?.onSyncHuntArea(item.huntArea)
        }
    }

    /**
     * Partial bind: with no payload, or a first payload that is not a Bundle, it falls back to a
     * full bind; otherwise only the flagged views are refreshed from the current item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any?>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Only the first payload is read; any further payloads in the list are ignored.
        val bundle = payloads[0] as? Bundle
        if (bundle == null) {
            onBindViewHolder(holder, position)
            return
        }

        val item = getItem(position)
        if (bundle.containsKey(PAYLOAD_UPDATE_SYNCING)) {
            holder.setIsSyncing(item.isSyncing)
        }

        if ((bundle.containsKey(PAYLOAD_UPDATE_NAME))) {
            holder.setName(item)
        }

        if ((bundle.containsKey(PAYLOAD_UPDATE_LAST_SYNC))) {
            holder.setLastSync(item)
        }

        if (bundle.containsKey(PAYLOAD_UPDATE_RANK)) {
            holder.setRank(item)
        }
    }

    class ViewHolder(val viewBinding: HuntAreaItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * setSyncButton runs after setIsSyncing, so on a full bind showSync decides the button's
         * final visibility.
         */
        fun bind(item: ListItem) {
            setName(item)
            setRank(item)
            setLastSync(item)
            setIsSyncing(item.isSyncing)
            setSyncButton(item.showSync)
        }
        fun setName(item: ListItem) {
            val huntArea: HuntAreaExt = item.huntArea
            // Bold or Normal
            viewBinding.name.setTypeface(null, if (huntArea.isFocus) Typeface.BOLD else Typeface.NORMAL)
            // Name
            if (huntArea.name.isNullOrEmpty()) {
                viewBinding.name.setText(R.string.hunt_area_no_name)
            } else {
                viewBinding.name.text = huntArea.name
            }
            // Auto Sync (dev only)
            val autoSync: Boolean = isDevBuild() && huntArea.isAutoSyncEnabled()
            // The marker is appended to the text already set above, so setName must set the name
            // first or the marker would be lost.
            if (autoSync) {
                viewBinding.name.text = viewBinding.name.text.toString() + " " + "\uD83D\uDD04"
            }
            // Card
            viewBinding.root.setCardBackgroundColor(
                ContextCompat.getColor(
                    viewBinding.root.context,
                    if (huntArea.isFocus) R.color.dialog_item_selected_background else R.color.dialog_background
                )
            )
            viewBinding.name.setEnabled(item.enableHuntArea)
        }

        /**
         * Builds the type line. For example, isClub 1 with userLevel "admin" gives the group text,
         * a space, then the admin text; isClub 0 with any other level gives an empty string, which
         * hides the view.
         */
        fun setRank(item: ListItem) {
            if (!item.showType) {
                viewBinding.txtType.visibility = View.GONE
                return
            }
            var text: String
            val huntArea: HuntAreaExt = item.huntArea

            val sb = StringBuilder()
            if (huntArea.isClub > 0)
                sb.append(itemView.context.getString(R.string.hunt_area_type_group))

            // Matching ignores case, so "VIEW" and "view" give the same label.
            if (huntArea.userLevel.equals("view", ignoreCase = true)) {
                if (sb.isNotEmpty()) sb.append(" ")
                sb.append(itemView.context.getString(R.string.hunt_area_user_level_view))
            } else if (huntArea.userLevel.equals("admin", ignoreCase = true)) {
                if (sb.isNotEmpty()) sb.append(" ")
                sb.append(itemView.context.getString(R.string.hunt_area_user_level_admin))
            }
            text = sb.toString()
            viewBinding.txtType.text = text
            viewBinding.txtType.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }

        fun setLastSync(item: ListItem) {
            if (!item.showStatus) {
                viewBinding.status.visibility = View.GONE
                return
            }
            val huntArea: HuntAreaExt = item.huntArea
            val d: Date
            val format: SimpleDateFormat
            val text: String

            // Zero or a negative lastSync shows the "never" string. A positive value is read as
            // epoch milliseconds.
            if (huntArea.lastSync > 0L) {
                d = Date(huntArea.lastSync)
                // US locale keeps the month abbreviation and AM/PM marker in English whatever the
                // device language is.
                format = SimpleDateFormat("MMM dd, h:mm a", Locale.US)
                text = "Last Sync: " + format.format(d)
                viewBinding.status.text = text
            } else {
                viewBinding.status.setText(R.string.hunt_area_sync_never)
            }
        }

        private fun setSyncButton(show: Boolean) {
            viewBinding.actionSync.visibility = if (show) View.VISIBLE else View.GONE
        }

        fun setIsSyncing(isSyncing: Boolean) {
            // The progress view is faded out by alpha instead of being removed, so it keeps its
            // layout space and the row does not shift.
            viewBinding.progressSync.alpha = if (isSyncing) 1f else 0f
            viewBinding.actionSync.visibility = if (isSyncing) View.GONE else View.VISIBLE
        }

    }

    companion object {
        const val PAYLOAD_UPDATE_SYNCING: String = "syncing"
        const val PAYLOAD_UPDATE_NAME: String = "name"
        const val PAYLOAD_UPDATE_LAST_SYNC: String = "last_sync"
        const val PAYLOAD_UPDATE_RANK: String = "rank"

        val DIFF_CALLBACK: DiffUtil.ItemCallback<ListItem> =
            object : DiffUtil.ItemCallback<ListItem>() {
                override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                    // Identity is the hunt area id alone, so a renamed or re-ranked area is
                    // treated as a change to the same row.
                    return oldItem.huntArea.id == newItem.huntArea.id
                }

                // Compares only the fields the holder displays. If this returns false,
                // getChangePayload is consulted.
                override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                    return (oldItem.isSyncing == newItem.isSyncing)
                            && oldItem.huntArea.name == newItem.huntArea.name
                            && oldItem.huntArea.isFocus == newItem.huntArea.isFocus
                            && oldItem.huntArea.lastSync == newItem.huntArea.lastSync
                            && oldItem.huntArea.getRank() == newItem.huntArea.getRank()
                            && oldItem.huntArea.isAutoSyncEnabled() == newItem.huntArea.isAutoSyncEnabled()
                }

                override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
                    val bundle: Bundle = Bundle()

                    if ((oldItem.isSyncing != newItem.isSyncing)) {
                        bundle.putBoolean(PAYLOAD_UPDATE_SYNCING, true)
                    }

                    // Focus and auto-sync both affect what setName draws (bold, card colour,
                    // marker), so they share the name flag.
                    if ((oldItem.huntArea.name != newItem.huntArea.name) ||
                        oldItem.huntArea.isFocus != newItem.huntArea.isFocus ||
                        oldItem.huntArea.isAutoSyncEnabled() != newItem.huntArea.isAutoSyncEnabled()
                    ) bundle.putBoolean(PAYLOAD_UPDATE_NAME, true)


                    if ((oldItem.huntArea.lastSync != newItem.huntArea.lastSync))
                        bundle.putBoolean(PAYLOAD_UPDATE_LAST_SYNC, true)


                    if ((oldItem.huntArea.getRank() != newItem.huntArea.getRank()))
                        bundle.putBoolean(PAYLOAD_UPDATE_RANK, true)


                    // This always returns a Bundle, even an empty one, so the payload overload
                    // does no full bind in that case.
                    return bundle
                }
            }
    }
}
