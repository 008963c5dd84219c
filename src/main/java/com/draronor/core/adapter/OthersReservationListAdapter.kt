/*
 * Lists reservations with stand name and icon, the reserver and a local date and hour range, and
 * reports taps on a row's cancel view to a listener. ListAdapter diffs each submitted list with
 * DIFF_CALLBACK, onCreateViewHolder inflates the rows and onBindViewHolder passes the item at a
 * position to ViewHolder.bind.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.databinding.ItemOthersReservationBinding
import com.draronor.core.util.UsefulTools
import org.joda.time.format.DateTimeFormat

/**
 * listener is a var that the click lambdas read through the adapter when a tap happens, so after
 * setOnItemClickListener even rows bound earlier report to the new listener.
 */
class OthersReservationListAdapter(private var listener: Listener) :
    ListAdapter<ReservationWithStandMarkerData, OthersReservationListAdapter.ViewHolder>(DIFF_CALLBACK) {

    private val tools: UsefulTools = UsefulTools()


    inner class ViewHolder(private val itemBinding: ItemOthersReservationBinding)
        : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(reservation: ReservationWithStandMarkerData){
            val dateFormatter = DateTimeFormat.forPattern("MMM d, Y")
            // "ha" prints the hour and AM/PM with no minutes, so a slot from 21:30 to 23:00 shows
            // as "9PM - 11PM"; only the start supplies the date.
            val timeFormatter = DateTimeFormat.forPattern("ha")
            val startTime = tools.convertTimeToLocal(reservation.reservationStart, reservation.timezone)
            val endTime = tools.convertTimeToLocal(reservation.reservationEnd, reservation.timezone)
            val formattedDate = dateFormatter.print(startTime)
            val formattedTime = timeFormatter.print(startTime) + " - " + timeFormatter.print(endTime)
            itemBinding.othersStandName.text = reservation.standName
            itemBinding.othersResTime.text = "$formattedDate $formattedTime"
            itemBinding.otherReservationStandIcon.setImageResource(tools.selectIcon(reservation.standType))
            // A first name of only spaces counts as missing here, so the email is shown; a null
            // last name becomes empty text, leaving the first name and a space.
            itemBinding.othersName.text = if (!reservation.reserverFirstName.isNullOrBlank()) {
                reservation.reserverFirstName + " " + (reservation.reserverLastName ?: "")
            } else {
                reservation.reserverEmail
            }
            itemBinding.othersCancel.apply {
                setOnClickListener {
                    listener.onItemClick(reservation)
                }
            }
        }

    }


    interface Listener{
        fun onItemClick(reservation: ReservationWithStandMarkerData)
    }

    /** The listener set after construction replaces the one given to the constructor. */
    interface OnItemClickListener : Listener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ReservationWithStandMarkerData> = object : DiffUtil.ItemCallback<ReservationWithStandMarkerData>() {
            // Identity is full equals, so an item that no longer equals its old version is removed
            // and inserted rather than rebound.
            override fun areItemsTheSame(oldItem: ReservationWithStandMarkerData, newItem: ReservationWithStandMarkerData): Boolean =
                    oldItem == newItem

            // DiffUtil calls this only for pairs that equals matched; it checks the displayed
            // stand and time fields but not the reserver name or email.
            override fun areContentsTheSame(oldItem: ReservationWithStandMarkerData, newItem: ReservationWithStandMarkerData): Boolean {
                return oldItem.reservationStart == newItem.reservationStart &&
                        oldItem.reservationEnd == newItem.reservationEnd &&
                        oldItem.standName == newItem.standName &&
                        oldItem.standType == newItem.standType &&
                        oldItem.timezone == newItem.timezone
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = ItemOthersReservationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
