/*
 * Shows featured content cards in a RecyclerView, each with a title, a description and an image
 * that Coil loads asynchronously. setData replaces the whole list and redraws every row. A single
 * optional listener receives the entity of whichever card is tapped.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.draronor.core.data.room.entity.FeaturedContentEntity
import com.draronor.core.databinding.ItemFeaturedContentBinding

class FeaturedContentAdapter : RecyclerView.Adapter<FeaturedContentAdapter.ViewHolder>() {

    /**
     * The list starts empty, so getItemCount returns 0 until setData is called.
     */
    private var mFeaturedContent: List<FeaturedContentEntity> = ArrayList()
    private var mClickListener: OnItemClickListener? = null

    fun setData(data: List<FeaturedContentEntity>?) {
        // Null becomes an empty list, and notifyDataSetChanged rebinds all visible rows.
        mFeaturedContent = data ?: ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val viewBinding = ItemFeaturedContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mFeaturedContent[position])
    }

    override fun getItemCount(): Int {
        return mFeaturedContent.size
    }

    inner class ViewHolder(private val viewBinding: ItemFeaturedContentBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(featuredContent: FeaturedContentEntity) {
            viewBinding.run {
                featuredContentItemTitle.text = featuredContent.title
                featuredContentItemDescription.text = featuredContent.description
                val view = featuredContentImage
                val data = featuredContent.image
                val loader = Coil.imageLoader(view.context)
                val request = ImageRequest.Builder(view.context)
                    .data(data)
                    .target(view)
                    .build()
                // The request is enqueued, so binding does not wait for the image to load.
                loader.enqueue(request)
                // The listener is read at click time, so a listener set after binding still
                // receives clicks, and clicks are ignored while none is set. The click listener is
                // reset on every bind, so a recycled holder reports its current item.
                root.setOnClickListener {
                    mClickListener?.onItemClick(featuredContent)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(featuredContent: FeaturedContentEntity)
    }
}
