/*
 * Stores each location's daily forecast in Room. update clears every stored row for each location
 * in the batch and then inserts the new rows, all in one transaction. getForecast reads one
 * location back, sorted by epochDate.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity

@Dao
interface WeatherForecastDailyDao {

    @Transaction
    fun update(vararg model: WeatherForecastDailyEntity) {

        // For each item, delete all related data from db to avoid duplicates
        val ids = model.map { currentItem -> currentItem.locationKey }.toSet()
        // Keys are deduplicated first, so rows keyed A, A, B cause two deletes. An empty batch
        // deletes nothing and inserts nothing.
        ids.forEach { id -> this.deleteAllDataAtLocation(id) }

        // Put the items in the db
        insert(*model)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg model: WeatherForecastDailyEntity?)

    @Query("SELECT * FROM weather_forecast_daily WHERE locationKey = :locationKey ORDER BY epochDate")
    fun getForecast(locationKey: String): List<WeatherForecastDailyEntity>

    @Query("DELETE FROM weather_forecast_daily WHERE locationKey = :locationKey")
    fun deleteAllDataAtLocation(locationKey: String?)

}
