/*
 * Shows UserGuideActivity.ListItem rows in a RecyclerView through ListAdapter, which diffs each
 * submitted list against the last one. Each row shows the item's string resource, and a tap hands
 * the bound item to the ItemClickListener given to the constructor.
 */
package com.draronor.core.mvvm.userguide

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.databinding.ItemUserGuideBinding

class UserGuideAdapter(
    private val itemClickListener: ItemClickListener
) : ListAdapter<UserGuideActivity.ListItem, UserGuideAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val binding = ItemUserGuideBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class ViewHolder(
        val viewBinding: ItemUserGuideBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        fun bind(item: UserGuideActivity.ListItem) {
            viewBinding.textView.setText(item.textResource)
            // A recycled holder gets a new listener on each bind, so a tap always reports the item
            // now shown in that row.
            viewBinding.root.setOnClickListener { itemClickListener.onItemClick(item) }
        }
    }

    interface ItemClickListener {
        fun onItemClick(item: UserGuideActivity.ListItem)
    }

    companion object {
        /**
         * Both checks compare only textResource, so two items with the same text and different
         * actionIds count as the same unchanged row.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserGuideActivity.ListItem>() {
            override fun areItemsTheSame(
                oldItem: UserGuideActivity.ListItem,
                newItem: UserGuideActivity.ListItem
            ): Boolean {
                return oldItem.textResource  == newItem.textResource
            }

            override fun areContentsTheSame(
                oldItem: UserGuideActivity.ListItem,
                newItem: UserGuideActivity.ListItem
            ): Boolean {
                return oldItem.textResource  == newItem.textResource
            }
        }
    }
}
