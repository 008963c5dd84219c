/*
 * Displays trail camera placements as gallery cards with a title, placement date, photo count and
 * thumbnail, and reports card taps to the Listener given at construction. As a ListAdapter it
 * receives lists from the caller, and DIFF_CALLBACK decides which rows changed. Rows are matched
 * by id and redrawn only when the title, photo count or thumbnail URL differs.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.draronor.core.R
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.databinding.ItemTrailcamGalleryBinding
import com.draronor.core.util.extensions.dpToPx
import java.text.SimpleDateFormat

class TrailCamGalleryAdapter(private val listener: Listener) : ListAdapter<TrailCamPlacementEntityWithPhoto, TrailCamGalleryAdapter.ViewHolder>(DIFF_CALLBACK) {

    interface Listener {
        fun onItemClicked(model: TrailCamPlacementEntityWithPhoto)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemTrailcamGalleryBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val trailCamPlacement = getItem(position)
        holder.bind(trailCamPlacement)
    }

    inner class ViewHolder(private val itemBinding: ItemTrailcamGalleryBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(model: TrailCamPlacementEntityWithPhoto) {
            // The pattern gives the unpadded day, the abbreviated month name and a four-digit
            // year. Because no locale is passed, SimpleDateFormat uses the device default locale.
            val dateFormat = SimpleDateFormat("d MMM yyyy")
            // photoCount both picks the plural form and is filled into it as the number shown.
            val photoCountText = itemView.context.resources.getQuantityString(R.plurals.photo_count, model.photoCount, model.photoCount)

            itemBinding.placementTitleTextView.text = model.title.toString()
            // A null date clears the text, so a recycled card does not keep the old date.
            itemBinding.placementDateTextView.text = if (model.placementDate != null) dateFormat.format(model.placementDate) else null
            itemBinding.placementPhotoCountTextView.text = photoCountText

            // Without a URL the placeholder drawable is loaded into the same view, replacing
            // whatever image a recycled card still shows.
            if (model.thumbnailUrl != null) {
                itemBinding.trailCamImageView.load(model.thumbnailUrl) {
                    crossfade(false)
                    placeholder(R.drawable.image_placeholder)
                    transformations(RoundedCornersTransformation(4.dpToPx()))
                    scale(Scale.FIT)
                }
            } else {
                itemBinding.trailCamImageView.load(R.drawable.image_placeholder)
            }

            // The click listener captures this bind's model, so each rebind replaces it with the
            // current item.
            itemBinding.cardLayout.setOnClickListener {
                listener.onItemClicked(model)
            }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<TrailCamPlacementEntityWithPhoto> = object : DiffUtil.ItemCallback<TrailCamPlacementEntityWithPhoto>() {
            override fun areItemsTheSame(oldItem: TrailCamPlacementEntityWithPhoto, newItem: TrailCamPlacementEntityWithPhoto): Boolean {
                return oldItem.id == newItem.id
            }

            // Only the title, photo count and thumbnail URL are compared. A change to any other
            // field, placementDate included, does not by itself cause a rebind.
            override fun areContentsTheSame(oldItem: TrailCamPlacementEntityWithPhoto, newItem: TrailCamPlacementEntityWithPhoto): Boolean {
                return oldItem.title == newItem.title && oldItem.photoCount == newItem.photoCount && oldItem.thumbnailUrl == newItem.thumbnailUrl
            }
        }
    }
}
