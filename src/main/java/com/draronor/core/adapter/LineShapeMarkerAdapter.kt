/*
 * Shows a mixed list of lines, shapes and markers grouped under section headers that can stay
 * pinned while scrolling. The adapter holds a flat list of Any: Section entries become header rows
 * and every other entry becomes an item row. Each row's layout resource id doubles as its view
 * type. Item rows draw a preview bitmap from the injected icon provider and report taps through
 * Listener. DiffUtil matches entries by equality, then compares their contents by content values
 * for models or by name for sections.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.draronor.core.R
import com.draronor.core.data.Model
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.databinding.HuntMapListLineItemBinding
import com.draronor.core.databinding.HuntMapListSectionItemBinding
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.maps.MarkerIconLookup
import com.jay.widget.StickyHeaders

class LineShapeMarkerAdapter(
    private val markerIconProvider: IMarkerIconProvider,
    private val itemClickListener: Listener
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK), StickyHeaders {

    /**
     * Using layout ids as view types keeps them distinct without separate constants.
     * onCreateViewHolder and isStickyHeader both compare against the section layout id.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Section -> R.layout.hunt_map_list_section_item
            else -> R.layout.hunt_map_list_line_item
        }
    }

    /**
     * Marks every Section position as a header that the StickyHeaders layout may pin at the top.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return getItemViewType(position) == R.layout.hunt_map_list_section_item
    }

    /**
     * Any view type other than the section layout falls through to the line item layout, so shapes
     * and markers share the line row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.hunt_map_list_section_item -> {
                val viewBinding = HuntMapListSectionItemBinding.inflate(layoutInflater, parent, false)
                SectionViewHolder(viewBinding)
            }
            else -> {
                val viewBinding = HuntMapListLineItemBinding.inflate(layoutInflater, parent, false)
                ItemViewHolder(viewBinding)
            }
        }
    }

    /**
     * Dispatches on the holder class rather than the view type, and each holder's bind checks the
     * entry's class again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionViewHolder -> holder.bind(getItem(position))
            is ItemViewHolder -> holder.bind(getItem(position))
        }
    }

    inner class ItemViewHolder(val viewBinding: HuntMapListLineItemBinding) : RecyclerView.ViewHolder(viewBinding.root) {

        /**
         * Every branch sets the title, the icon and the click handler, so a recycled holder shows
         * nothing left over from its previous entry.
         */
        fun bind(model: Any) {
            when (model) {
                is LineModel -> {
                    viewBinding.textView.text = model.title

                    // A line with no type gets a null bitmap, which clears any icon left by a
                    // recycled row.
                    model.type?.let {
                        val bitmap = markerIconProvider.bitmapForLinePreview(
                            it,
                            model.appearanceColor
                        )
                        viewBinding.iconImageView.setImageBitmap(bitmap)
                    } ?: viewBinding.iconImageView.setImageBitmap(null)

                    viewBinding.huntMapListItem.setOnClickListener {
                        itemClickListener.onItemClicked(model)
                    }
                }
                is ShapeModel -> {
                    viewBinding.textView.text = model.title

                    val bitmap = markerIconProvider.bitmapForShapePreview(model.appearance)
                    viewBinding.iconImageView.setImageBitmap(bitmap)

                    viewBinding.huntMapListItem.setOnClickListener {
                        itemClickListener.onItemClicked(model)
                    }
                }
                is MarkerModel -> {
                    // A null or blank marker name falls back to a name looked up from the marker's
                    // icon type by way of its resource.
                    viewBinding.textView.text = model.name
                        .takeUnless { it.isNullOrBlank() }
                        ?: MarkerIconLookup.getNameFromResource(
                            MarkerIconLookup.getResourceFromIconType(model.mType)
                        )

                    val bitmap = markerIconProvider.bitmapForTypeAndColor(
                        model.mType,
                        model.appearanceColor
                    )
                    viewBinding.iconImageView.setImageBitmap(bitmap)

                    viewBinding.huntMapListItem.setOnClickListener {
                        itemClickListener.onItemClicked(model)
                    }
                }
                else -> {
                    // An entry that is not a Section and not one of these three models throws when
                    // its row binds, so the submitted list may hold only these four kinds.
                    throw Exception("Object type for MapObj list is not a marker, shape, or line.")
                }
            }
        }
    }

    inner class SectionViewHolder(val viewBinding: HuntMapListSectionItemBinding) : RecyclerView.ViewHolder(viewBinding.root) {

        /**
         * Entries that are not a Section are ignored, and the header text is left as it was.
         */
        fun bind(model: Any) {
            if (model is Section) {
                viewBinding.textView.text = model.name
            }
        }
    }

    /**
     * Receives the tapped line, shape or marker, each passed as a Model.
     */
    interface Listener {
        fun onItemClicked(model: Model)
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>() {
            // Identity is plain equals, so whether an edited model counts as the same item depends
            // on how its class defines equals.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return oldItem == newItem
            }

            // Two Models match when their contentValues are equal, and two Sections match when
            // their names are equal. Mixed kinds, or any other types, always count as changed,
            // which makes their rows rebind.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                if (oldItem is Model && newItem is Model) {
                    return oldItem.contentValues == newItem.contentValues
                } else if (oldItem is Section && newItem is Section) {
                    return oldItem.name == newItem.name
                }
                return false
            }
        }
    }
}
