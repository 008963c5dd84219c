/*
 * Stores a received hourly forecast on the activity and redraws the hunt zone if its UI is
 * showing.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity

class ForecastListHandler(
    private val activity: MappingActivity
) : (List<WeatherForecastHourlyEntity>?) -> Unit {

    override fun invoke(forecast: List<WeatherForecastHourlyEntity>?) {
        // Keeps at most the first 72 entries; a null list stays null.
        activity.forecast = forecast?.take(72)
        if (activity.showHuntZoneUi) activity.renderHuntZone()
    }
}
