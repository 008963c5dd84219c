/*
 * Relays every forecast list the LiveData emits to a single ForecastListHandler, which is built
 * around the given activity and called with the list.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.lifecycle.Observer
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity

/**
 * Observes the 72-hour forecast for the map screen and hands each update to ForecastListHandler.
 */
internal class MappingWeatherForecastCallback(
    activity: MappingActivity
) : Observer<List<WeatherForecastHourlyEntity>> {
    /**
     * Created with the observer, so all updates go to the same handler instance.
     */
    private val handler = ForecastListHandler(activity)

    override fun onChanged(value: List<WeatherForecastHourlyEntity>) {
        handler(value)
    }
}
