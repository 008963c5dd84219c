/*
 * Shows a list of sighting records and reports taps on a row to the supplied listener. Each row
 * gets an icon chosen from the sighting type, a quantity text and a day-and-time label. Lists go
 * in through ListAdapter's submitList, and DIFF_CALLBACK decides which rows move, change or stay.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.databinding.ItemSightingLogBinding
import com.draronor.maps.MarkerIconLookup

class SightingLogAdapter(private val listener: Listener) : ListAdapter<SightingModel, SightingLogAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SightingModel>() {
            // Rows count as the same sighting when hsID matches, so a record whose other fields
            // change but whose hsID stays the same is updated in place rather than removed and
            // re-added.
            override fun areItemsTheSame(oldMarker: SightingModel, newMarker: SightingModel): Boolean {
                return oldMarker.hsID == newMarker.hsID
            }
            override fun areContentsTheSame(oldMarker: SightingModel, newMarker: SightingModel): Boolean {
                // Compares only the four fields that bind displays, so a change to any other field
                // of the model does not trigger a rebind of the row.
                return oldMarker.type == newMarker.type &&
                    oldMarker.data1 == newMarker.data1 &&
                    oldMarker.day == newMarker.day &&
                    oldMarker.time == newMarker.time
            }
        }
    }

    interface Listener {
        fun onItemClicked(model: SightingModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding = ItemSightingLogBinding.inflate(inflater, parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val itemBinding: ItemSightingLogBinding)
        : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(model: SightingModel) {
            itemBinding.iconImageView.setImageResource(MarkerIconLookup.getSightingIconFromType(model.type))
            itemBinding.quantityTextView.text = model.data1
            itemBinding.dateTextView.text = "${model.day} ${model.time}"
            // The lambda captures the model passed to this bind call, so a recycled holder reports
            // whichever item it was most recently bound to.
            itemBinding.cardLayout.setOnClickListener { listener.onItemClicked(model) }
        }
    }
}
