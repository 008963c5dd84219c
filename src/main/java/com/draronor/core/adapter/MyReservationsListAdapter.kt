/*
 * Shows a user's reservations in a RecyclerView list, with the stand name, local date, hour range
 * and a stand-type icon on each row. New lists are compared through DIFF_CALLBACK, so a matched
 * row is redrawn only when one of the five fields it shows changes. Tapping a row's delete button
 * hands that row's reservation to whichever listener is current, and setOnItemClickListener can
 * swap the listener at any time.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.databinding.ItemMyReservationBinding
import com.draronor.core.util.UsefulTools
import org.joda.time.format.DateTimeFormat

/**
 * listener is a var so it can be replaced after construction; ViewHolder reads it when the click
 * happens, so a swap also applies to rows that are already bound.
 */
class MyReservationsListAdapter(private var listener: Listener) :
    ListAdapter<ReservationWithStandMarkerData, MyReservationsListAdapter.ViewHolder>(DIFF_CALLBACK) {
    private val tools = UsefulTools()

    interface Listener {
        fun onItemClick(reservation: ReservationWithStandMarkerData)
    }

    /** The listener set after construction replaces the one given to the constructor. */
    interface OnItemClickListener : Listener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class ViewHolder(private val viewBinding: ItemMyReservationBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(reservation: ReservationWithStandMarkerData) {
            // In Joda patterns, "ha" prints the 12-hour clock hour followed by the AM/PM marker,
            // so a reservation from 9:00 to 11:00 reads "9AM - 11AM" and the minutes are dropped.
            val dateFormatter = DateTimeFormat.forPattern("MMM d, Y")
            val hourFormatter = DateTimeFormat.forPattern("ha")
            // Start and end are both converted with the reservation's own timezone before
            // formatting, so the date and both printed hours are in that zone.
            val start = tools.convertTimeToLocal(reservation.reservationStart, reservation.timezone)
            val end = tools.convertTimeToLocal(reservation.reservationEnd, reservation.timezone)
            val date = dateFormatter.print(start)
            val time = hourFormatter.print(start) + " - " + hourFormatter.print(end)

            viewBinding.myResStandName.text = reservation.standName
            viewBinding.myResDate.text = "${date} ${time}"
            viewBinding.standIcon.setImageResource(tools.selectIcon(reservation.standType))

            // The whole reservation is passed rather than the position, so the callback still gets
            // the right item if the list has shifted since binding.
            viewBinding.deleteReservationButton.setOnClickListener {
                listener.onItemClick(reservation)
            }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ReservationWithStandMarkerData> =
            object : DiffUtil.ItemCallback<ReservationWithStandMarkerData>() {

                // Identity is plain equality of the two objects, so a row only counts as the same
                // item when equals says so; otherwise DiffUtil removes it and inserts a new one.
                override fun areItemsTheSame(
                    oldItem: ReservationWithStandMarkerData,
                    newItem: ReservationWithStandMarkerData
                ) = oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: ReservationWithStandMarkerData,
                    newItem: ReservationWithStandMarkerData
                ): Boolean {
                    // Only the fields that bind() displays are compared, and this result decides
                    // whether a matched row is rebound.
                    return (
                            oldItem.reservationStart == newItem.reservationStart
                                    && oldItem.reservationEnd == newItem.reservationEnd
                                    && oldItem.standName == newItem.standName
                                    && oldItem.standType == newItem.standType
                                    && oldItem.timezone == newItem.timezone
                            )
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyReservationsListAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = ItemMyReservationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyReservationsListAdapter.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
