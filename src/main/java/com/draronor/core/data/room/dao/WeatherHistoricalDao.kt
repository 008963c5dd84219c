/*
 * Saves one historical weather record per location and timestamp. update deletes any row at that
 * exact pair and inserts the new one in a single transaction. getWeatherAtSpacetime fetches the
 * row for a pair.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.WeatherHistoricalEntity

@Dao
interface WeatherHistoricalDao : BaseDao<WeatherHistoricalEntity> {

    @Transaction
    fun update(model: WeatherHistoricalEntity){

        // Delete all data at this location and time from db to avoid duplicates
        deleteAtSpacetime(model.locationKey, model.timestamp)

        // Put the item into the database
        insert(model)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: WeatherHistoricalEntity?)

    /**
     * Returns null when no row matches. If several rows share the pair, LIMIT 1 returns only one
     * of them.
     */
    @Query("SELECT * FROM historical_weather WHERE locationKey = :locationKey AND timestamp = :timestamp LIMIT 1")
    fun getWeatherAtSpacetime(locationKey: String?, timestamp: Long): WeatherHistoricalEntity?

    @Query("DELETE FROM historical_weather WHERE locationKey = :locationKey AND timestamp = :timestamp")
    fun deleteAtSpacetime(locationKey: String?, timestamp: Long)

}
