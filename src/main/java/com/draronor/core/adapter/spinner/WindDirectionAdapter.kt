/*
 * Lists the sixteen compass points clockwise from N for a spinner, and binds each one to the text
 * view of a single layout in both the closed and the drop-down views. getPositionOf maps a bearing
 * in degrees to the matching position, and every item reports as enabled.
 */
package com.draronor.core.adapter.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.draronor.core.R

class WindDirectionAdapter(private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    /**
     * Order matters: index i covers the 22.5-degree sector centred on i times 22.5 degrees, and
     * getPositionOf relies on that.
     */
    private val directions = arrayOf("N",
        "NNE",
        "NE",
        "ENE",
        "E",
        "ESE",
        "SE",
        "SSE",
        "S",
        "SSW",
        "SW",
        "WSW",
        "W",
        "WNW",
        "NW",
        "NNW")

    override fun getCount(): Int {
        return directions.size
    }

    override fun getItem(position: Int): Any? {
        return directions[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_cardinal_wind_direction, parent, false)
        view.findViewById<TextView>(R.id.text).text = directions[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_cardinal_wind_direction, parent, false)
        view.findViewById<TextView>(R.id.text).text = directions[position]
        return view
    }

    /**
     * Each branch tests an open 22.5-degree interval around a point. For example, 45.0 falls
     * between 33.75 and 56.25 and returns 2, NE. The first branch wraps north across 0 by catching
     * values above 348.75 or below 11.25, so negative values and values over 360 also give 0. A
     * value lying exactly on a boundary, such as 33.75, matches no strict comparison and reaches
     * the final else, which returns 0.
     */
    fun getPositionOf(direction: Double): Int {
        if (direction > 348.75 || direction < 11.25) {
            return 0
        } else if (direction > 11.25 && direction < 33.75) {
            return 1
        } else if (direction > 33.75 && direction < 56.25) {
            return 2
        } else if (direction > 56.25 && direction < 78.75) {
            return 3
        } else if (direction > 78.75 && direction < 101.25) {
            return 4
        } else if (direction > 101.25 && direction < 123.75) {
            return 5
        } else if (direction > 123.75 && direction < 146.25) {
            return 6
        } else if (direction > 146.25 && direction < 168.75) {
            return 7
        } else if (direction > 168.75 && direction < 191.25) {
            return 8
        } else if (direction > 191.25 && direction < 213.75) {
            return 9
        } else if (direction > 213.75 && direction < 236.25) {
            return 10
        } else if (direction > 236.25 && direction < 258.75) {
            return 11
        } else if (direction > 258.75 && direction < 281.25) {
            return 12
        } else if (direction > 281.25 && direction < 303.75) {
            return 13
        } else if (direction > 303.75 && direction < 326.25) {
            return 14
        } else if (direction > 326.25 && direction < 348.75) {
            return 15
        } else {
            return 0
        }
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }
}
