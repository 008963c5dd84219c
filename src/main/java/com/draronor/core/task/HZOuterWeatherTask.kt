/*
 * Gets a 72-hour hourly forecast for one coordinate on a worker thread, stores it, and hands the
 * hourly entities to onPostExecuteCallback. runBlocking runs the repository's suspend calls on the
 * AsyncTask thread and waits for each one to finish.
 */
package com.draronor.core.task

import android.os.AsyncTask

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.repository.WeatherRepository

import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HZOuterWeatherTask : AsyncTask<LatLng, Void?, List<WeatherForecastHourlyEntity>?>(),
    KoinComponent {

    /**
     * Injected lazily through KoinComponent when first used.
     */
    private val weatherRepository: WeatherRepository by inject()

    // Fails when invoked unless a callback has been assigned
    var onPostExecuteCallback: (List<WeatherForecastHourlyEntity>?) -> Void? = { null }

    override fun onPostExecute(result: List<WeatherForecastHourlyEntity>?) {
        super.onPostExecute(result)
        onPostExecuteCallback(result)
    }

    override fun doInBackground(vararg params: LatLng): List<WeatherForecastHourlyEntity> {
        val weather = apiGet72HourForecast(params[0])
        // An Error result becomes an empty list, so the callback receives a list rather than null.
        return weather ?: ArrayList()
    }

    private fun apiGet72HourForecast(point: LatLng): List<WeatherForecastHourlyEntity>? =
        when (val fc = runBlocking { weatherRepository.fetchHourlyForecast(point.latitude, point.longitude, 72) }) {

            is HSResultNew.Success -> {
                // One key built from the same latitude and longitude is used both for the saved
                // periods and for the returned entities, so the two match.
                val key = WeatherRepository.getLocationKey(point.latitude, point.longitude)
                // Saving finishes before the entities are built, so the returned list is not
                // handed back until the periods are stored.
                runBlocking { weatherRepository.saveHourlyPeriods(key, fc.data) }
                fc.data.periods.map { WeatherForecastHourlyEntity(key, it) }
            }

            is HSResultNew.Error -> null
        }

}
