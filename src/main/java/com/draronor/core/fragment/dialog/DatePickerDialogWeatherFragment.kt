/*
 * Lets the user pick a weather forecast day between now and five days ahead, reopening on the day
 * last stored under weather_time. Picking a day relabels the activity's weather date button and
 * stores the time. When the parent fragment is a HuntMapUIFragment, it also moves that fragment's
 * hour list, stores the hour offset and redraws the weather overlay.
 */
package com.draronor.core.fragment.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import java.text.SimpleDateFormat
import java.util.Calendar

class DatePickerDialogWeatherFragment : AppCompatDialogFragment(), DatePickerDialog.OnDateSetListener {

    lateinit var prefs: SharedPreferences

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        prefs = requireActivity()
            .getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, 5)

        // A stored value of 0 or less counts as none, so the picker opens on today.
        val dialog = if (prefs.getLong("weather_time", 0) > 0) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = prefs.getLong("weather_time", 0)

            DatePickerDialog(requireActivity(), this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            DatePickerDialog(requireActivity())
        }

        dialog.datePicker.minDate = System.currentTimeMillis()
        dialog.datePicker.maxDate = calendar.timeInMillis
        dialog.setOnDateSetListener(this)

        return dialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val actCenterFrag = requireActivity().findViewById<TextView>(R.id.weatherDateButton)
        val calendar = Calendar.getInstance()
        calendar.set(year, month, dayOfMonth)
        val currentCal = Calendar.getInstance()
        // Counts hours from now to the picked day. calendar.set keeps the current time of day, so
        // the result is close to 24 for each day ahead, and integer division drops any remainder.
        val timeDiff = (calendar.timeInMillis - currentCal.timeInMillis) / 3600000
        val df = SimpleDateFormat("EEE MMM d")
        actCenterFrag?.text = df.format(calendar.time)

        prefs.edit().putLong("weather_time", calendar.timeInMillis).apply()

        (parentFragment as? HuntMapUIFragment)?.run {
            goToRecyclerViewPosition(calendar)
            weatherOverlayViewModel.selectedOverlays.observe(
                viewLifecycleOwner,
                selectedOverlayObserver
            )
            this@DatePickerDialogWeatherFragment.prefs.edit()
                .putInt("PREF_WEATHER_OVERLAY_OFFSET", timeDiff.toInt()).apply()
            weatherHoursAdapter.notifyDataSetChanged()
            addWeatherOverlay()
        }
    }

}
