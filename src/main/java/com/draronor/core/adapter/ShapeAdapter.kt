/*
 * Fills a plain list view with map shapes, each row showing the shape title and an icon chosen by
 * its type, and reports a tapped row's shape to the listener. getView reuses a recycled row when
 * one is given and rebinds it for the new position.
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
import com.draronor.core.data.model.mapping.ShapeModel

class ShapeAdapter(context: Context, data: List<ShapeModel>, private val mListener: OnItemClickListener):
    ArrayAdapter<ShapeModel>(context, 0, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var listItemView = convertView
        if (listItemView == null){
            listItemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.hunt_map_list_line_item, parent, false)
        }
        // The click target is the huntMapListItem view inside the row, not the row root.
        val huntMapListItem = listItemView!!.findViewById<View>(R.id.huntMapListItem)
        val image: ImageView = listItemView.findViewById(R.id.image)
        val name: TextView = listItemView.findViewById(R.id.text)
        val currhuntMapListItem = getItem(position)
        // When getItem gives null, a recycled row keeps its earlier title, icon and click
        // listener.
        if (currhuntMapListItem != null) {
            name.text = currhuntMapListItem.title
            // Type matching ignores case, so "FoodPlot" gets the food plot icon, while any other
            // text, such as "food plot", falls through to the generic shape icon.
            when {
                currhuntMapListItem.type.equals("boundary", ignoreCase = true) -> {
                    image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_shape_boundary, context.theme))
                }
                currhuntMapListItem.type.equals("foodplot", ignoreCase = true) -> {
                    image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_shape_food_plot, context.theme))
                }
                currhuntMapListItem.type.equals("sanctuary", ignoreCase = true) -> {
                    image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_shape_sanctuary, context.theme))
                }
                currhuntMapListItem.type.equals("water", ignoreCase = true) -> {
                    image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_shape_water, context.theme))
                }
                currhuntMapListItem.type.equals("other", ignoreCase = true) -> {
                    image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_shape_other, context.theme))
                }
                else -> {
                    image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_shape, context.theme))
                }
            }
            huntMapListItem.setOnClickListener {
                mListener.onItemClick(currhuntMapListItem)
            }
        }
        return listItemView
    }

    /**
     * The id is only the position, so it changes whenever items shift and does not follow a
     * particular shape.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnItemClickListener{
        fun onItemClick(model: ShapeModel)
    }

}
