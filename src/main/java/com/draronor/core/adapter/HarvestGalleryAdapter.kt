/*
 * Shows sightings in a RecyclerView gallery of cards, each with a type icon, a caption and a photo
 * loaded through Coil. Each bind shows the spinner again, sets the click handler and the caption,
 * and then picks an image source. All three image branches share one request builder, so a success
 * or an error hides the spinner. DIFF_CALLBACK matches rows by hsID and compares only the fields a
 * card displays, so a submitted list rebinds just the rows that changed.
 */
package com.draronor.core.adapter

import android.os.Environment
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.draronor.core.R
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.databinding.ItemHarvestGalleryBinding
import com.draronor.core.util.extensions.dpToPx
import com.draronor.maps.MarkerIconLookup
import java.io.File
import java.util.Locale

/**
 * Callers supply rows with submitList, and taps on a card are reported back through the listener
 * passed here.
 */
class HarvestGalleryAdapter(private val listener: Listener) : ListAdapter<SightingModel, HarvestGalleryAdapter.ViewHolder>(
    DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = ItemHarvestGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    interface Listener {
        fun onItemClicked(model: SightingModel)
    }

    inner class ViewHolder(val itemBinding: ItemHarvestGalleryBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: SightingModel) {
            val context = itemBinding.root.context

            // Holders are reused, so the spinner is shown again on every bind; without this a
            // recycled card could keep a hidden spinner while a new image is still loading.
            itemBinding.loadingSpinner.visibility = View.VISIBLE

            itemBinding.iconImageView.setImageResource(MarkerIconLookup.getHarvestIconFromType(model.type))

            itemBinding.cardView.setOnClickListener { listener.onItemClicked(model) }

            // With no title, the day and time are joined by a space, so day "Mon" and time "10:30"
            // give "Mon 10:30"; Locale.US keeps this formatting the same on any device locale.
            itemBinding.dateTextView.text =
                if (model.title.isNullOrEmpty()) String.format(Locale.US, "%s %s", model.day, model.time)
                else model.title

            val transformation = RoundedCornersTransformation(4.dpToPx())

            // Prefer a locally saved photo, then the server url, then the placeholder
            val localFilePath = model.localPhoto
            val remotePhotoFilePath = model.photoUrl
            // Built as a lambda so that every branch passes the same rounding, scaling, error
            // drawable and spinner-hiding listener to load.
            val requestBlock: (ImageRequest.Builder.() -> Unit) = {
                transformations(transformation)
                scale(Scale.FIT)
                error(R.drawable.image_placeholder)
                listener(object : ImageRequest.Listener {
                    override fun onCancel(request: ImageRequest) {
                        //Unused
                    }

                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        itemBinding.loadingSpinner.visibility = View.GONE
                        itemBinding.pictureImageView.setImageResource(R.drawable.image_placeholder)
                    }

                    override fun onStart(request: ImageRequest) {
                        //Unused
                    }

                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        itemBinding.loadingSpinner.visibility = View.GONE
                    }
                })
            }
            if (!localFilePath.isNullOrEmpty()) {
                // Any failure while loading the local file falls back to the placeholder
                try {
                    // The stored value is treated as a path relative to the app's external
                    // pictures directory.
                    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), localFilePath)

                    itemBinding.pictureImageView.load(file, builder = requestBlock)
                } catch (e: Throwable) {
                    itemBinding.loadingSpinner.visibility = View.GONE
                    itemBinding.pictureImageView.setImageResource(R.drawable.image_placeholder)
                }

            } else if (!remotePhotoFilePath.isNullOrEmpty()) {
                // A value that already matches a web URL pattern is used as it is; anything else,
                // such as a bare file name, gets a fixed base address put in front of it.
                val transformedRemotePhotoFilePath = if (Patterns.WEB_URL.matcher(remotePhotoFilePath).matches()) remotePhotoFilePath else "https://cdn.photos.example/$remotePhotoFilePath"
                itemBinding.pictureImageView.load(transformedRemotePhotoFilePath, builder = requestBlock)
            } else {
                itemBinding.pictureImageView.load(R.drawable.image_placeholder, builder = requestBlock)
                // Nothing is fetched in this branch, so the spinner is hidden at once; the
                // listener's onSuccess may also hide it again.
                itemBinding.loadingSpinner.visibility = View.GONE
            }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SightingModel>() {
            override fun areItemsTheSame(oldItem: SightingModel, newItem: SightingModel): Boolean {
                // Rows are treated as the same sighting when their hsID matches, so a new title or
                // photo on the same hsID rebinds the row in place and does not count as a new
                // item.
                return oldItem.hsID == newItem.hsID
            }

            // Only fields the card displays are compared, so changes to any other field of
            // SightingModel do not rebind the row.
            override fun areContentsTheSame(oldItem: SightingModel, newItem: SightingModel): Boolean {
                return oldItem.title == newItem.title &&
                    oldItem.day == newItem.day &&
                    oldItem.time == newItem.time &&
                    oldItem.type == newItem.type &&
                    oldItem.localPhoto == newItem.localPhoto &&
                    oldItem.photoUrl == newItem.photoUrl
            }
        }
    }
}
