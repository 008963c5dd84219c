/*
 * Spinner adapter over a fixed list of task type keys paired with name resources, led by a header
 * row. Each row shows the name and the icon that MarkerIconLookup gives for the key. isEnabled
 * keeps the header from being chosen.
 */
package com.draronor.core.adapter.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.draronor.core.R
import com.draronor.maps.MarkerIconLookup

/**
 * Row 0 is a "select task type" header (id 0). Rows 1 to 4 are the task types; getItem gives the
 * type key stored on the task ("generaltask", ...) and getItemId the row, so a real type has an id
 * above 0.
 */
class TaskTypeAdapter(private val mContext: Context, private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    /**
     * The header's resource 0 is never looked up, because getView shows a fixed text when the key
     * is null.
     */
    private val types = listOf(
        null to 0,
        "generaltask" to R.string.task_general,
        "habitattask" to R.string.task_habitat,
        "foodtask" to R.string.task_food_plot,
        "standtask" to R.string.task_stand
    )

    override fun getCount(): Int = types.size

    /**
     * Position 0 gives null, so a caller reading the selection gets no key until a real type is
     * picked.
     */
    override fun getItem(position: Int): Any? = types[position].first

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_marker_type, parent, false)
        val (type, nameRes) = types[position]
        view.findViewById<TextView>(R.id.text).text =
            if (type == null) "Select task type" else mContext.getString(nameRes)
        // The header row's null key is passed to the icon lookup too.
        view.findViewById<ImageView>(R.id.image).setImageResource(MarkerIconLookup.getTasksIconFromType(type))
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    /**
     * The header can't be picked.
     */
    override fun isEnabled(position: Int): Boolean = position > 0
}
