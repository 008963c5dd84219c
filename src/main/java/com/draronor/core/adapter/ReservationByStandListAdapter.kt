/*
 * Lists the reservations of one stand, each row showing the reserver and a local date and hour
 * range, and passes the tapped reservation to the listener fixed at construction. DIFF_CALLBACK
 * lets ListAdapter decide which rows to rebind when a new list is submitted, and onBindViewHolder
 * hands each item to ViewHolder.bind.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.databinding.ItemResByStandBinding
import com.draronor.core.util.UsefulTools
import org.joda.time.format.DateTimeFormat

class ReservationByStandListAdapter(private val itemClickListener: OnItemClickListener): ListAdapter<StandReservationEntity, ReservationByStandListAdapter.ViewHolder>(
    DIFF_CALLBACK
){

    private val tools: UsefulTools = UsefulTools()

    interface OnItemClickListener{
        fun onItemClick(reservation: StandReservationEntity)
    }

    inner class ViewHolder(private val viewBinding: ItemResByStandBinding) : RecyclerView.ViewHolder(viewBinding.root){

        fun bind(reservation: StandReservationEntity){
            val dateFormatter = DateTimeFormat.forPattern("MMM d, Y")
            // Both formatters are built on every bind; "ha" drops minutes, so a morning slot from
            // 9:30 to 11:00 shows as "9AM - 11AM" after the start date.
            val timeFormatter = DateTimeFormat.forPattern("ha")
            val startTime = tools.convertTimeToLocal(reservation.start, reservation.timeZone)
            val endTime = tools.convertTimeToLocal(reservation.end, reservation.timeZone)
            val formattedDate = dateFormatter.print(startTime)
            val formattedTime = timeFormatter.print(startTime) + " - " + timeFormatter.print(endTime)
            // isNullOrEmpty lets a first name of only spaces through, so such a row shows the
            // spaces and the last name rather than the email.
            if (reservation.firstName.isNullOrEmpty()){
                viewBinding.byStandName.text = reservation.email
            }else{
                viewBinding.byStandName.text = reservation.firstName + " " + (reservation.lastName ?: "")
            }
            viewBinding.byStandDate.text = "$formattedDate $formattedTime"
            // The click listener is set again on each bind, so a recycled row reports the
            // reservation it now shows.
            viewBinding.resByStandItem.setOnClickListener {
                itemClickListener.onItemClick(reservation)
            }
        }
    }


    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<StandReservationEntity> = object : DiffUtil.ItemCallback<StandReservationEntity>() {
            // Items match only when equals holds; the contents check then compares the times,
            // timezone and reserver fields that this row displays.
            override fun areItemsTheSame(oldItem: StandReservationEntity, newItem: StandReservationEntity) =
                oldItem == newItem
            override fun areContentsTheSame(oldItem: StandReservationEntity, newItem: StandReservationEntity) : Boolean {
                return oldItem.start == newItem.start &&
                        oldItem.end == newItem.end &&
                        oldItem.timeZone == newItem.timeZone &&
                        oldItem.firstName == newItem.firstName &&
                        oldItem.lastName == newItem.lastName &&
                        oldItem.email == newItem.email
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row to its parent itself.
        val binding = ItemResByStandBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
