/*
 * Declares the Room database: the entity classes that become its tables, its schema version, the
 * automatic migrations between recent versions, and one abstract accessor per DAO. Room's
 * annotation processor generates the implementations of those accessors. Callers obtain DAOs
 * through the accessors and run queries on them, and every DAO works against this database, so a
 * @Transaction in one DAO is a transaction on this same database. The nested AutoMigrationSpec
 * classes describe column renames and deletions in the weather tables, so that schema changes can
 * be mapped onto existing columns.
 */
package com.draronor.core.data.room

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.DeleteColumn
import androidx.room.RenameColumn
import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import com.draronor.core.data.room.dao.EventDao
import com.draronor.core.data.room.dao.FeaturedContentDao
import com.draronor.core.data.room.dao.HuntareaDao
import com.draronor.core.data.room.dao.HuntareaMembershipDao
import com.draronor.core.data.room.dao.HuntareaMembershipPendingRequestDao
import com.draronor.core.data.room.dao.HuntareaMembershipRequestDao
import com.draronor.core.data.room.dao.MapItemsDao
import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.core.data.room.dao.ProfileDao
import com.draronor.core.data.room.dao.RecentMapSearchDao
import com.draronor.core.data.room.dao.SharedMapObjectDao
import com.draronor.core.data.room.dao.StandDao
import com.draronor.core.data.room.dao.StandReservationDao
import com.draronor.core.data.room.dao.StatesAndCountiesDao
import com.draronor.core.data.room.dao.TrailCamPhotoDao
import com.draronor.core.data.room.dao.TrailCamPlacementDao
import com.draronor.core.data.room.dao.WeatherCurrentDao
import com.draronor.core.data.room.dao.WeatherForecastDailyDao
import com.draronor.core.data.room.dao.WeatherForecastHourlyDao
import com.draronor.core.data.room.dao.WeatherHistoricalDao
import com.draronor.core.data.room.dao.WeatherOverlayDao
import com.draronor.core.data.room.entity.EventEntity
import com.draronor.core.data.room.entity.FeaturedContentEntity
import com.draronor.core.data.room.entity.HuntAreaOfflineRegions
import com.draronor.core.data.room.entity.HuntareaEntity
import com.draronor.core.data.room.entity.HuntareaMembershipEntity
import com.draronor.core.data.room.entity.HuntareaMembershipPendingRequestEntity
import com.draronor.core.data.room.entity.HuntareaMembershipRequestEntity
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.room.entity.OfflineMapEntity
import com.draronor.core.data.room.entity.ProfileEntity
import com.draronor.core.data.room.entity.RecentMapSearchEntity
import com.draronor.core.data.room.entity.SharedMapObjectEntity
import com.draronor.core.data.room.entity.StandEntity
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StatesAndCountiesEntity
import com.draronor.core.data.room.entity.TrailCamPhotoEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntity
import com.draronor.core.data.room.entity.WeatherCurrentEntity
import com.draronor.core.data.room.entity.WeatherForecastDailyEntity
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.data.room.entity.WeatherHistoricalEntity
import com.draronor.core.data.room.entity.WeatherOverlayEntity
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesDao
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesImagesDao
import com.draronor.core.mvvm.commandintegration.models.db.CommandDeviceEntity
import com.draronor.core.mvvm.commandintegration.models.db.CommandDeviceImagesEntity

/**
 * Every entity listed here gets a table. Adding, removing or changing an entity changes the
 * schema, so the version must be raised and a migration from the old version must exist for
 * existing installs to keep their data. exportSchema writes each version's schema as JSON, which
 * the AutoMigration entries need in order to compute the difference between versions 14 and 15 and
 * between 15 and 16.
 */
@Database(
    entities=[
        HuntareaEntity::class,
        HuntareaMembershipEntity::class,
        HuntareaMembershipRequestEntity::class,
        HuntareaMembershipPendingRequestEntity::class,
        ProfileEntity::class,
        EventEntity::class,
        MapItemEntity::class,
        FeaturedContentEntity::class,
        StatesAndCountiesEntity::class,
        TrailCamPlacementEntity::class,
        TrailCamPhotoEntity::class,
        HuntAreaOfflineRegions::class,
        RecentMapSearchEntity::class,
        WeatherCurrentEntity::class,
        WeatherForecastHourlyEntity::class,
        WeatherForecastDailyEntity::class,
        WeatherHistoricalEntity::class,
        WeatherOverlayEntity::class,
        CommandDeviceEntity::class,
        CommandDeviceImagesEntity::class,
        StandEntity::class,
        StandReservationEntity::class,
        OfflineMapEntity::class,
        SharedMapObjectEntity::class,
                      ],
    version=16,
    exportSchema=true,
    autoMigrations=[
        AutoMigration(from=14, to=15),
        AutoMigration(from=15, to=16)
    ],
    views=[
           ]
)
/**
 * The class is abstract, so instances only come from Room's database builder. Each abstract method
 * below returns Room's generated implementation of that DAO.
 */
abstract class DraronorRoomDatabase: RoomDatabase() {
    abstract fun standDao(): StandDao
    abstract fun standReservationDao(): StandReservationDao
    abstract fun huntareaDao(): HuntareaDao
    abstract fun huntareaMembershipDao(): HuntareaMembershipDao
    abstract fun huntareaMembershipRequestDao(): HuntareaMembershipRequestDao
    abstract fun huntareaMembershipPendingRequestDao(): HuntareaMembershipPendingRequestDao
    abstract fun profileDao(): ProfileDao
    abstract fun eventDao(): EventDao
    abstract fun mapItemsDao(): MapItemsDao
    abstract fun featuredContentDao(): FeaturedContentDao
    abstract fun statesAndCountiesDao(): StatesAndCountiesDao
    abstract fun trailCamPlacementDao(): TrailCamPlacementDao
    abstract fun trailCamPhotoDao(): TrailCamPhotoDao
    abstract fun offlineMapsDao(): OfflineMapsDao
    abstract fun recentMapSearchesDao(): RecentMapSearchDao
    abstract fun weatherCurrentDao(): WeatherCurrentDao
    abstract fun weatherForecastHourlyDao(): WeatherForecastHourlyDao
    abstract fun weatherForecastDailyDao(): WeatherForecastDailyDao
    abstract fun weatherHistoricalDao(): WeatherHistoricalDao
    abstract fun weatherOverlayDao(): WeatherOverlayDao
    abstract fun sharedMapObjectDao(): SharedMapObjectDao
    /**
     * The command device DAOs live in another package but belong to this database, because their
     * entities are listed in the entities array above.
     */
    abstract fun commandDevicesDao(): CommandDevicesDao
    abstract fun commandDevicesImagesDao(): CommandDevicesImagesDao

    /**
     * Describes an auto-migration step: drop uvi from the historical and hourly weather tables,
     * and rename wind_gust to wind_gnt in all four weather tables. Without RenameColumn, Room
     * would treat a rename as one column dropped and another added, and the old values would not
     * carry over.
     */
    @DeleteColumn("weather_historical_table", "uvi")
    @RenameColumn("weather_historical_table", "wind_gust", "wind_gnt")
    @DeleteColumn("weather_forecast_hourly_table", "uvi")
    @RenameColumn("weather_forecast_hourly_table", "wind_gust", "wind_gnt")
    @RenameColumn("weather_forecast_daily_table", "wind_gust", "wind_gnt")
    @RenameColumn("weather_current_table", "wind_gust", "wind_gnt")
    class DraronorRoomAutoMigration14: AutoMigrationSpec

    /**
     * Carries the same four wind_gust to wind_gnt renames, with no column deletions.
     */
    @RenameColumn("weather_historical_table", "wind_gust", "wind_gnt")
    @RenameColumn("weather_forecast_hourly_table", "wind_gust", "wind_gnt")
    @RenameColumn("weather_forecast_daily_table", "wind_gust", "wind_gnt")
    @RenameColumn("weather_current_table", "wind_gust", "wind_gnt")
    class DraronorRoomAutoMigration15: AutoMigrationSpec
}
