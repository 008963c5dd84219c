/*
 * Displays offline map entries in a RecyclerView and turns a list diff into either a full rebind
 * or a progress-only update. ListAdapter compares each new list with the old one through
 * DIFF_CALLBACK. When only the download or refresh percentage has changed, getChangePayload packs
 * the new value into a Bundle, and the payload overload of onBindViewHolder rebinds the row and
 * then writes that value into the size text. Taps on a row's more-options button go to the
 * ItemClickListener along with the bound item and its holder.
 */
package com.draronor.core.mvvm.offlinemaps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.databinding.ItemOfflineMapBinding
import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel.OfflineListItem
import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel.OfflineListItemState.Downloading
import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel.OfflineListItemState.Finished
import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel.OfflineListItemState.Pending
import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel.OfflineListItemState.Refreshing

class OfflineMapListAdapter(
        private val itemClickListener: ItemClickListener
) : ListAdapter<OfflineListItem, OfflineMapListAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Bundle key for the percentage payload; getChangePayload writes it and the payload bind
         * reads it.
         */
        const val PAYLOAD_PERCENTAGE = "percentage"

        // Check if the items are the same based on the unique id.
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<OfflineListItem>() {
            override fun areItemsTheSame(oldItem: OfflineListItem, newItem: OfflineListItem): Boolean {
                return oldItem.id == newItem.id
            }

            // Because state is part of this check, a changed percentage counts as changed
            // contents, so DiffUtil then asks getChangePayload whether the update can be partial.
            override fun areContentsTheSame(oldItem: OfflineListItem, newItem: OfflineListItem): Boolean {
                return (oldItem.name == newItem.name) &&
                        (oldItem.state == newItem.state) &&
                        (oldItem.createdDate == newItem.createdDate) &&
                        (oldItem.sizeInMb == newItem.sizeInMb) &&
                        (oldItem.hasAllTiles == newItem.hasAllTiles)
            }

            // Old Downloading(0.25) to new Refreshing(0.5) returns a Bundle holding 0.5.
            // Downloading to Finished, or Pending to anything, returns null at the first
            // non-progress state. With null, RecyclerView gets no payload and does a plain rebind.
            override fun getChangePayload(oldItem: OfflineListItem, newItem: OfflineListItem): Any? {
                // Only a progress change between two in-progress states yields a payload
                val oldDownloadPercent =
                        when (val state = oldItem.state) {
                            is Downloading -> state.percentage
                            is Refreshing -> state.percentage
                            else -> return null
                        }
                val newDownloadPercent =
                        when (val state = newItem.state) {
                            is Downloading -> state.percentage
                            is Refreshing -> state.percentage
                            else -> return null
                        }

                // Equal percentages give null, for example when only the name changed while the
                // percentage stayed the same.
                return if (oldDownloadPercent != newDownloadPercent) {
                    Bundle().apply {
                        putFloat(PAYLOAD_PERCENTAGE, newDownloadPercent)
                    }
                } else null
            }
        }
    }

    interface ItemClickListener{
        fun onMapClick(v: View, listItem: OfflineListItem, holder: ViewHolder)
    }

    inner class ViewHolder(val viewBinding: ItemOfflineMapBinding) :
            RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val binding = ItemOfflineMapBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )

        return ViewHolder(binding)
    }

    /**
     * Each branch sets the visibility of the size, progress and status views. Because holders are
     * recycled, a row that was Finished must not keep its icon after it becomes Downloading.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val item = getItem(position)

        holder.viewBinding.titleTextView.text = item.name
        when(val state = item.state) {
            is Downloading -> {
                // The fraction is scaled by 100 and truncated by toInt, so 0.427 shows as "42%".
                holder.viewBinding.sizeTextView.text = "${(state.percentage * 100).toInt()}%"
                holder.viewBinding.sizeTextView.visibility = VISIBLE
                holder.viewBinding.dateTextView.setText(R.string.offline_maps_list_item_downloading)
                holder.viewBinding.progressBarView.visibility = VISIBLE
                holder.viewBinding.statusIconView.visibility = GONE
            }
            is Refreshing -> {
                holder.viewBinding.sizeTextView.text = "${(state.percentage * 100).toInt()}%"
                // At 0 the percentage text is hidden, so a refresh that has not started shows no
                // "0%".
                holder.viewBinding.sizeTextView.visibility = if (state.percentage > 0.0f) VISIBLE else GONE
                holder.viewBinding.dateTextView.setText(R.string.offline_maps_list_item_refreshing)
                holder.viewBinding.progressBarView.visibility = VISIBLE
                holder.viewBinding.statusIconView.visibility = GONE
            }
            is Pending -> {
                holder.viewBinding.sizeTextView.text = ""
                holder.viewBinding.sizeTextView.visibility = GONE
                holder.viewBinding.dateTextView.setText(R.string.offline_maps_list_item_starting_download)
                holder.viewBinding.progressBarView.visibility = VISIBLE
                holder.viewBinding.statusIconView.visibility = GONE
            }
            is Finished -> {
                holder.viewBinding.sizeTextView.text = item.sizeInMb
                holder.viewBinding.sizeTextView.visibility = VISIBLE
                holder.viewBinding.dateTextView.text = item.createdDate
                holder.viewBinding.progressBarView.visibility = GONE
                holder.viewBinding.statusIconView.visibility = VISIBLE
                // A check icon marks a map with all tiles; an exclamation icon marks one without.
                holder.viewBinding.statusIconView.setImageResource(if (item.hasAllTiles) R.drawable.ic_check_circle else R.drawable.ic_exclamation)
            }
        }
        // The listener is set again on every bind so that it captures this bind's item and not the
        // item a recycled holder showed before.
        holder.viewBinding.moreOptionsButton.setOnClickListener { v ->
            itemClickListener.onMapClick(v, item, holder)
        }
    }

    /**
     * RecyclerView calls this overload. Its super implementation with an empty payload list hands
     * off to the two-argument bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads)
        else {
            // Bind payloads to view holder
            onBindViewHolder(holder, position)
            // Only the first Bundle in the payload list is read; any other payload objects are
            // ignored.
            val bundle = payloads.firstOrNull { it is Bundle } as? Bundle
            bundle?.let {
                for (key in bundle.keySet()) {
                    when (key) {
                        PAYLOAD_PERCENTAGE -> {
                            val percentage = bundle.getFloat(key)
                            // This overwrites the size text set by the full bind, using the same
                            // truncating percent format.
                            holder.viewBinding.sizeTextView.text = "${(percentage * 100).toInt()}%"
                        }
                    }
                }
            }
        }
    }
}
