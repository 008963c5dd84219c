/*
 * Spinner adapter over the moon phase names, read once from string resources through the
 * inflater's context when the adapter is made. Rows and drop-down rows use the same view.
 * getPositionOf maps a stored name back to its row.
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
 * Spinner of the eight moon phases, in the order of one lunar cycle from new moon. Items are the
 * phase names, the same texts the sighting stores.
 */
class MoonPhaseAdapter(private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    /**
     * Built once, so the names stay in the language the context had when the adapter was made.
     */
    private val phases = listOf(
        R.string.phase_new_moon,
        R.string.phase_waxing_crescent,
        R.string.phase_first_quarter,
        R.string.phase_waxing_gibbous,
        R.string.phase_full_moon,
        R.string.phase_waning_gibbous,
        R.string.phase_last_quarter,
        R.string.phase_waning_crescent
    ).map { mInflater.context.getString(it) }

    override fun getCount(): Int = phases.size

    override fun getItem(position: Int): Any = phases[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A reused row is assumed to come from item_moon_phase, since only its text is reset.
        val view = convertView ?: mInflater.inflate(R.layout.item_moon_phase, parent, false)
        view.findViewById<TextView>(R.id.text).text = phases[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    /**
     * The position of the phase with this name, ignoring case; 0 when it isn't listed.
     */
    fun getPositionOf(phase: String): Int {
        val index = phases.indexOfFirst { it.equals(phase, ignoreCase = true) }
        // An unknown or empty name therefore selects the first phase rather than nothing.
        return if (index < 0) 0 else index
    }
}
