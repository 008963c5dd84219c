/*
 * Exposes hunt areas, the current hunt area and the five-day daily forecast as LiveData taken
 * straight from the repositories, adding no state or transformation of its own. Fragments observe
 * forecast() and call update5DayDailyForecast with coordinates to ask the weather repository to
 * refresh.
 */
package com.draronor.core.mvvm.solunar

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository

class SolunarViewModel(
    private val weatherRepository: WeatherRepository,
    private val huntAreaRepository: HuntAreaRepository
) : ViewModel() {

    fun huntAreas(): LiveData<List<HuntAreaExt>> = huntAreaRepository.huntAreas()
    fun currentHuntArea(): LiveData<HuntAreaExt> = huntAreaRepository.currentHuntArea()

    fun forecast(): LiveData<List<WeatherForecastDailyEntity>> =
        weatherRepository.weather5DayForecast()

    /**
     * Returns no result, so callers see any new data only through what they observe.
     */
    fun update5DayDailyForecast(latitude: Double, longitude: Double) {
        weatherRepository.update5dayDailyForecast(
            latitude,
            longitude
        )
    }
}
