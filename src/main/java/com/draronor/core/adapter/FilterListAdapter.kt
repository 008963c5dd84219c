/*
 * Supplies a RecyclerView with a flat list of section headers and checkable filter rows, and marks
 * header positions as sticky through StickyHeaders. Lists given to the ListAdapter are compared by
 * DIFF_CALLBACK. getItemViewType maps each entry to a layout id, and onCreateViewHolder and
 * onBindViewHolder build and fill the matching holder. Tapping a row flips its checkbox, then
 * passes the row's tag and new checked state to the OnItemClickListener given at construction.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.databinding.HuntMapFilterMarkerTypeControlBinding
import com.draronor.core.databinding.HuntMapFilterStickyHeaderBinding
import com.jay.widget.StickyHeaders

class FilterListAdapter(
    private val itemClickListener: OnItemClickListener
) :
    ListAdapter<FilterListAdapter.FilterListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK), StickyHeaders {

    interface OnItemClickListener {
        /**
         * Called after the checkbox has already been flipped, so isChecked is the state now shown
         * on screen.
         */
        fun onItemClicked(tag: String, isChecked: Boolean)
    }

    sealed class FilterListItem {
        data class SectionHeader(
            val textResource: Int,
            val iconResource: Int
        ) : FilterListItem()

        /**
         * isChecked is what ItemViewHolder.bind copies into the checkbox. A tap changes only the
         * checkbox view, so the stored value stays as given unless a new list carries the change.
         */
        data class Item(
            val textResource: Int,
            val iconResource: Int,
            val tag: String,
            val hasCalendar: Boolean = false,
            var isChecked: Boolean = true
        ) : FilterListItem()
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<FilterListItem> =
            object : DiffUtil.ItemCallback<FilterListItem>() {
                // Identity is the text resource within the same subtype. A header and an item
                // never match, even when their text resources are equal.
                override fun areItemsTheSame(oldItem: FilterListItem, newItem: FilterListItem): Boolean =
                    if (oldItem is FilterListItem.Item && newItem is FilterListItem.Item) {
                        oldItem.textResource == newItem.textResource
                    } else if (oldItem is FilterListItem.SectionHeader && newItem is FilterListItem.SectionHeader) {
                        oldItem.textResource == newItem.textResource
                    } else {
                        false
                    }

                // isChecked is not compared. Two items that differ only in it, for example true
                // then false, count as unchanged, so the row is not rebound.
                override fun areContentsTheSame(oldItem: FilterListItem, newItem: FilterListItem): Boolean =
                    if (oldItem is FilterListItem.Item && newItem is FilterListItem.Item) {
                        oldItem.textResource == newItem.textResource
                                && oldItem.hasCalendar == newItem.hasCalendar
                                && oldItem.iconResource == newItem.iconResource
                    } else if (oldItem is FilterListItem.SectionHeader && newItem is FilterListItem.SectionHeader) {
                        oldItem.textResource == newItem.textResource
                    } else {
                        false
                    }
            }
    }

    /**
     * Layout resource ids double as view types, so onCreateViewHolder can switch on the same
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is FilterListItem.SectionHeader -> R.layout.hunt_map_filter_sticky_header
            is FilterListItem.Item -> R.layout.hunt_map_filter_marker_type_control
            else -> 0
        }
    }

    /**
     * Lets StickyHeaders pin a row while its section scrolls. This is true only at SectionHeader
     * positions.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return getItemViewType(position) == R.layout.hunt_map_filter_sticky_header
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.hunt_map_filter_sticky_header -> {
                // attachToRoot is false because RecyclerView attaches the row itself.
                val itemBinding =
                    HuntMapFilterStickyHeaderBinding.inflate(inflater, parent, false)
                SectionViewHolder(itemBinding)
            }

            R.layout.hunt_map_filter_marker_type_control -> {
                val itemBinding =
                    HuntMapFilterMarkerTypeControlBinding.inflate(inflater, parent, false)
                ItemViewHolder(itemBinding)
            }

            // Unknown view type: fall back to a plain holder around the parent
            else -> object : RecyclerView.ViewHolder(parent) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SectionViewHolder) {
            holder.bind(getItem(position))
        } else if (holder is ItemViewHolder) {
            val item = getItem(position)
            holder.bind(item)
            // Set on every bind, replacing the listener from the holder's previous position, so
            // the closure always refers to the item currently bound.
            holder.viewBinding.backgroundView.setOnClickListener {
                if (item is FilterListItem.Item) {
                    holder.viewBinding.checkBox.isChecked =
                        !holder.viewBinding.checkBox.isChecked
                    itemClickListener.onItemClicked(item.tag, holder.viewBinding.checkBox.isChecked)
                }
            }
        }
    }

    inner class SectionViewHolder(
        val viewBinding: HuntMapFilterStickyHeaderBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * Models of another subtype are ignored and leave the views as they were.
         */
        fun bind(model: FilterListItem) {
            if (model is FilterListItem.SectionHeader) {
                viewBinding.iconImageView.setImageResource(model.iconResource)
                viewBinding.textView.setText(model.textResource, TextView.BufferType.NORMAL)
            }
        }
    }

    inner class ItemViewHolder(
        val viewBinding: HuntMapFilterMarkerTypeControlBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(model: FilterListItem) {
            if (model is FilterListItem.Item) {
                viewBinding.iconImageView.setImageResource(model.iconResource)
                viewBinding.textView.setText(model.textResource, TextView.BufferType.NORMAL)
                viewBinding.checkBox.isChecked = model.isChecked
            }
        }
    }
}
