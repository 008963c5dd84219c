/*
 * Passes the repositories' LiveData for the current hunt area, current weather, the daily forecast
 * and the hourly forecast straight through to the UI, and holds no state of its own. The fetch
 * methods ask the weather repository to refresh all three weather sets for a location, and the
 * results arrive through those same LiveData getters. The map call-to-action builds an Intent,
 * which the caller must start, and its target depends on the subscription state.
 */
package com.draronor.core.mvvm.weather

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.R
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.WeatherCurrentEntity
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.repository.WeatherRepository

/**
 * [ViewModel] for showing the weather.
 */
class WeatherViewModel(
    private val weatherRepository: WeatherRepository,
    private val huntAreaRepository: HuntAreaRepository,
    private val subscriptionRepository: SubscriptionRepository
) : ViewModel() {
    fun currentHuntArea(): LiveData<HuntAreaExt> {
        return huntAreaRepository.currentHuntArea()
    }

    fun currentWeather(): LiveData<WeatherCurrentEntity> {
        return weatherRepository.weatherCurrent()
    }

    fun detailedDailyForecastList(): LiveData<List<WeatherForecastDailyEntity>> {
        return weatherRepository.weather5DayForecast()
    }

    /**
     * This is the hourly list that WeatherGraphFragment observes and draws.
     */
    fun detailedForecastList(): LiveData<List<WeatherForecastHourlyEntity>> {
        return weatherRepository.weather72HourForecast()
    }

    /**
     * Without pro access, this opens the web view with the promo title and a URL from prefs, which
     * is null if prefs is null or the key is missing. With access, it opens the mapping activity
     * with the weather overlay on a hybrid map, and CLEAR_TOP closes activities above an existing
     * instance.
     */
    fun onWeatherMapCTATap(context: Context, prefs: SharedPreferences?): Intent {
        return if (!hasProAccess()) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("INTENT_EXTRA_TITLE", context.getString(R.string.weather_promo_title))
            intent.putExtra("INTENT_EXTRA_ADD_WEATHER_UI", true)
            intent.putExtra("INTENT_EXTRA_URL", prefs?.getString("PREF_WEATHER_PROMOTIONAL_MATERIAL", null))
            intent
        } else {
            val intent = Intent(context, MappingActivity::class.java)
            intent.putExtra("INTENT_SHOW_WEATHER_OVERLAY", true)
            intent.putExtra(
                "EXTRA_SELECTED_MAP_TYPE",
                GoogleMapViewFragment.MapType.HYBRID.labelKey
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent
        }
    }

    fun fetchAllWeatherForCurrentHuntArea() {
        // This reads only the LiveData's current value without observing it, so nothing is fetched
        // if no area has been emitted yet or the area has no location.
        currentHuntArea().value?.location?.let {
            fetchAllWeatherForLatLng(it.latitude, it.longitude)
        }
    }

    fun fetchAllWeatherForLatLng(latitude: Double, longitude: Double) {
        // The three refreshes are issued one after another with the same coordinates.
        weatherRepository.update5dayDailyForecast(latitude, longitude)
        weatherRepository.updateCurrentWeatherData(latitude, longitude)
        weatherRepository.update72HourForecast(latitude, longitude)
    }

    private fun hasPro(): Boolean {
        return subscriptionRepository.subState.proUnlocked
    }

    /**
     * Either the general pro flag or the whitetail-specific flag grants access.
     */
    fun hasProAccess(): Boolean {
        return hasPro() || subscriptionRepository.subState.proWhitetailUnlocked
    }
}
