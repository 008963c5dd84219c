/*
 * Caches current weather by location key.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.WeatherCurrentEntity

@Dao
interface WeatherCurrentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: WeatherCurrentEntity)

    @Query("DELETE FROM weather_current_table WHERE location_key = :locationKey")
    fun delete(locationKey: String)

    /**
     * Deleting by location key first removes a stored row for that location even when its primary
     * key differs from the new model's. The transaction keeps the old row if the insert fails.
     */
    @Transaction
    fun update(model: WeatherCurrentEntity){
        delete(model.locationKey)
        insert(model)
    }

    /**
     * Returns null when nothing is stored for that location key.
     */
    @Query("SELECT * FROM weather_current_table WHERE location_key = :locationKey")
    fun getWeather(locationKey: String): WeatherCurrentEntity?
}
