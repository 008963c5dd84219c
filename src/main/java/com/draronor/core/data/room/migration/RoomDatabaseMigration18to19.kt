/*
 * Rebuilds the daily forecast table for the version 18 to 19 upgrade by dropping the old table and
 * recreating it, so forecasts stored before the upgrade are discarded.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration18to19: Migration(18, 19) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Dropping first is what makes the new layout take effect, because the CREATE ... IF NOT
        // EXISTS that follows would otherwise leave an older table in place.
        database.execSQL("DROP TABLE IF EXISTS `WeatherForecastDailyEntity`")
        // The only nullable columns are location city, country and state, the text sun and moon
        // fields, and the peak activity columns; every other column must be supplied on insert.
        database.execSQL("CREATE TABLE IF NOT EXISTS `WeatherForecastDailyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `datetime` TEXT NOT NULL, `temperatureMinF` TEXT NOT NULL, `temperatureMaxF` TEXT NOT NULL, `icon` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `precipitationIn` TEXT NOT NULL, `summary` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windGustMph` TEXT NOT NULL, `windSpeedMph` TEXT NOT NULL, `dayIcon` TEXT NOT NULL, `dayShortPhrase` TEXT NOT NULL, `location_city` TEXT, `location_country` TEXT, `location_lat` REAL NOT NULL, `location_lon` REAL NOT NULL, `location_state` TEXT, `location_timezone` TEXT NOT NULL, `sunmoon_moonAge` REAL NOT NULL, `sunmoon_moonIllumination` REAL NOT NULL, `sunmoon_moonOverhead` TEXT, `sunmoon_moonPhase` TEXT, `sunmoon_moonUnderfoot` TEXT, `sunmoon_moonrise` TEXT, `sunmoon_moonset` TEXT, `sunmoon_sunrise` TEXT, `sunmoon_sunset` TEXT, `sunmoon_peak_activity_amMajorL` TEXT, `sunmoon_peak_activity_amMajorU` TEXT, `sunmoon_peak_activity_amMinorL` TEXT, `sunmoon_peak_activity_amMinorU` TEXT, `sunmoon_peak_activity_pmMajorL` TEXT, `sunmoon_peak_activity_pmMajorU` TEXT, `sunmoon_peak_activity_pmMinorL` TEXT, `sunmoon_peak_activity_pmMinorU` TEXT)")
    }
}
