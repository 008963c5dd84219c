/*
 * Shows a row of forecast hours, each with a 12-hour label and a day or "PM" marker, and
 * highlights the row whose index matches an offset stored in preferences. setData supplies pairs
 * of hour and day index; a null hour displays "NOW". Each bind reads the highlighted index from
 * the "sync_file" preferences under PREF_WEATHER_OVERLAY_OFFSET. A tap passes the row's position
 * to the listener and then redraws every row, so the highlight moves only if that stored value has
 * changed by the time the rows rebind.
 */
package com.draronor.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.databinding.ItemWeatherHourBinding
import java.text.DateFormatSymbols
import java.util.Calendar

class WeatherHoursAdapter() : RecyclerView.Adapter<WeatherHoursAdapter.ViewHolder>() {

            /**
             * Each pair is an hour (first) and a day index (second); both may be null.
             */
            private var mHours: List<Pair<Int?, Int?>> = listOf()
            private var mClickListener: OnItemClickListener? = null

            /**
             * A null list clears the adapter, and every change redraws all rows because there is
             * no diffing.
             */
            fun setData(data: List<Pair<Int?, Int?>>?) {
                        mHours = data ?: listOf()
                        notifyDataSetChanged()
            }

            fun setOnItemClickListener(listener: OnItemClickListener) {
                        mClickListener = listener
            }

            inner class ViewHolder(private val viewBinding: ItemWeatherHourBinding) :
                        RecyclerView.ViewHolder(viewBinding.root) {
                        /**
                         * The preferences object is opened once per holder when the holder is
                         * created, and it is read again on each bind.
                         */
                        val prefs =
                                    itemView.context.getSharedPreferences(
                                                "sync_file",
                                                Context.MODE_PRIVATE
                                                )

                        fun bind(hourAndDay: Pair<Int?, Int?>, position: Int) {
                                    val hour = hourAndDay.first
                                    val day = hourAndDay.second

                                    // Hours above 12 drop 12 (13 shows "1"), 0 shows "12", 1 to 12
                                    // show as they are, and a null hour shows "NOW". The AM or PM
                                    // distinction appears only through the "PM" marker at noon.
                                    val hourLabel =
                                                hour?.let {
                                                            if (hour > 12) {
                                                                        (it - 12).toString()
                                                            } else if (hour == 0) {
                                                                        "12"
                                                            } else {
                                                                        hour.toString()
                                                            }
                                                }
                                                            ?: "NOW"
                                    // Day index into shortWeekdays; anything outside 1..7 falls back to 1
                                    val dayOfWeek = if (day != null && day in 1..7) day else 1

                                    viewBinding.weatherHourView.text = hourLabel

                                    // Checks run in order. Midnight shows the short weekday for
                                    // dayOfWeek; for example day 3 (Calendar.TUESDAY) gives the
                                    // locale's short Tuesday name, because shortWeekdays index 0
                                    // is unused. Noon shows "PM", and any other row shows nothing
                                    // unless it is the first row.
                                    val dayLabel =
                                                when {
                                                            hour != null && hour == 0 ->
                                                                        DateFormatSymbols
                                                                                    .getInstance()
                                                                                    .shortWeekdays[
                                                                                    dayOfWeek]
                                                            hour != null && hour == 12 -> "PM"
                                                            // The first row, typically the "NOW" entry, takes
                                                            // today's weekday from the device clock and ignores
                                                            // the pair's day value.
                                                            position == 0 ->
                                                                        DateFormatSymbols
                                                                                    .getInstance()
                                                                                    .shortWeekdays[
                                                                                    Calendar.getInstance()
                                                                                                .get(
                                                                                                            Calendar.DAY_OF_WEEK
                                                                                                            )]
                                                            else -> ""
                                                            }

                                    viewBinding.weatherHourDay.text = dayLabel

                                    // Falls back to 0 when no offset has been stored, so the first
                                    // row is highlighted by default.
                                    val selectedHour = prefs?.getInt("PREF_WEATHER_OVERLAY_OFFSET", 0)
                                    // The background is cleared explicitly because recycled
                                    // holders would otherwise keep the highlight of the row they
                                    // showed before.
                                    if (selectedHour == null || selectedHour != position) {
                                                itemView.background = null
                                    } else {
                                                itemView.setBackgroundResource(
                                                            R.drawable.background_weather_hour
                                                            )
                                    }

                                    // The position is captured at bind time. Without a listener
                                    // the tap does nothing; otherwise every row rebinds after the
                                    // callback so that the highlight is read again.
                                    itemView.setOnClickListener {
                                                mClickListener?.run {
                                                            onItemClick(position)
                                                            notifyDataSetChanged()
                                                }
                                    }
                        }
            }

            // inflates the row layout from xml when needed
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                        val inflater = LayoutInflater.from(parent.context)
                        return ViewHolder(ItemWeatherHourBinding.inflate(inflater, parent, false))
            }

            // binds the data to the TextView in each row
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                        val item = mHours[position]
                        holder.bind(item, position)
            }

            // total number of rows
            override fun getItemCount(): Int {
                        return mHours.size
            }

            interface OnItemClickListener {
                        fun onItemClick(position: Int)
            }
}
