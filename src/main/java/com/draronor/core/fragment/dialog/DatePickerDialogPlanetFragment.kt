/*
 * Lets the user pick a month and year for planet imagery from a dark holo date picker with its day
 * column hidden. The limits come from JSON passed through newInstance and from today's date. The
 * chosen month and year persist in the sync_file preferences. Picking a date saves them, asks the
 * shared mapping view model to refresh its map tiles and relabels the activity's planet date
 * button.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.MappingViewModel
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DatePickerDialogPlanetFragment : AppCompatDialogFragment(), DatePickerDialog.OnDateSetListener {

    lateinit var prefs: SharedPreferences

    private val mappingViewModel: MappingViewModel by sharedViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        prefs = requireActivity()
            .getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        var dayOffset = 7
        val dialog = DatePickerDialog(requireActivity(), AlertDialog.THEME_HOLO_DARK)

        // If the text is not JSON or any of the three keys is missing, the catch leaves dayOffset
        // at 7 and no minimum date is set.
        arguments?.getString(PARAMS_STR)?.let { paramsStr ->
            try {
                val minYear = JSONObject(paramsStr).getInt("earliest_year")
                val minMonth = JSONObject(paramsStr).getInt("earliest_month")
                dayOffset = JSONObject(paramsStr).getInt("day_offset")

                val sdf = SimpleDateFormat("MM/yyyy")
                val date = sdf.parse("$minMonth/$minYear")
                dialog.datePicker.minDate = date?.time ?: sdf.parse("28/02/2017").time
            } catch (ignored: Throwable) { }
        }

        val calendar = Calendar.getInstance()

        // Last month's data becomes available once the day offset of the current month is reached
        if (calendar.get(Calendar.DAY_OF_MONTH) >= dayOffset) {
            calendar.add(Calendar.MONTH, -1) // Get last month's data
        } else {
            calendar.add(Calendar.MONTH, -2) // Go back two months
        }
        dialog.datePicker.maxDate = calendar.timeInMillis

        val savedMonth = prefs.getString("PREF_PLANET_MONTH", "")
        val savedYear = prefs.getString("PREF_PLANET_YEAR", "")
        // The saved month is the zero-based Calendar month padded to two digits, so it is compared
        // with the current month formatted the same way. It is restored, on day 1, only when both
        // values are non-empty and differ from the current month or year.
        if ((savedMonth != DecimalFormat("00").format(Calendar.getInstance().get(Calendar.MONTH))
                    || savedYear != Calendar.getInstance().get(Calendar.YEAR).toString())
            && !savedMonth.isNullOrEmpty() && !savedYear.isNullOrEmpty()
        ) {
            dialog.datePicker.updateDate(
                Integer.valueOf(savedYear),
                Integer.valueOf(savedMonth),
                1
            )
        }

        // Hides the platform day spinner, found by its android id, so only month and year show; if
        // no such view exists, the null check skips it.
        dialog.datePicker.findViewById<View>(
            resources.getIdentifier("day", "id", "android")
        )?.visibility = View.GONE

        dialog.setOnDateSetListener(this)
        
        return dialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // For example, April arrives as 3 and is stored as "03", the same form compared in
        // onCreateDialog.
        val monthStr = if (month < 10) DecimalFormat("00").format(month) else month.toString()
        prefs.edit().putString("PREF_PLANET_MONTH", monthStr).apply()
        prefs.edit().putString("PREF_PLANET_YEAR", year.toString()).apply()
        mappingViewModel.refreshMapTiles()

        val actCenterFrag = activity?.findViewById<TextView>(R.id.planetDateButton)
        actCenterFrag?.text = "${DateFormatSymbols().shortMonths[month]} $year"
    }

    companion object {
        private const val PARAMS_STR = ""

        /**
         * The raw JSON text becomes the single string argument read back in onCreateDialog.
         */
        fun newInstance(paramsStr: String): DatePickerDialogPlanetFragment {
            val frag = DatePickerDialogPlanetFragment()
            val bundle = Bundle()
            bundle.putString(PARAMS_STR, paramsStr)
            frag.arguments = bundle
            return frag
        }
    }
}
