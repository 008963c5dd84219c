/*
 * Shows one day of a solunar forecast: it observes the shared view model's daily forecast list,
 * picks the entry at the page index passed in the arguments, and fills the layout with sun and
 * moon times, four activity windows, a drawn moon phase and the illumination. onCreateView creates
 * the binding, onViewCreated starts observing, and each emission calls updateUI, which shifts
 * every timestamp into the location's time zone and prints it as hour and minute. onDestroyView
 * clears the binding, so updateUI must only run while the view exists.
 */
package com.draronor.core.mvvm.solunar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity
import com.draronor.core.data.util.HSMoonPhase
import com.draronor.core.databinding.FragmentLunarBinding
import com.draronor.core.util.extensions.capitalizeWords
import java.util.Calendar
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SolunarFragment : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView, then nulled so the fragment does not hold
     * on to the destroyed view hierarchy.
     */
    private var _viewBinding: FragmentLunarBinding? = null

    /**
     * Non-null accessor that throws if read before onCreateView or after onDestroyView.
     */
    private val viewBinding
        get() = _viewBinding!!
    /**
     * Koin's sharedViewModel scopes this to the host activity, so every page fragment shares one
     * instance and one forecast list.
     */
    private val viewModel: SolunarViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentLunarBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Index into the forecast list; it is 0 when no arguments were set, so an unconfigured
        // fragment shows the first entry.
        val page = arguments?.getInt(ARG_PAGE) ?: 0
        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, which
        // keeps updateUI from touching a cleared binding. Null or empty emissions are skipped and
        // leave the previous values on screen.
        viewModel.forecast().observe(viewLifecycleOwner) { forecast ->
            forecast
                ?.takeIf { it.isNotEmpty() }
                ?.also { forecast -> this.updateUI(forecast[page]) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    private fun updateUI(forecastModel: WeatherForecastDailyEntity) {
        // All printed times are shifted into the forecast location's zone, not the device's zone.
        val zone = DateTimeZone.forID(forecastModel.location.timezone)
        // Prints 12-hour time; for example, an instant at 18:05 in the zone shows as 6:05 PM in an
        // English locale.
        val format = DateTimeFormat.forPattern("h:mm a")

        // Each time is parsed, shifted and printed. For the four rise and set rows, an
        // IllegalArgumentException from parsing replaces the value with NOT_AVAILABLE.
        val sunriseTime = try {
            DateTime(forecastModel.sunMoon.sunrise ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException ) {
            NOT_AVAILABLE
        }

        val sunsetTime = try {
            DateTime(forecastModel.sunMoon.sunset ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            NOT_AVAILABLE
        }

        val moonriseTime = try {
            DateTime(forecastModel.sunMoon.moonrise ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            NOT_AVAILABLE
        }

        val moonsetTime = try {
            DateTime(forecastModel.sunMoon.moonset ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            NOT_AVAILABLE
        }
        // Overhead, underfoot and the activity bounds fall back to null instead of NOT_AVAILABLE.
        // A null text leaves the overhead and underfoot views empty, and the bounds are checked in
        // pairs below.
        val moonOverhead = try {
            DateTime(forecastModel.sunMoon.moonOverhead ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val moonUnderfoot = try {
            DateTime(forecastModel.sunMoon.moonUnderfoot ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val amMinorL = try {
            DateTime(forecastModel.sunMoon.peakActivity.amMinorL ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val amMinorU = try {
            DateTime(forecastModel.sunMoon.peakActivity.amMinorU ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val amMajorL = try {
            DateTime(forecastModel.sunMoon.peakActivity.amMajorL ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val amMajorU = try {
            DateTime(forecastModel.sunMoon.peakActivity.amMajorU ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val pmMinorL = try {
            DateTime(forecastModel.sunMoon.peakActivity.pmMinorL ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val pmMinorU = try {
            DateTime(forecastModel.sunMoon.peakActivity.pmMinorU ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val pmMajorL = try {
            DateTime(forecastModel.sunMoon.peakActivity.pmMajorL ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        val pmMajorU = try {
            DateTime(forecastModel.sunMoon.peakActivity.pmMajorU ?: "")
                .withZone(zone)
                .let(format::print)
        } catch (_: IllegalArgumentException) {
            null
        }
        // A window is shown only when both its lower and upper bounds parsed, for example "5:10 AM
        // -   6:40 AM". If either end is missing, the whole window becomes NOT_AVAILABLE.
        val amMinorTime = if (amMinorL != null && amMinorU != null) "$amMinorL   -   $amMinorU" else NOT_AVAILABLE
        val amMajorTime = if (amMajorL != null && amMajorU != null) "$amMajorL   -   $amMajorU" else NOT_AVAILABLE
        val pmMinorTime = if (pmMinorL != null && pmMinorU != null) "$pmMinorL   -   $pmMinorU" else NOT_AVAILABLE
        val pmMajorTime = if (pmMajorL != null && pmMajorU != null) "$pmMajorL   -   $pmMajorU" else NOT_AVAILABLE

        viewBinding.tvMoonrise.text = moonriseTime
        viewBinding.tvMoonset.text = moonsetTime
        viewBinding.tvSunrise.text = sunriseTime
        viewBinding.tvSunset.text = sunsetTime
        viewBinding.tvOverhead.text = moonOverhead
        viewBinding.tvUnderfoot.text = moonUnderfoot
        viewBinding.tvAMMinor.text = amMinorTime
        viewBinding.tvPMMinor.text = pmMinorTime
        viewBinding.tvAMMajor.text = amMajorTime
        viewBinding.tvPMMajor.text = pmMajorTime

        // The timestamp is read as epoch milliseconds, and HSMoonPhase derives the phase from this
        // calendar rather than from the sunMoon text.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = forecastModel.timestamp

        val moonPhase = HSMoonPhase(calendar)

        viewBinding.moonView.phase = moonPhase.phase
        // Requests a redraw so the custom view paints the newly set phase.
        viewBinding.moonView.invalidate()

        viewBinding.moonPhase.text = forecastModel.sunMoon.moonPhase?.capitalizeWords()
        // Illumination is rounded to the nearest whole percent; for example, 49.6 becomes 50%.
        viewBinding.moonIllumination.text = "${forecastModel.sunMoon.moonIllumination.roundToInt()}%"
    }

    companion object {
        const val ARG_PAGE = "page"
        /**
         * Placeholder text for any time or window that could not be parsed.
         */
        private const val NOT_AVAILABLE = "--/--"
    }
}
