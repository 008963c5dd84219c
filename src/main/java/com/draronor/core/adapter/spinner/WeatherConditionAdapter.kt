/*
 * Spinner adapter over a mutable list of condition texts that starts with eleven fixed entries and
 * can grow. Rows and drop-down rows share one view. getPositionOf maps a stored text to its row
 * and appends the text when it is missing.
 */
package com.draronor.core.adapter.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.draronor.core.R

/**
 * Spinner of weather conditions for a sighting. Items are the condition texts the sighting stores.
 */
class WeatherConditionAdapter(private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    /**
     * Mutable because getPositionOf can append; added entries stay for the adapter's life.
     */
    private val conditions = mutableListOf(
        "Clear",
        "Partly Cloudy",
        "Mostly Cloudy",
        "Cloudy",
        "Fog",
        "Drizzle",
        "Rain",
        "Thunderstorms",
        "Sleet",
        "Snow",
        "Windy"
    )

    override fun getCount(): Int = conditions.size

    override fun getItem(position: Int): Any = conditions[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_weather_condition, parent, false)
        view.findViewById<TextView>(R.id.text).text = conditions[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    /**
     * The position of this condition, ignoring case. A condition the list lacks (the weather
     * service names more) is added at the end, so saving the form keeps it.
     */
    fun getPositionOf(condition: String): Int {
        val index = conditions.indexOfFirst { it.equals(condition, ignoreCase = true) }
        if (index >= 0) return index
        // A blank condition selects the first entry instead of adding an empty row.
        if (condition.isBlank()) return 0
        conditions.add(condition)
        notifyDataSetChanged()
        // e.g. "Haze" is not listed, so it becomes position 11 and the count becomes 12. A later
        // "haze" finds it there and adds nothing.
        return conditions.size - 1
    }
}
