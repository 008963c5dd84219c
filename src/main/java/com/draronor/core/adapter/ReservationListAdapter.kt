/*
 * Lists reservations across stands, showing stand name and icon, the reserver and a local date and
 * hour range, and passes a tapped row's reservation to the listener given at construction.
 * Submitted lists are diffed with DIFF_CALLBACK; onCreateViewHolder inflates rows and
 * onBindViewHolder passes the item at each position to ViewHolder.bind.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.databinding.ItemReservationBinding
import com.draronor.core.util.UsefulTools
import org.joda.time.format.DateTimeFormat

class ReservationListAdapter(private val itemClickListener: OnItemClickListener):
    ListAdapter<ReservationWithStandMarkerData, ReservationListAdapter.ViewHolder>(
        DIFF_CALLBACK
    ) {

    private val tools: UsefulTools = UsefulTools()


    inner class ViewHolder(private val viewBinding: ItemReservationBinding)
        : RecyclerView.ViewHolder(viewBinding.root){

            fun bind(reservation: ReservationWithStandMarkerData){
                val dateFormatter = DateTimeFormat.forPattern("MMM d, Y")
                // "ha" gives the hour and AM/PM only, so a slot from 14:00 to 16:00 reads "2PM -
                // 4PM"; the date part uses the start, so a range past midnight shows only the
                // start day.
                val timeFormatter = DateTimeFormat.forPattern("ha")
                val startTime = tools.convertTimeToLocal(reservation.reservationStart, reservation.timezone)
                val endTime = tools.convertTimeToLocal(reservation.reservationEnd, reservation.timezone)
                val formattedDate = dateFormatter.print(startTime)
                val formattedTime = timeFormatter.print(startTime) + " - " + timeFormatter.print(endTime)
                viewBinding.reservationStandName.text = reservation.standName
                // A first name that is blank but not empty is still shown with the last name; only
                // a null or empty first name falls back to the email.
                if (!reservation.reserverFirstName.isNullOrEmpty()){
                    viewBinding.reservationStandReserver.text = reservation.reserverFirstName + " " + (reservation.reserverLastName ?: "")
                }else{
                    viewBinding.reservationStandReserver.text = reservation.reserverEmail
                }
                viewBinding.resDate.text = "$formattedDate $formattedTime"
                // The value from selectIcon for standType is used as the drawable resource id of
                // the icon view.
                viewBinding.standIcon.setImageResource(tools.selectIcon(reservation.standType))
                // Setting the listener on each bind overwrites the one from the row's previous
                // item, so taps report the reservation the row now shows.
                viewBinding.reservableStandItem.setOnClickListener {
                    itemClickListener.onItemClick(reservation)
                }

            }
    }

    interface OnItemClickListener{
        fun onItemClick(reservation: ReservationWithStandMarkerData)
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ReservationWithStandMarkerData> = object : DiffUtil.ItemCallback<ReservationWithStandMarkerData>() {
            // equals decides identity, so any change that equals sees turns into a remove and an
            // insert instead of a rebind.
            override fun areItemsTheSame(oldItem: ReservationWithStandMarkerData, newItem: ReservationWithStandMarkerData) =
                oldItem == newItem
            // This runs only after equals matched; it compares the stand and time fields, not the
            // reserver name or email.
            override fun areContentsTheSame(oldItem: ReservationWithStandMarkerData, newItem: ReservationWithStandMarkerData) : Boolean {
                return oldItem.reservationStart == newItem.reservationStart &&
                        oldItem.reservationEnd == newItem.reservationEnd &&
                        oldItem.standName == newItem.standName &&
                        oldItem.standType == newItem.standType &&
                        oldItem.timezone == newItem.timezone
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemReservationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }


}
