/*
 * Creates four empty weather tables for version 18: current conditions, daily forecast, hourly
 * forecast and historical records. Each row has an autoincrement id plus a locationKey and an
 * integer timestamp. No index is created on either column, so lookups by location scan the whole
 * table. No data is copied and no spec hook runs.
 */
package com.draronor.core.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DraronorRoomDatabase_AutoMigration_17_18_Impl extends Migration {
  public DraronorRoomDatabase_AutoMigration_17_18_Impl() {
    super(17, 18);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase database) {
    // Temperatures, wind speeds, visibility and precipitation amounts are TEXT. Direction degrees,
    // cloud cover, humidity, pressure, precipitation chance and uvi are REAL. SQL comparisons on
    // the TEXT columns therefore compare strings, so '9' sorts above '10'.
    database.execSQL("CREATE TABLE IF NOT EXISTS `WeatherCurrentEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `datetime` TEXT NOT NULL, `temperatureF` TEXT NOT NULL, `feelsLikeTemperatureF` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windSpeedMph` TEXT NOT NULL, `windGustMph` TEXT NOT NULL, `visibilityMi` TEXT NOT NULL, `cloudCover` REAL NOT NULL, `humidity` REAL NOT NULL, `pressureIn` REAL NOT NULL, `pressureMb` REAL NOT NULL, `pressureTendency` TEXT NOT NULL, `precipitationIn` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `summary` TEXT NOT NULL, `icon` TEXT NOT NULL, `uvi` REAL NOT NULL)");
    // Daily rows hold a min and max temperature. The sunmoon_ columns are nullable TEXT except
    // moonAge and moonIllumination, which are REAL NOT NULL, so every insert must supply those
    // two.
    database.execSQL("CREATE TABLE IF NOT EXISTS `WeatherForecastDailyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `datetime` TEXT NOT NULL, `temperatureMinF` TEXT NOT NULL, `temperatureMaxF` TEXT NOT NULL, `icon` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `precipitationIn` TEXT NOT NULL, `summary` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windGustMph` TEXT NOT NULL, `windSpeedMph` TEXT NOT NULL, `dayIcon` TEXT NOT NULL, `dayShortPhrase` TEXT NOT NULL, `sunmoon_moonAge` REAL NOT NULL, `sunmoon_moonIllumination` REAL NOT NULL, `sunmoon_moonOverhead` TEXT, `sunmoon_moonPhase` TEXT, `sunmoon_moonUnderfoot` TEXT, `sunmoon_moonrise` TEXT, `sunmoon_moonset` TEXT, `sunmoon_sunrise` TEXT, `sunmoon_sunset` TEXT, `sunmoon_peak_activity_amMajorL` TEXT, `sunmoon_peak_activity_amMajorU` TEXT, `sunmoon_peak_activity_amMinorL` TEXT, `sunmoon_peak_activity_amMinorU` TEXT, `sunmoon_peak_activity_pmMajorL` TEXT, `sunmoon_peak_activity_pmMajorU` TEXT, `sunmoon_peak_activity_pmMinorL` TEXT, `sunmoon_peak_activity_pmMinorU` TEXT)");
    // The hourly table calls its temperature column plain temperature, unlike the temperatureF
    // columns of the current and historical tables, and it has no datetime column.
    database.execSQL("CREATE TABLE IF NOT EXISTS `WeatherForecastHourlyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `icon` TEXT NOT NULL, `summary` TEXT NOT NULL, `temperature` TEXT NOT NULL, `precipitationIn` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `feelsLikeTemperatureF` TEXT NOT NULL, `windSpeedMph` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windGustMph` TEXT NOT NULL, `cloudCover` REAL NOT NULL)");
    // Historical rows repeat every current-conditions column and add the same sunmoon_ set as the
    // daily table, with the same two non-null moon values.
    database.execSQL("CREATE TABLE IF NOT EXISTS `WeatherHistoricalEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `datetime` TEXT NOT NULL, `temperatureF` TEXT NOT NULL, `feelsLikeTemperatureF` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windSpeedMph` TEXT NOT NULL, `windGustMph` TEXT NOT NULL, `visibilityMi` TEXT NOT NULL, `cloudCover` REAL NOT NULL, `humidity` REAL NOT NULL, `pressureIn` REAL NOT NULL, `pressureMb` REAL NOT NULL, `pressureTendency` TEXT NOT NULL, `precipitationIn` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `summary` TEXT NOT NULL, `icon` TEXT NOT NULL, `uvi` REAL NOT NULL, `sunmoon_moonAge` REAL NOT NULL, `sunmoon_moonIllumination` REAL NOT NULL, `sunmoon_moonOverhead` TEXT, `sunmoon_moonPhase` TEXT, `sunmoon_moonUnderfoot` TEXT, `sunmoon_moonrise` TEXT, `sunmoon_moonset` TEXT, `sunmoon_sunrise` TEXT, `sunmoon_sunset` TEXT, `sunmoon_peak_activity_amMajorL` TEXT, `sunmoon_peak_activity_amMajorU` TEXT, `sunmoon_peak_activity_amMinorL` TEXT, `sunmoon_peak_activity_amMinorU` TEXT, `sunmoon_peak_activity_pmMajorL` TEXT, `sunmoon_peak_activity_pmMajorU` TEXT, `sunmoon_peak_activity_pmMinorL` TEXT, `sunmoon_peak_activity_pmMinorU` TEXT)");
  }
}
