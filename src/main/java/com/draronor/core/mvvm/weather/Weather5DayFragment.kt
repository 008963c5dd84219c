/*
 * Shows one row per daily forecast from the activity-shared WeatherViewModel. onViewCreated
 * observes the forecast LiveData for the view's lifetime, and each emission stores the list and
 * rebuilds all rows in updateUI. Temperatures arrive in Fahrenheit and are converted to Celsius
 * only when the user's unit setting is metric.
 */
package com.draronor.core.mvvm.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.FragmentWeather5dayBinding
import com.draronor.core.databinding.ItemWeatherDailyBinding
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.repository.WeatherRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class Weather5DayFragment : WeatherBaseFragment() {

    override val title: String
        get() = "5 Day"

    /**
     * Koin's sharedViewModel scopes this to the host activity, so sibling weather fragments read
     * the same forecast data.
     */
    private val viewModel: WeatherViewModel by sharedViewModel()

    private var _viewBinding: FragmentWeather5dayBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val viewBinding get() = _viewBinding!!

    /**
     * Kept on the fragment instance, so it outlives the view, but each new view re-observes and
     * receives the current list again.
     */
    private var mDailyForecastModels: List<WeatherForecastDailyEntity>? = null

    private val userSettings: UserSettings by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _viewBinding = FragmentWeather5dayBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val detailedDailyForecastList = viewModel.detailedDailyForecastList()
        // Using viewLifecycleOwner removes the observer at onDestroyView, so updateUI is not
        // called after the binding is cleared.
        detailedDailyForecastList.observe(viewLifecycleOwner) { data ->
            mDailyForecastModels = data
            updateUI()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    private fun updateUI() {

        // Rows are cleared before the null check, so each emission replaces the old rows and a
        // null list leaves the container empty.
        viewBinding.weather5dayContainer.removeAllViews()

        val forecasts = mDailyForecastModels ?: return

        for (i in forecasts.indices) {
            // With a null parent, the row root's layout_* attributes are not applied; the
            // container supplies default layout params when the row is added.
            val rowBinding = ItemWeatherDailyBinding.inflate(
                layoutInflater,
                null,
                false
            )
            val item = forecasts[i]
            rowBinding.apply {
                // Position, not the timestamp, picks the label: index 0 is today and 1 is
                // tomorrow. Later rows show the English weekday of the timestamp read as epoch
                // milliseconds in the device time zone.
                dateTextView.text = when (i) {
                    0 -> getString(com.draronor.core.R.string.weather_today)
                    1 -> getString(com.draronor.core.R.string.weather_tomorrow)
                    else -> SimpleDateFormat(
                        "EEEE",
                        Locale.US)
                        .format(Date(
                            item.timestamp).time)
                }
                weatherPhraseTextView.text = item.dayShortPhrase
                weatherIconImageView.setImageDrawable(
                    WeatherRepository.getWeatherIcon(
                        requireContext(),
                        item.dayIcon
                    )
                )

                // Any unit setting other than KEY_METRIC shows the stored Fahrenheit values.
                if (userSettings.units == UnitType.KEY_METRIC) {
                    // Conversion runs before rounding, for example 69°F is 20.56°C, which is shown
                    // as 21°.
                    val degMax = item.temperatureMaxF.tryConversionTo(UnitType.CELSIUS)
                        ?.roundToInt()
                    val degMin = item.temperatureMinF.tryConversionTo(UnitType.CELSIUS)
                        ?.roundToInt()

                    temperatureMaxTextView.text = "$degMax°"
                    temperatureMinTextView.text = "$degMin°"
                } else {
                    // The stored Fahrenheit value is only rounded, for example 71.5 becomes 72.
                    val degMax = item.temperatureMaxF.value
                        .roundToInt()
                    val degMin = item.temperatureMinF.value
                        .roundToInt()

                    temperatureMaxTextView.text = "$degMax°"
                    temperatureMinTextView.text = "$degMin°"
                }
            }

            viewBinding.weather5dayContainer
                .addView(
                    rowBinding.root
                )
        }
    }
}
