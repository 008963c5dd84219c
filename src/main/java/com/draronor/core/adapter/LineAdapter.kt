/*
 * Fills a ListView-style list of map lines, picking an icon from each line's type string and
 * sending row taps to the listener. Rows are recycled through convertView, so each getView call
 * rewrites the title, the icon and the click handler.
 */
package com.draronor.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.draronor.core.R
import com.draronor.core.data.model.mapping.LineModel

/**
 * The resource id 0 is passed because getView inflates its own layout and never relies on
 * ArrayAdapter's default view creation.
 */
class LineAdapter(
    context: Context,
    data: List<LineModel>,
    private val mListener: OnItemClickListener
) : ArrayAdapter<LineModel>(context, 0, data) {

    interface OnItemClickListener {
        fun onItemClick(model: LineModel)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is given. Otherwise it inflates a new row without
        // attaching it, since the list attaches it.
        val row = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.hunt_map_list_line_item, parent, false)
        val listItem = row.findViewById<View>(R.id.huntMapListItem)
        val imageView = row.findViewById<ImageView>(R.id.image)
        val textView = row.findViewById<TextView>(R.id.text)

        // When getItem returns null, the row is returned without any of its views being set.
        val item = getItem(position)
        if (item != null) {
            val type = item.type
            textView.text = item.title
            // Type matching ignores case. Road, trail, path, fence and genericline each get their
            // own icon, and a null or any other type gets the generic line icon. For example,
            // "Trail" maps to ic_line_trail.
            if (type != null && type.equals("road", ignoreCase = true)) {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_line_road,
                        context.theme
                    )
                )
            } else if (type != null && type.equals("trail", ignoreCase = true)) {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_line_trail,
                        context.theme
                    )
                )
            } else if (type != null && type.equals("path", ignoreCase = true)) {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_line_path,
                        context.theme
                    )
                )
            } else if (type != null && type.equals("fence", ignoreCase = true)) {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_line_fence,
                        context.theme
                    )
                )
            } else if (type != null && type.equals("genericline", ignoreCase = true)) {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_line_other,
                        context.theme
                    )
                )
            } else {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_line,
                        context.theme
                    )
                )
            }
            // The click is set on the inner item view, not the row itself. The lambda captures
            // this position's item, and the next getView call on the row replaces it.
            listItem.setOnClickListener { mListener.onItemClick(item) }
        }
        return row
    }

    /**
     * Ids are just positions, so an id follows the position, not the item, when the data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
