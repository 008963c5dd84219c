/*
 * Keeps hourly forecast rows per location in Room. update clears each location in the batch before
 * inserting the new rows, and getForecast returns one location sorted by dateTime.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity

@Dao
interface WeatherForecastHourlyDao {

    /**
     * This runs as one transaction, so if the insert fails, the deletions roll back and the old
     * forecast stays.
     */
    @Transaction
    fun update(vararg model: WeatherForecastHourlyEntity) {

        // For each item, delete all related data from db to avoid duplicates
        val ids = model.map { currentItem -> currentItem.locationKey }.toSet()
        ids.forEach { id -> this.deleteAllDataAtLocation(id) }

        // Put the items in the db
        insert(*model)
    }

    /**
     * REPLACE overwrites any existing row that clashes on the entity's primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg model: WeatherForecastHourlyEntity?)

    @Query("SELECT * FROM weather_forecast_hourly WHERE locationKey = :locationKey ORDER BY dateTime")
    fun getForecast(locationKey: String): List<WeatherForecastHourlyEntity>

    @Query("DELETE FROM weather_forecast_hourly WHERE locationKey = :locationKey")
    fun deleteAllDataAtLocation(locationKey: String?)

}
