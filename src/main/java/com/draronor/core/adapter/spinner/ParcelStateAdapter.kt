/*
 * Spinner adapter over the states list given to setStates; it is empty until then. Each row shows
 * a state's abbreviation and name, getItem returns the abbreviation of a selection, and ids are
 * plain positions.
 */
package com.draronor.core.adapter.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.gson.gis.StatesOfCountryResponse

/**
 * The states of the chosen country. getItem gives a state's abbreviation (or null past the end),
 * the row shows it with the full name, like ParcelCountryAdapter's rows.
 */
class ParcelStateAdapter(private val inflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    private var states: List<StatesOfCountryResponse> = emptyList()

    fun setStates(states: List<StatesOfCountryResponse>) {
        // The given list is kept as it is and all rows are redrawn. An empty list leaves the
        // spinner with no rows.
        this.states = states
        notifyDataSetChanged()
    }

    override fun getCount(): Int = states.size

    override fun getItem(position: Int): Any? = states.getOrNull(position)?.stateAbbr

    /**
     * Ids are positions, so the same id can mean a different state after a new list is set.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.item_state, parent, false)
        // Indexes the list directly, so it relies on being asked only for positions below
        // getCount.
        val state = states[position]
        view.findViewById<TextView>(R.id.txt_acc).text = state.stateAbbr
        view.findViewById<TextView>(R.id.txt_verbose).text = state.stateName
        // States have no flag.
        view.findViewById<ImageView>(R.id.flagImage).visibility = View.GONE
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }
}
