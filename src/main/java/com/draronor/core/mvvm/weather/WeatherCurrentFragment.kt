/*
 * Fills the current-conditions screen from two LiveData streams of a view model shared with the
 * host activity. The current weather drives the icon, the wind arrow, the condition text and the
 * measurements, and the daily forecast list supplies today's high and low. The user's unit setting
 * is read on each update: metric values are converted from the imperial fields stored in the
 * model, and imperial values are shown as stored. Every view access goes through a binding that
 * exists only between onCreateView and onDestroyView, and a tap on the map image starts the Intent
 * the view model returns.
 */
package com.draronor.core.mvvm.weather

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.FragmentWeatherCurrentBinding
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.repository.WeatherRepository
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WeatherCurrentFragment : WeatherBaseFragment() {

    override val title = "Current"

    /**
     * Obtained through Koin from the activity scope, so other fragments of the same activity see
     * the same data.
     */
    private val viewModel: WeatherViewModel by sharedViewModel()
    private val userSettings: UserSettings by inject()

    private var _viewBinding: FragmentWeatherCurrentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the observers below are tied to
     * viewLifecycleOwner so they only run inside that window.
     */
    private val viewBinding get() = _viewBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _viewBinding = FragmentWeatherCurrentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null emissions are ignored and leave the previous values on screen.
        viewModel.currentWeather().observe(viewLifecycleOwner) {
            it?.let { weather ->
                val windDirection = weather.windDirectionDeg.toFloat()

                viewBinding.huntZoneIcon.setWindDirection(windDirection)
                viewBinding.huntZoneIcon.setShouldDrawWindDirection(true)
                // Invalidating makes the icon redraw with the new angle and the arrow flag.
                viewBinding.huntZoneIcon.invalidate()

                val weatherIcon = WeatherRepository.getWeatherIcon(requireContext(), weather.icon)
                viewBinding.weatherIcon.setImageDrawable(weatherIcon)
                viewBinding.currentCondition.text = weather.summary

                val df = DecimalFormat("#.#").apply {
                    roundingMode = RoundingMode.FLOOR
                }

                if (userSettings.units == UnitType.KEY_METRIC) {
                    viewBinding.currentPressure.text = "${weather.pressureMb} mbar"

                    // Each conversion gives a nullable result that is rounded to the nearest whole
                    // number, e.g. 68.0 °F gives 20 °C.
                    val tempC = weather.temperatureF.tryConversionTo(UnitType.CELSIUS)?.roundToInt()
                    val feelsLikeC = weather.feelsLikeTemperatureF.tryConversionTo(UnitType.CELSIUS)?.roundToInt()
                    viewBinding.currentTemperature.text = "${tempC}°C"
                    viewBinding.feelsLikeTextView.text = "Feels like ${feelsLikeC}°"

                    val windSpeed = weather.windSpeedMph.tryConversionTo(UnitType.KILOMETERS_PER_HOUR)?.roundToInt()
                    viewBinding.currentWindSpeed.text = "${windSpeed} km/h"

                    val windGustSpeed = weather.windGustMph.tryConversionTo(UnitType.KILOMETERS_PER_HOUR)?.roundToInt()
                    viewBinding.currentWindGust.text = "${windGustSpeed} km/h"

                    val visibility = weather.visibilityMi.tryConversionTo(UnitType.KILOMETER)?.roundToInt()
                    viewBinding.currentVisibility.text = "${visibility} km"

                    val precipitation = weather.precipitationIn.tryConversionTo(UnitType.CENTIMETER)
                    viewBinding.currentPrecipitationAmount.text = "${df.format(precipitation).toDouble()} cm"
                } else {
                    viewBinding.currentPressure.text = "${weather.pressureIn} inHg"
                    viewBinding.currentTemperature.text = "${weather.temperatureF.value.roundToInt()}°F"
                    viewBinding.feelsLikeTextView.text = "Feels like ${weather.feelsLikeTemperatureF.value.roundToInt()}°"
                    viewBinding.currentWindSpeed.text = "${weather.windSpeedMph.value.roundToInt()} mph"
                    viewBinding.currentWindGust.text = "${weather.windGustMph.value.roundToInt()} mph"
                    viewBinding.currentVisibility.text = "${weather.visibilityMi.value.roundToInt()} miles"
                    viewBinding.currentPrecipitationAmount.text = "${df.format(weather.precipitationIn.value).toDouble()} in"
                }

                // Runs after both branches so the compass direction is appended to whichever speed
                // text was just written, e.g. "12 mph NW".
                viewBinding.currentWindSpeed.text = "${viewBinding.currentWindSpeed.text} ${weather.windDirection}"
                viewBinding.currentHumidity.text = "${weather.humidity.roundToInt()}%"
                viewBinding.currentCloudCover.text = "${weather.cloudCover.roundToInt()}%"
                viewBinding.currentUvIndex.text = "${weather.uvi}"
            }
        }

        viewModel.detailedDailyForecastList().observe(viewLifecycleOwner) { forecastList ->
            if (forecastList != null) {
                // The entry with the earliest timestamp stands for today; an empty list returns
                // early and leaves the high and low labels unchanged.
                val minForecast = forecastList.minByOrNull { it.timestamp } ?: return@observe

                // A failed conversion falls back to 0.0, so the label reads 0° rather than staying
                // blank.
                val low = if (userSettings.units == UnitType.KEY_METRIC) {
                    minForecast.temperatureMinF.tryConversionTo(UnitType.CELSIUS)
                } else {
                    minForecast.temperatureMinF.value
                } ?: 0.0

                val high = if (userSettings.units == UnitType.KEY_METRIC) {
                    minForecast.temperatureMaxF.tryConversionTo(UnitType.CELSIUS)
                } else {
                    minForecast.temperatureMaxF.value
                } ?: 0.0

                viewBinding.currentHighTemperature.text = "${high.roundToInt()}°↑"
                viewBinding.currentLowTemperature.text = "${low.roundToInt()}°↓"
            }
        }

        viewBinding.ctaWeatherMapImage.setOnClickListener {
            // The activity is null once the fragment is detached, and in that case a null
            // preferences object is passed to the view model.
            val sharedPreferences = activity?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

            startActivity(viewModel.onWeatherMapCTATap(requireContext(), sharedPreferences))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here lets the destroyed view hierarchy be released while the
        // fragment instance may still exist.
        _viewBinding = null
    }
}
