/*
 * Shows a fixed list of hourly forecasts in a RecyclerView, one inflated item_weather_hourly row
 * per entry. Each bind reads the units preference, formats the day and time from the timestamp,
 * and converts wind, gust and temperature into metric or imperial text. The raw wind bearing
 * drives both the hunt zone view and a rotated arrow, and the weather icon comes from
 * WeatherRepository.
 */
package com.draronor.core.adapter

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.ui.view.HuntZoneView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The list is fixed at construction, and no method here replaces it or notifies about changes.
 */
class DetailedForecastAdapter(private val mData: List<WeatherForecastHourlyEntity>) :
    RecyclerView.Adapter<DetailedForecastAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_weather_hourly, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val forecast = mData[position]
        holder.bind(forecast)
    }

    override fun getItemCount() = mData.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mDay: TextView = itemView.findViewById(R.id.day)
        private val mTime: TextView = itemView.findViewById(R.id.time)
        private val mHuntZone: HuntZoneView = itemView.findViewById(R.id.huntzone)
        private val mWind: TextView = itemView.findViewById(R.id.wind)
        /**
         * The scale type is set once when the holder is created, so each bind only changes the
         * rotation.
         */
        private val mWindDirection: ImageView = itemView.findViewById<ImageView>(R.id.ic_wind_direction).apply {
            scaleType = ImageView.ScaleType.MATRIX
        }
        private val mWindGust: TextView = itemView.findViewById(R.id.wind_gust)
        private val mTemperature: TextView = itemView.findViewById(R.id.temperature)
        private val mRain: TextView = itemView.findViewById(R.id.rain)
        private val mWeatherIcon: ImageView = itemView.findViewById(R.id.weather_icon)
        private val mWeatherDescription: TextView = itemView.findViewById(R.id.weather_description)

        fun bind(model: WeatherForecastHourlyEntity) {
            // Load preferences
            val context = itemView.context
            // Preferences are read on every bind, so a units change shows in rows bound after it,
            // not in rows already on screen.
            val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            // A missing preference counts as imperial, and any stored value other than
            // KEY_IMPERIAL selects metric.
            val isImperial = prefs.getString(
                Installation.USER_PREF_UNITS,
                UnitType.KEY_IMPERIAL
            ) == UnitType.KEY_IMPERIAL

            val date = Date(model.timestamp)

            // The day name always uses Locale.US, so it is English. The time format follows the
            // device's 12/24-hour setting.
            val dayFormat: java.text.DateFormat = SimpleDateFormat("EEEE", Locale.US)
            val timeFormat: java.text.DateFormat = DateFormat.getTimeFormat(context)
            val day = dayFormat.format(date.time)
            val time = timeFormat.format(date.time)

            mDay.text = day
            mTime.text = time

            // The hunt zone gets the raw bearing, while the arrow is turned half a circle from it.
            // For example, 90° becomes 270°.
            mHuntZone.windDirection = model.windDirectionDeg.toFloat()
            mWindDirection.rotation = (model.windDirectionDeg + 180).toFloat()

            if (!isImperial) {
                // Each of the three conversions in either branch uses !!, so a null result throws
                // NullPointerException during binding.
                val kilometers: Double = model.windSpeedMph.tryConversionTo(UnitType.KILOMETERS_PER_HOUR)!!
                mWind.text = "${kilometers.roundToInt()} km/h ${model.windDirection}"
                val gustKilometers: Double = model.windGustMph.tryConversionTo(UnitType.KILOMETERS_PER_HOUR)!!
                mWindGust.text = "${gustKilometers.roundToInt()} km/h gusts"
                val degreesCelsius: Double = model.temperature.tryConversionTo(UnitType.CELSIUS)!!
                mTemperature.text = "${degreesCelsius.roundToInt()}°C"
            } else {
                val miles: Double = model.windSpeedMph.tryConversionTo(UnitType.MILES_PER_HOUR)!!
                mWind.text = "${miles.roundToInt()} mph ${model.windDirection}"
                val gustMiles: Double = model.windGustMph.tryConversionTo(UnitType.MILES_PER_HOUR)!!
                mWindGust.text = "${gustMiles.roundToInt()} mph gusts"
                val degreesFahrenheit: Double = model.temperature.tryConversionTo(UnitType.FAHRENHEIT)!!
                mTemperature.text = "${degreesFahrenheit.roundToInt()}°F"
            }

            // The percentage is rounded to the nearest whole number, so 42.6 shows as 43% precip.
            mRain.text = "${model.percentageOfPrecipitation.roundToInt()}% precip."

            // Retrieve drawable
            val drawable = WeatherRepository.getWeatherIcon(context, model.icon)

            // The drawable comes from WeatherRepository.getWeatherIcon, looked up by model.icon.
            mWeatherIcon.setImageDrawable(drawable)
            mWeatherDescription.text = model.summary
        }
    }
}
