/*
 * Binds county parcel responses to RecyclerView rows, one row per county. setData swaps the whole
 * list and redraws everything, and each ViewHolder fills its row from one response.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.gson.gis.ParcelInfoCountyResponse
import com.draronor.core.databinding.ItemCountyBinding
import java.text.NumberFormat
import java.util.Locale

/**
 * The counties of one state with parcel data: name, parcel count and whether owner names are
 * available.
 */
class CountyAdapter : RecyclerView.Adapter<CountyAdapter.ViewHolder>() {

    private var mData: List<ParcelInfoCountyResponse> = emptyList()

    /**
     * Null clears the list.
     */
    fun setData(data: List<ParcelInfoCountyResponse>?) {
        // After setData(null) the count is 0 and no row is bound.
        mData = data ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemCountyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position])
    }

    class ViewHolder(private val viewBinding: ItemCountyBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(county: ParcelInfoCountyResponse) {
            viewBinding.countyName.text = county.countyName
            // e.g. 12345 is shown as "12,345".
            viewBinding.numParcels.text = NumberFormat.getIntegerInstance(Locale.US).format(county.parcelCount)
            // INVISIBLE keeps the marker's space in the row, so rows without owner data lay out
            // the same as rows with it.
            viewBinding.hasOwner.visibility = if (county.ownerInfo) View.VISIBLE else View.INVISIBLE
        }
    }
}
