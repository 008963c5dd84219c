/*
 * Drives a RecyclerView of map search results. updateData replaces the whole list,
 * onCreateViewHolder inflates one cell layout, and onBindViewHolder fills its two text views in
 * one of two ways: by name and distance when the item is a MapSearchLocation, or by latitude and
 * longitude otherwise. A tap on a row sends its item to the AutocompleteActionHandler passed to
 * the constructor.
 */
package com.draronor.core.mvvm.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import com.draronor.core.mvvm.search.models.MapSearchLocation

class MapSearchPlacesRecyclerViewAdaptor(private val context: Context, private val actionHandler: AutocompleteActionHandler) : RecyclerView.Adapter<MapSearchPlacesRecyclerViewAdaptor.AutocompleteViewHolder>() {

    /**
     * Null until updateData is first called; getItemCount reports 0 until then, so no row is bound
     * while data is null.
     */
    private var data: List<MapCoordsLocation>? = null

    /**
     * Holds the caller's list as given; notifyDataSetChanged rebinds every visible row.
     */
    fun updateData(newData: List<MapCoordsLocation>) {
        data = newData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutocompleteViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.map_search_places_cell, parent, false)
        return AutocompleteViewHolder(layout)
    }

    override fun onBindViewHolder(holder: AutocompleteViewHolder, position: Int) {
        val data = data!!
        val mapLocation = data[position]
        val name = holder.view.findViewById<TextView>(R.id.map_search_places_address)
        val address = holder.view.findViewById<TextView>(R.id.map_search_places_latlng)

        if(mapLocation is MapSearchLocation) {
            // Meters are whole numbers: 1609 m gives 1609 * 0.00062137 ≈ 0.9998, shown as
            // "1.0 miles".
            if(mapLocation.distanceMeters != null) {
                // meters to miles
                address.text = String.format("%.1f miles", mapLocation.distanceMeters!! * 0.00062137f)
            } else {
                // Clears text left over from a recycled row's earlier item.
                address.text = ""
            }

            name.text = mapLocation.text
        } else {
            // Any other MapCoordsLocation shows its coordinates through the latlng format string
            // and the tap_to_view text.
            val mapCoordsFormat = context.resources.getString(R.string.latlng)
            name.text = String.format(mapCoordsFormat, mapLocation.latitude, mapLocation.longitude)
            address.text = context.resources.getString(R.string.tap_to_view)
        }

        // Set on each bind, so a recycled row reports the item it now shows.
        holder.view.setOnClickListener { actionHandler.onClick(mapLocation) }
    }

    override fun getItemCount(): Int = data?.size ?: 0

    class AutocompleteViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    interface AutocompleteActionHandler {
        fun onClick(response: MapCoordsLocation)
    }
}
