/*
 * Queries current, daily, hourly and historical weather for a latitude and longitude, mixing v1
 * and v2 paths under one base URL. Each call is a suspend function returning Response, so callers
 * check isSuccessful and read body() rather than catching exceptions for HTTP errors.
 */
package com.draronor.core.net

import com.draronor.core.data.gson.weather.WeatherResponseCurrent
import com.draronor.core.data.gson.weather.WeatherResponseDaily
import com.draronor.core.data.gson.weather.WeatherResponseHistorical
import com.draronor.core.data.gson.weather.WeatherResponseHourly

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherService {
    @GET("v2/current")
    suspend fun getCurrentWeather(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double
    ): Response<WeatherResponseCurrent>

    @GET("v2/daily")
    suspend fun getDailyForecast(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("days") dayCount: Int
    ): Response<WeatherResponseDaily>

    @GET("v1/hourly")
    suspend fun getHourlyForecast(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("hours") hoursCount: Int
    ): Response<WeatherResponseHourly>

    /**
     * The Long timestamp is sent as plain digits in the unixts query parameter, alongside lat and
     * lon.
     */
    @GET("v1/historical")
    suspend fun getHistoricalWeather(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("unixts") unixTimestamp: Long,
    ): Response<WeatherResponseHistorical>
}
