/*
 * Lists reservable stands with a name, a type, an icon picked from the type by UsefulTools, and a
 * distance shown in miles. Taps on a row are passed to the click listener. Items arrive through
 * ListAdapter's submitList and are compared with DIFF_CALLBACK. All holders share the single
 * UsefulTools instance created in the adapter.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.databinding.ItemReservableStandBinding
import com.draronor.core.util.UsefulTools
import java.math.BigDecimal
import java.math.RoundingMode

class StandListAdapter(private val mClickListener: OnItemClickListener) : ListAdapter<ReservableStandWithMarkerData, StandListAdapter.ViewHolder>(DIFF_CALLBACK) {

    private val tools = UsefulTools()

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ReservableStandWithMarkerData>() {

            override fun areItemsTheSame(oldItem: ReservableStandWithMarkerData, newItem: ReservableStandWithMarkerData): Boolean {
                // Identity relies on the item's own equals, so only items that are equal as a
                // whole count as the same row.
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ReservableStandWithMarkerData, newItem: ReservableStandWithMarkerData): Boolean {
                // Only name, standType and distance are compared, matching the fields that bind
                // puts on screen.
                return (oldItem.name == newItem.name) &&
                        (oldItem.standType == newItem.standType) &&
                        (oldItem.distance == newItem.distance)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(standWithReservations: ReservableStandWithMarkerData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = ItemReservableStandBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
        )
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val viewBinding: ItemReservableStandBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(stand: ReservableStandWithMarkerData) {

            with(viewBinding) {
                standName.text = stand.name
                standType.text = stand.standType

                standIcon.setImageResource(tools.selectIcon(stand.standType))

                // distance converted to miles
                reservableStandDistance.text = stand.distance?.let {
                    // The factor 0.000621 is miles per metre, so a distance of 2000 becomes about
                    // 1.242 and is shown rounded to 1.24. A null distance skips the let block and
                    // leaves the text empty.
                    val formattedDistance = formatFloatToBigDecimal(it * 0.000621f, 2)
                    itemView.context.getString(R.string.unit_type_verbose_miles_with_number, formattedDistance)
                } ?: ""

                itemReservableStand.setOnClickListener { mClickListener.onItemClick(stand) }
            }
        }

        /**
         * Builds the BigDecimal from the Float's printed decimal string rather than its binary
         * value, so rounding works on the digits the Float prints. With HALF_UP at two places,
         * 1.245 becomes 1.25 rather than 1.24.
         */
        private fun formatFloatToBigDecimal(value: Float, decimalPlace: Int): BigDecimal {
            return BigDecimal(value.toString())
                .setScale(decimalPlace, RoundingMode.HALF_UP)
        }
    }
}
