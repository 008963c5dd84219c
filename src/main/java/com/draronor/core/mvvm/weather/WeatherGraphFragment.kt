/*
 * Shows an hourly forecast list as four charts (temperature, wind speed, precipitation, cloud
 * cover), with a text label for the time window currently selected. The forecast list comes from a
 * view model shared across the activity. Each emission is stored in mDetailedForecasts, and then
 * updateUI fills the charts' values, axis labels and unit titles, and updateRange writes the
 * window text. Moving the seekbar passes its progress to every chart and reformats the window
 * text. The view binding exists only between onCreateView and onDestroyView, so every view access
 * has to happen inside that span.
 */
package com.draronor.core.mvvm.weather

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.draronor.core.R
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.FragmentWeatherGraphBinding
import com.draronor.core.mvvm.delegate.UserSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class WeatherGraphFragment : WeatherBaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the viewBinding getter throws if it is
     * read outside that span.
     */
    private var _viewBinding: FragmentWeatherGraphBinding? = null
    private val viewBinding: FragmentWeatherGraphBinding
        get() = _viewBinding!!

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so other fragments there
     * get the same WeatherViewModel.
     */
    private val viewModel by sharedViewModel<WeatherViewModel>()
    private val userSettings by inject<UserSettings>()

    /**
     * Holds the last list the observer received; it is null until the first emission, and both
     * updateUI and updateRange read it.
     */
    private var mDetailedForecasts: List<WeatherForecastHourlyEntity>? = null

    override val title get() = TITLE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _viewBinding = FragmentWeatherGraphBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.apply {
            seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // All four charts and the range text are driven by the same progress value, so
                    // they stay on the same window.
                    chartTemperature.update(progress, progress)
                    chartWindSpeed.update(progress, progress)
                    chartPrecipitation.update(progress, progress)
                    chartCloudCover.update(progress, progress)
                    updateRange()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    //Do Nothing
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    //Do Nothing
                }
            })
        }

        // Tied to viewLifecycleOwner, so callbacks stop once the view, and with it the binding, is
        // destroyed. updateUI runs first so the charts hold the new values before updateRange
        // invalidates them.
        viewModel.detailedForecastList().observe(viewLifecycleOwner) {
            mDetailedForecasts = it
            updateUI()
            updateRange()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        // Holds the am/pm half of the previous label across loop iterations; it is null before the
        // first item, which forces a suffix on that item.
        var ranAfterMidnight: String? = null
        mDetailedForecasts?.let {
            // An empty list only logs, and the charts keep whatever they showed before.
            if (it.isEmpty()) {
                Timber.d("NO DATA")
            } else {
                val temperatures = FloatArray(it.size)
                val windSpeeds = FloatArray(it.size)
                val precipitation = IntArray(it.size)
                val cloudCover = IntArray(it.size)
                val cal = Calendar.getInstance()
                val hour = Array<String?>(it.size) { "" }
                // This one flag picks both the unit shown in the titles and the target unit for
                // the conversions below.
                val imperial = userSettings.units == UnitType.KEY_IMPERIAL

                if (imperial) {
                    viewBinding.chartTitleTemperature.text =
                        getString(R.string.weather_temperature_graph, "\u00B0F")
                    viewBinding.chartTitleWindSpeed.text =
                        getString(R.string.weather_wind_speed_graph, "mph")
                } else {
                    viewBinding.chartTitleTemperature.text =
                        getString(R.string.weather_temperature_graph, "\u00B0C")
                    viewBinding.chartTitleWindSpeed.text =
                        getString(R.string.weather_wind_speed_graph, "km/h")
                }

                // The stored values are in Fahrenheit and mph and are converted per item; the !!
                // throws if a conversion returns null.
                it.forEachIndexed { index: Int, item: WeatherForecastHourlyEntity ->
                    temperatures[index] =
                        item.feelsLikeTemperatureF.tryConversionTo(
                            if (imperial) UnitType.FAHRENHEIT else UnitType.CELSIUS
                        )!!.toFloat()
                    windSpeeds[index] =
                        item.windSpeedMph.tryConversionTo(
                            if (imperial) UnitType.MILES_PER_HOUR else UnitType.KILOMETERS_PER_HOUR
                        )!!.toFloat()
                    precipitation[index] = item.percentageOfPrecipitation.toInt()
                    cloudCover[index] = item.cloudCover.toInt()
                    cal.timeInMillis = item.timestamp
                    // A suffix is added only on the first label, on an am/pm change, or at 1
                    // o'clock. For example, hours 10, 11, 12, 13 give "10am", "11", "12pm", "1pm".
                    var ranSinceMidnight = false
                    if (cal[Calendar.HOUR_OF_DAY] < 12 &&
                        ranAfterMidnight != null && ranAfterMidnight.equals("pm")
                    ) {
                        ranAfterMidnight = "am"
                        ranSinceMidnight = true
                    }
                    if (cal[Calendar.HOUR_OF_DAY] >= 12 &&
                        ranAfterMidnight != null && ranAfterMidnight.equals("am")
                    ) {
                        ranAfterMidnight = "pm"
                        ranSinceMidnight = true
                    }
                    if (ranAfterMidnight == null) {
                        ranAfterMidnight =
                            if (cal[Calendar.HOUR_OF_DAY] >= 12) "pm"
                            else "am"
                        ranSinceMidnight = true
                    }
                    // Calendar.HOUR runs from 0 to 11, so midnight and noon both come out as 0 and
                    // are shown as 12.
                    var h = "" + cal[Calendar.HOUR]
                    if (h == "0") h = "12"
                    if (h == "1") ranSinceMidnight = true
                    hour[index] = h + (if (ranSinceMidnight) ranAfterMidnight else "")
                }

                viewBinding.chartTemperature.values = temperatures
                viewBinding.chartWindSpeed.values = windSpeeds
                viewBinding.chartPrecipitation.values = precipitation
                viewBinding.chartCloudCover.values = cloudCover
                viewBinding.chartTemperature.setXLabel(hour)
                viewBinding.chartWindSpeed.setXLabel(hour)
                viewBinding.chartPrecipitation.xlabel = hour
                viewBinding.chartCloudCover.xlabel = hour
                viewBinding.chartTemperature.invalidate()
                viewBinding.chartWindSpeed.invalidate()
                viewBinding.chartPrecipitation.invalidate()
                viewBinding.chartCloudCover.invalidate()
            }
        }
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun updateRange() {
        // A null or empty list shows the no_data string, but the charts are still invalidated
        // below.
        if (mDetailedForecasts == null || mDetailedForecasts!!.isEmpty()) {
            viewBinding.range.setText(R.string.no_data)
        } else {
            // The seekbar progress is used directly as a list index, so its maximum must not
            // exceed the list size minus one.
            val i = viewBinding.seekbar.progress
            val startTime = mDetailedForecasts!![i].timestamp
            // The end is 23 entries after the start, clamped to the last entry. With 72 entries,
            // progress 10 gives 33, and progress 60 gives 83, which is clamped to 71.
            val endI = if (i + HOUR_DELTA < mDetailedForecasts!!.size) {
                i + HOUR_DELTA
            } else {
                mDetailedForecasts!!.size - 1
            }
            val endTime = mDetailedForecasts!![endI].timestamp
            // The pattern gives a short weekday, the day, a short month and the hour with an AM/PM
            // marker, using US names in the device's default time zone.
            val format = SimpleDateFormat("EEE, d MMM ha", Locale.US)
            viewBinding.range.text = String.format(
                Locale.US,
                "%s to %s",
                format.format(Date(startTime).time),
                format.format(Date(endTime).time)
            )
        }
        viewBinding.chartTemperature.invalidate()
        viewBinding.chartWindSpeed.invalidate()
        viewBinding.chartPrecipitation.invalidate()
        viewBinding.chartCloudCover.invalidate()
    }
}

/**
 * Returned by the fragment's title property.
 */
const val TITLE = "Graph"
/**
 * The start and end indices are both included, so a full window spans 24 entries.
 */
const val HOUR_DELTA = 23
