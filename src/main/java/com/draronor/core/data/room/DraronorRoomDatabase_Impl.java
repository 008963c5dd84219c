/*
 * Implements the abstract Room database over 23 SQLite tables holding trail-camera, stand,
 * hunt-area, membership, profile, event, map, offline-map, weather and device records. Room calls
 * createOpenHelper once and routes every create, upgrade and open of the file through the delegate
 * callback built there. A fresh file gets the full schema, and an upgraded file is checked column
 * by column against the expected shape. Each open turns on foreign-key enforcement and starts
 * invalidation tracking before callbacks run. DAO getters build each accessor lazily under the
 * database's own lock and cache it for the life of this object. clearAllTables empties everything
 * in one transaction, then checkpoints and compacts the file.
 */
package com.draronor.core.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.draronor.core.data.room.dao.EventDao;
import com.draronor.core.data.room.dao.EventDao_Impl;
import com.draronor.core.data.room.dao.FeaturedContentDao;
import com.draronor.core.data.room.dao.FeaturedContentDao_Impl;
import com.draronor.core.data.room.dao.HuntareaDao;
import com.draronor.core.data.room.dao.HuntareaDao_Impl;
import com.draronor.core.data.room.dao.HuntareaMembershipDao;
import com.draronor.core.data.room.dao.HuntareaMembershipDao_Impl;
import com.draronor.core.data.room.dao.HuntareaMembershipPendingRequestDao;
import com.draronor.core.data.room.dao.HuntareaMembershipPendingRequestDao_Impl;
import com.draronor.core.data.room.dao.HuntareaMembershipRequestDao;
import com.draronor.core.data.room.dao.HuntareaMembershipRequestDao_Impl;
import com.draronor.core.data.room.dao.MapItemsDao;
import com.draronor.core.data.room.dao.MapItemsDao_Impl;
import com.draronor.core.data.room.dao.OfflineMapsDao;
import com.draronor.core.data.room.dao.OfflineMapsDao_Impl;
import com.draronor.core.data.room.dao.ProfileDao;
import com.draronor.core.data.room.dao.ProfileDao_Impl;
import com.draronor.core.data.room.dao.RecentMapSearchDao;
import com.draronor.core.data.room.dao.RecentMapSearchDao_Impl;
import com.draronor.core.data.room.dao.SharedMapObjectDao;
import com.draronor.core.data.room.dao.SharedMapObjectDao_Impl;
import com.draronor.core.data.room.dao.StandDao;
import com.draronor.core.data.room.dao.StandDao_Impl;
import com.draronor.core.data.room.dao.StandReservationDao;
import com.draronor.core.data.room.dao.StandReservationDao_Impl;
import com.draronor.core.data.room.dao.StatesAndCountiesDao;
import com.draronor.core.data.room.dao.StatesAndCountiesDao_Impl;
import com.draronor.core.data.room.dao.TrailCamPhotoDao;
import com.draronor.core.data.room.dao.TrailCamPhotoDao_Impl;
import com.draronor.core.data.room.dao.TrailCamPlacementDao;
import com.draronor.core.data.room.dao.TrailCamPlacementDao_Impl;
import com.draronor.core.data.room.dao.WeatherCurrentDao;
import com.draronor.core.data.room.dao.WeatherCurrentDao_Impl;
import com.draronor.core.data.room.dao.WeatherForecastDailyDao;
import com.draronor.core.data.room.dao.WeatherForecastDailyDao_Impl;
import com.draronor.core.data.room.dao.WeatherForecastHourlyDao;
import com.draronor.core.data.room.dao.WeatherForecastHourlyDao_Impl;
import com.draronor.core.data.room.dao.WeatherHistoricalDao;
import com.draronor.core.data.room.dao.WeatherHistoricalDao_Impl;
import com.draronor.core.data.room.dao.WeatherOverlayDao;
import com.draronor.core.data.room.dao.WeatherOverlayDao_Impl;
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesDao;
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesDao_Impl;
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesImagesDao;
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesImagesDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the concrete database for DraronorRoomDatabase. It handles schema creation, validation,
 * destructive reset, table clearing and lazily created DAOs over 23 tables. Every table must
 * appear consistently in createAllTables, dropAllTables, onValidateSchema, the invalidation
 * tracker list and clearAllTables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DraronorRoomDatabase_Impl extends DraronorRoomDatabase {
  // Holds the trail-camera placement DAO once trailCamPlacementDao builds it, and stays null until
  // then. Every DAO field in this list follows the same rule: it is written only inside its
  // getter's synchronized block, and nothing in this class resets it. volatile lets the unlocked
  // read at the top of each getter see a fully constructed object published by another thread.
  private volatile TrailCamPlacementDao _trailCamPlacementDao;

  private volatile TrailCamPhotoDao _trailCamPhotoDao;

  private volatile StandReservationDao _standReservationDao;

  private volatile StandDao _standDao;

  private volatile HuntareaMembershipDao _huntareaMembershipDao;

  private volatile ProfileDao _profileDao;

  private volatile HuntareaMembershipRequestDao _huntareaMembershipRequestDao;

  private volatile HuntareaMembershipPendingRequestDao _huntareaMembershipPendingRequestDao;

  private volatile HuntareaDao _huntareaDao;

  private volatile EventDao _eventDao;

  private volatile FeaturedContentDao _featuredContentDao;

  private volatile WeatherOverlayDao _weatherOverlayDao;

  private volatile RecentMapSearchDao _recentMapSearchDao;

  private volatile StatesAndCountiesDao _statesAndCountiesDao;

  private volatile MapItemsDao _mapItemsDao;

  private volatile OfflineMapsDao _offlineMapsDao;

  private volatile WeatherCurrentDao _weatherCurrentDao;

  private volatile WeatherForecastDailyDao _weatherForecastDailyDao;

  private volatile WeatherForecastHourlyDao _weatherForecastHourlyDao;

  private volatile WeatherHistoricalDao _weatherHistoricalDao;

  private volatile SharedMapObjectDao _sharedMapObjectDao;

  // This field and the next hold accessors whose interfaces come from the models.db package rather
  // than the dao package; they are cached by the same rules as every other field here.
  private volatile CommandDevicesDao _commandDevicesDao;

  private volatile CommandDevicesImagesDao _commandDevicesImagesDao;

  // This builds the open helper whose callback creates, migrates, validates and opens the database
  // at schema version 22.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 22 is the schema version. The two strings after this delegate are the identity hash that
    // createAllTables writes and a second hash that Room also accepts as a stored identity. A
    // schema change needs a higher version, a matching hash, and the CREATE statement and
    // validation block changed together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(22) {
      // Called on a brand-new file and again right after dropAllTables during a destructive reset.
      // Every statement uses IF NOT EXISTS, so running it over tables that already exist leaves
      // them and their rows untouched instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Keyed by id without AUTOINCREMENT, so each row needs its id supplied by the writer. A
        // second insert with the same id violates the key unless the statement uses a conflict
        // clause such as REPLACE. geoposition and created are NOT NULL, so inserting null into
        // either fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TrailCamPlacementEntity` (`id` INTEGER NOT NULL, `cam` TEXT, `placed` TEXT, `huntArea` INTEGER NOT NULL, `geoposition` TEXT NOT NULL, `title` TEXT, `type` TEXT, `geometry` TEXT, `orientation` INTEGER, `created` TEXT NOT NULL, `model` TEXT, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // temperature, windspeed, windgust, visibility and pressure are REAL NOT NULL and
        // windbearing is INTEGER NOT NULL, whereas illumination, moonphase and sizeMb are nullable
        // REAL. The matching validation block must mirror this nullability split exactly. The
        // column named _private keeps its leading underscore in SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TrailCamPhotoEntity` (`id` INTEGER NOT NULL, `photo` TEXT, `photoUrl` TEXT, `feature` INTEGER NOT NULL, `taken` TEXT, `created` TEXT, `_private` INTEGER NOT NULL, `sync` INTEGER NOT NULL, `temperature` REAL NOT NULL, `windspeed` REAL NOT NULL, `windbearing` INTEGER NOT NULL, `windgust` REAL NOT NULL, `visibility` REAL NOT NULL, `pressure` REAL NOT NULL, `weathericon` TEXT, `weathertext` TEXT, `illumination` REAL, `moonphase` REAL, `sunrise` TEXT, `sunset` TEXT, `moonrise` TEXT, `moonset` TEXT, `animalInPhoto` TEXT, `thumbnailUrl` TEXT, `sizeMb` REAL, PRIMARY KEY(`id`))");
        // Keyed by reservationId, with every other column nullable. start and end are TEXT, so
        // ORDER BY or range filters on them compare characters; that matches time order only when
        // the text is written in one fixed-width format.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StandReservationEntity` (`reservationId` INTEGER NOT NULL, `reservableStandId` INTEGER, `reserverId` INTEGER, `start` TEXT, `end` TEXT, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `timeZone` TEXT, PRIMARY KEY(`reservationId`))");
        // huntArea is a nullable INTEGER here, whereas the placement table declares its huntArea
        // NOT NULL. No foreign key ties either one to HuntareaEntity, so SQLite accepts any
        // number, including ids with no matching hunt area.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StandEntity` (`standId` INTEGER NOT NULL, `reservable` INTEGER, `timezone` TEXT, `huntArea` INTEGER, PRIMARY KEY(`standId`))");
        // localId uses AUTOINCREMENT, which makes SQLite record the highest id ever used in its
        // sqlite_sequence table and never reuse a deleted id. remoteId, profileId and huntareaId
        // carry no index or foreign key here. Deleting a profile or hunt area therefore leaves
        // membership rows in place, unlike the request tables below.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaMembershipEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL)");
        // Profiles keep two ids. SQLite assigns localId on insert, while remoteId is a separate
        // required number that the unique index created next keeps distinct across rows. email,
        // firstName and lastName are NOT NULL; photo and thumbnail may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProfileEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `photo` TEXT, `thumbnail` TEXT)");
        // When a foreign key's parent column is neither a primary key nor covered by a unique
        // index, SQLite raises a foreign key mismatch error as soon as rows are written. This
        // index is what lets both request tables reference ProfileEntity.remoteId. It also rejects
        // a second profile row whose remoteId is already present.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ProfileEntity_remoteId` ON `ProfileEntity` (`remoteId`)");
        // Both foreign keys cascade on delete. With enforcement on, deleting the profile whose
        // remoteId is 7 also deletes every request row with profileId 7, and huntareaId works the
        // same way against HuntareaEntity.remoteId. Referencing HuntareaEntity before that table
        // is created is legal, because SQLite resolves foreign key parents when rows change, not
        // when the child table is created. Inserting a request with no matching parent row fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaMembershipRequestEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL, `status` TEXT NOT NULL, `inviter` TEXT NOT NULL, FOREIGN KEY(`profileId`) REFERENCES `ProfileEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`huntareaId`) REFERENCES `HuntareaEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // profileId is the primary key, so the table holds at most one row per profile. An insert
        // for a profile that already has a row violates the key unless the statement replaces it.
        // id is an ordinary NOT NULL column. The two cascading foreign keys behave as in the
        // request table above.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaMembershipPendingRequestEntity` (`profileId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL, `status` TEXT NOT NULL, `inviter` TEXT NOT NULL, PRIMARY KEY(`profileId`), FOREIGN KEY(`profileId`) REFERENCES `ProfileEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`huntareaId`) REFERENCES `HuntareaEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Only remoteId and name are required; geoposition, description and email may be null.
        // localId is AUTOINCREMENT, like the other tables that pair a local id with a remote one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `geoposition` TEXT, `description` TEXT, `email` TEXT)");
        // This unique remoteId index makes HuntareaEntity.remoteId a valid foreign key parent for
        // the two request tables. It also rejects a second hunt area with an existing remoteId.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_HuntareaEntity_remoteId` ON `HuntareaEntity` (`remoteId`)");
        // id is AUTOINCREMENT, so inserting a row with a null id lets SQLite pick the next number.
        // date and uploaded are INTEGER NOT NULL, and version, type and event are required text.
        // email, geoposition and blob may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EventEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `version` TEXT NOT NULL, `type` TEXT NOT NULL, `event` TEXT NOT NULL, `email` TEXT, `uploaded` INTEGER NOT NULL, `geoposition` TEXT, `blob` TEXT)");
        // showInFeaturedList and strIdentifier are NOT NULL with defaults, so an insert that omits
        // them stores the default instead of failing. SQLite also allows ALTER TABLE ADD COLUMN to
        // add a NOT NULL column only when such a non-null default is given. The keyword true is
        // stored as the integer 1. featuredContentId has no AUTOINCREMENT and must be supplied.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FeaturedContentEntity` (`featuredContentId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `image` TEXT, `resource` TEXT, `action` TEXT, `showInFeaturedList` INTEGER NOT NULL DEFAULT true, `strIdentifier` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`featuredContentId`))");
        // weatherOverlayId is declared INTEGER PRIMARY KEY but not NOT NULL, which makes it an
        // alias of the rowid. Inserting null into it therefore makes SQLite assign the next free
        // id rather than store null. Every other column is nullable too.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherOverlayEntity` (`weatherOverlayId` INTEGER, `label` TEXT, `subLabel` TEXT, `zIndex` INTEGER, `defaultOn` INTEGER, `type` TEXT, `selected` INTEGER, PRIMARY KEY(`weatherOverlayId`))");
        // The table is named RecentMapSearchesEntity, one letter longer than the
        // RecentMapSearchDao type and the entity class named in its validation message. The
        // tracker and clear lists use this table spelling. Apart from the AUTOINCREMENT id, every
        // column may be null; lat and lng are REAL, and minArea and maxArea are INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMapSearchesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firstName` TEXT, `lastName` TEXT, `companyName` TEXT, `state` TEXT, `stateAbbr` TEXT, `county` TEXT, `lat` REAL, `lng` REAL, `minArea` INTEGER, `maxArea` INTEGER)");
        // Each row holds a state name, its abbreviation and a single TEXT value for counties, so
        // whatever county data a state has is kept as one string in that row. All three data
        // columns are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StatesAndCountiesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stateName` TEXT NOT NULL, `stateAbbr` TEXT NOT NULL, `counties` TEXT NOT NULL)");
        // requiresProductId and isActiveFor default to 'FREE, AD_FREE', which is one string
        // literal containing a comma and a space, not two values. tileLayers is NOT NULL with no
        // default, so every insert must supply it. zRange_min and zRange_max default to 0, so a
        // row inserted without them reads back 0 and 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MapItemEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `img` TEXT, `label` TEXT, `promoTag` TEXT, `requiresProductId` TEXT NOT NULL DEFAULT 'FREE, AD_FREE', `isActiveFor` TEXT NOT NULL DEFAULT 'FREE, AD_FREE', `queryUrl` TEXT, `sdkMapType` TEXT, `tileLayers` TEXT NOT NULL, `params` TEXT, `tags_ka` TEXT, `tags_ga` TEXT, `zRange_min` INTEGER NOT NULL DEFAULT 0, `zRange_max` INTEGER NOT NULL DEFAULT 0)");
        // This table is named OfflineMaps, without the Entity suffix the other tables use, so
        // drop, delete and tracker statements must use this exact name. All ten columns are NOT
        // NULL. The two corner points are TEXT, and sizeInBytes is INTEGER, which SQLite stores as
        // a signed 64-bit value up to 9223372036854775807.
        db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineMaps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `northEastPoint` TEXT NOT NULL, `southWestPoint` TEXT NOT NULL, `startZoom` INTEGER NOT NULL, `endZoom` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `modifiedAt` INTEGER NOT NULL, `hasAllTiles` INTEGER NOT NULL, `sizeInBytes` INTEGER NOT NULL)");
        // No index or unique constraint covers locationKey and timestamp, so the same location and
        // time can be stored more than once. Temperatures, wind speeds, visibility and
        // precipitation are TEXT, while humidity, pressure and cloud cover are REAL. Ordering on
        // one of the TEXT columns in SQL compares strings, so '9' sorts after '10'.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherCurrentEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `datetime` TEXT NOT NULL, `temperatureF` TEXT NOT NULL, `feelsLikeTemperatureF` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windSpeedMph` TEXT NOT NULL, `windGustMph` TEXT NOT NULL, `visibilityMi` TEXT NOT NULL, `cloudCover` REAL NOT NULL, `humidity` REAL NOT NULL, `pressureIn` REAL NOT NULL, `pressureMb` REAL NOT NULL, `pressureTendency` TEXT NOT NULL, `precipitationIn` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `summary` TEXT NOT NULL, `icon` TEXT NOT NULL, `uvi` REAL NOT NULL)");
        // The location_ and sunmoon_ prefixed columns are plain columns of this one table, 39
        // columns in all. location_lat, location_lon, location_timezone, sunmoon_moonAge and
        // sunmoon_moonIllumination are NOT NULL. A row needs values for those five even when the
        // other location and sun-moon fields are null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherForecastDailyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `datetime` TEXT NOT NULL, `temperatureMinF` TEXT NOT NULL, `temperatureMaxF` TEXT NOT NULL, `icon` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `precipitationIn` TEXT NOT NULL, `summary` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windGustMph` TEXT NOT NULL, `windSpeedMph` TEXT NOT NULL, `dayIcon` TEXT NOT NULL, `dayShortPhrase` TEXT NOT NULL, `location_city` TEXT, `location_country` TEXT, `location_lat` REAL NOT NULL, `location_lon` REAL NOT NULL, `location_state` TEXT, `location_timezone` TEXT NOT NULL, `sunmoon_moonAge` REAL NOT NULL, `sunmoon_moonIllumination` REAL NOT NULL, `sunmoon_moonOverhead` TEXT, `sunmoon_moonPhase` TEXT, `sunmoon_moonUnderfoot` TEXT, `sunmoon_moonrise` TEXT, `sunmoon_moonset` TEXT, `sunmoon_sunrise` TEXT, `sunmoon_sunset` TEXT, `sunmoon_peak_activity_amMajorL` TEXT, `sunmoon_peak_activity_amMajorU` TEXT, `sunmoon_peak_activity_amMinorL` TEXT, `sunmoon_peak_activity_amMinorU` TEXT, `sunmoon_peak_activity_pmMajorL` TEXT, `sunmoon_peak_activity_pmMajorU` TEXT, `sunmoon_peak_activity_pmMinorL` TEXT, `sunmoon_peak_activity_pmMinorU` TEXT)");
        // This table shares locationKey, timestamp, icon and the wind columns with the other
        // weather tables, but its temperature column is named temperature rather than
        // temperatureF. All 14 columns are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherForecastHourlyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `icon` TEXT NOT NULL, `summary` TEXT NOT NULL, `temperature` TEXT NOT NULL, `precipitationIn` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `feelsLikeTemperatureF` TEXT NOT NULL, `windSpeedMph` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windGustMph` TEXT NOT NULL, `cloudCover` REAL NOT NULL)");
        // Combines the 21 columns of WeatherCurrentEntity with the 17 sunmoon_ columns of the
        // daily forecast table, 38 in all. Each group keeps the same NOT NULL pattern it has in
        // its source table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherHistoricalEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationKey` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `datetime` TEXT NOT NULL, `temperatureF` TEXT NOT NULL, `feelsLikeTemperatureF` TEXT NOT NULL, `windDirection` TEXT NOT NULL, `windDirectionDeg` REAL NOT NULL, `windSpeedMph` TEXT NOT NULL, `windGustMph` TEXT NOT NULL, `visibilityMi` TEXT NOT NULL, `cloudCover` REAL NOT NULL, `humidity` REAL NOT NULL, `pressureIn` REAL NOT NULL, `pressureMb` REAL NOT NULL, `pressureTendency` TEXT NOT NULL, `precipitationIn` TEXT NOT NULL, `percentageOfPrecipitation` REAL NOT NULL, `summary` TEXT NOT NULL, `icon` TEXT NOT NULL, `uvi` REAL NOT NULL, `sunmoon_moonAge` REAL NOT NULL, `sunmoon_moonIllumination` REAL NOT NULL, `sunmoon_moonOverhead` TEXT, `sunmoon_moonPhase` TEXT, `sunmoon_moonUnderfoot` TEXT, `sunmoon_moonrise` TEXT, `sunmoon_moonset` TEXT, `sunmoon_sunrise` TEXT, `sunmoon_sunset` TEXT, `sunmoon_peak_activity_amMajorL` TEXT, `sunmoon_peak_activity_amMajorU` TEXT, `sunmoon_peak_activity_amMinorL` TEXT, `sunmoon_peak_activity_amMinorU` TEXT, `sunmoon_peak_activity_pmMajorL` TEXT, `sunmoon_peak_activity_pmMajorU` TEXT, `sunmoon_peak_activity_pmMinorL` TEXT, `sunmoon_peak_activity_pmMinorU` TEXT)");
        // uuid is a TEXT primary key, so unlike the INTEGER keys it does not alias the rowid, and
        // SQLite keeps a hidden rowid as well. SQLite allows null in a non-INTEGER primary key, so
        // the explicit NOT NULL is what blocks null keys. The other 38 columns are all nullable;
        // shared and deleted are the only INTEGER ones.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SharedMapObjects` (`uuid` TEXT NOT NULL, `comment` TEXT, `migrated` TEXT, `fillColor` TEXT, `youtubeVideo` TEXT, `parentGuid` TEXT, `color` TEXT, `photo` TEXT, `profileId` TEXT, `huntareaId` TEXT, `dupe` TEXT, `id` TEXT, `authorFullname` TEXT, `guid` TEXT, `geoposition` TEXT, `fillOpacity` TEXT, `dupeSibling` TEXT, `area` TEXT, `androidId` TEXT, `scoutlookId` TEXT, `shared` INTEGER, `type` TEXT, `thumbnail` TEXT, `observedDate` TEXT, `opacity` TEXT, `updated` TEXT, `deleted` INTEGER, `layerId` TEXT, `photos` TEXT, `mapFeatureTypeId` TEXT, `wkt` TEXT, `importedFromKml` TEXT, `scoutlookType` TEXT, `created` TEXT, `geometry` TEXT, `title` TEXT, `photoArray` TEXT, `localId` TEXT, `shareLayerId` TEXT, PRIMARY KEY(`uuid`))");
        // Only profileId and isExternalOwner may be null; every other column, coordinates and
        // counters included, is required. deviceId is TEXT with no unique index, so two rows may
        // carry the same deviceId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CommandDeviceEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `huntareaId` INTEGER NOT NULL, `deviceType` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `profileId` INTEGER, `name` TEXT NOT NULL, `model` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `batteryLevel` TEXT NOT NULL, `signalStrength` TEXT NOT NULL, `lastSync` INTEGER NOT NULL, `imageCount` INTEGER NOT NULL, `isExternalOwner` INTEGER)");
        // Images point at a device only through the TEXT deviceId, with no foreign key, so
        // removing a device row leaves its images until they are deleted separately. Every column
        // is NOT NULL, and createdAt is INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CommandDeviceImagesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `colorizedImageUrl` TEXT NOT NULL, `imageTags` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
        // Room keeps its schema identity in this table. On each open it reads identity_hash from
        // here and compares it with the hashes given to the delegate. If neither matches, it
        // throws an IllegalStateException, so this code will not open a file whose schema it did
        // not create or migrate.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row however many times this runs. The
        // hash written here must be the first of the two strings passed with the delegate, or the
        // identity check fails on the next open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '800e4c3fa47c80fba8309e47e82f5421')");
      }

      // Room calls this only for a destructive reset, when the builder allows falling back to
      // destruction and no migration path exists. It then calls createAllTables, so every row in
      // these tables is lost. IF EXISTS lets it run on a file where some tables were never
      // created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops follow the same order as the CREATE statements. room_master_table is not dropped,
        // so its row survives and is overwritten when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `TrailCamPlacementEntity`");
        db.execSQL("DROP TABLE IF EXISTS `TrailCamPhotoEntity`");
        db.execSQL("DROP TABLE IF EXISTS `StandReservationEntity`");
        db.execSQL("DROP TABLE IF EXISTS `StandEntity`");
        db.execSQL("DROP TABLE IF EXISTS `HuntareaMembershipEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ProfileEntity`");
        db.execSQL("DROP TABLE IF EXISTS `HuntareaMembershipRequestEntity`");
        db.execSQL("DROP TABLE IF EXISTS `HuntareaMembershipPendingRequestEntity`");
        db.execSQL("DROP TABLE IF EXISTS `HuntareaEntity`");
        db.execSQL("DROP TABLE IF EXISTS `EventEntity`");
        db.execSQL("DROP TABLE IF EXISTS `FeaturedContentEntity`");
        db.execSQL("DROP TABLE IF EXISTS `WeatherOverlayEntity`");
        db.execSQL("DROP TABLE IF EXISTS `RecentMapSearchesEntity`");
        db.execSQL("DROP TABLE IF EXISTS `StatesAndCountiesEntity`");
        db.execSQL("DROP TABLE IF EXISTS `MapItemEntity`");
        db.execSQL("DROP TABLE IF EXISTS `OfflineMaps`");
        db.execSQL("DROP TABLE IF EXISTS `WeatherCurrentEntity`");
        db.execSQL("DROP TABLE IF EXISTS `WeatherForecastDailyEntity`");
        db.execSQL("DROP TABLE IF EXISTS `WeatherForecastHourlyEntity`");
        db.execSQL("DROP TABLE IF EXISTS `WeatherHistoricalEntity`");
        db.execSQL("DROP TABLE IF EXISTS `SharedMapObjects`");
        db.execSQL("DROP TABLE IF EXISTS `CommandDeviceEntity`");
        db.execSQL("DROP TABLE IF EXISTS `CommandDeviceImagesEntity`");
        // Callbacks hear about the destruction after all 23 tables are gone but before
        // createAllTables rebuilds them. Code in onDestructiveMigration must not expect any of
        // these tables to exist.
        if (mCallbacks != null) {
          // Indexed loop with the size read once. mCallbacks comes from the superclass and is null
          // when no callbacks were registered, which the check above covers.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs once for a new file, after createAllTables has built the schema, so registered
      // callbacks can seed rows into tables that already exist. It does not run when an existing
      // file is opened or migrated.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open of the file, after any creation or migration steps and before callers
      // receive the database.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the connection in the superclass field first, so the tracker setup and callbacks
        // below, and later DAO calls, all use this same open database.
        mDatabase = db;
        // SQLite turns foreign key enforcement off for each new connection, so this must run on
        // every open. Without it, the cascading deletes and parent checks declared on the two
        // request tables would silently do nothing.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection before user callbacks run, so change
        // tracking is in place by the time callback code or DAOs write.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          // Callbacks run last, so they see foreign keys enabled and the tracker ready.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Runs before any migration step, so FTS sync triggers are removed before the steps start
      // altering tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing is needed here. Validation through onValidateSchema has already run by the time
      // this hook fires, and Room writes the identity hash after it.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Room calls this after migrations, and when the schema is created in a file that already
      // held tables, to compare each table's expected shape with the file. The blocks run in
      // create order and return at the first mismatch, so one failing table hides any later ones.
      // A false result makes Room throw an IllegalStateException carrying the Expected and Found
      // text.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, declared type, notNull, position in the primary key (1 for
        // the single key column, 0 otherwise), default value text and origin. The capacity 12
        // equals the column count. A HashMap sized 12 gets 16 buckets with a resize threshold of
        // 12, so all twelve puts fit without resizing.
        final HashMap<String, TableInfo.Column> _columnsTrailCamPlacementEntity = new HashMap<String, TableInfo.Column>(12);
        // Column types are compared by the affinity SQLite derives from the declared type, not by
        // the raw type text, so INT and INTEGER would both count as INTEGER. Here id must be
        // notNull with key position 1 to match the CREATE statement.
        _columnsTrailCamPlacementEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("cam", new TableInfo.Column("cam", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("placed", new TableInfo.Column("placed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("huntArea", new TableInfo.Column("huntArea", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // geoposition carries notNull true to match its NOT NULL in the CREATE statement. If a
        // migration left it nullable, this flag would differ and validation would fail.
        _columnsTrailCamPlacementEntity.put("geoposition", new TableInfo.Column("geoposition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("geometry", new TableInfo.Column("geometry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("orientation", new TableInfo.Column("orientation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("created", new TableInfo.Column("created", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPlacementEntity.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These sets are empty because the table declares no foreign keys or indices. The live
        // table must also have none, or the comparison below fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailCamPlacementEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailCamPlacementEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrailCamPlacementEntity = new TableInfo("TrailCamPlacementEntity", _columnsTrailCamPlacementEntity, _foreignKeysTrailCamPlacementEntity, _indicesTrailCamPlacementEntity);
        final TableInfo _existingTrailCamPlacementEntity = TableInfo.read(db, "TrailCamPlacementEntity");
        // TableInfo equality covers the table name, columns, foreign keys and indices. Any
        // difference in nullability, key position, type affinity, reference or index fails here.
        if (!_infoTrailCamPlacementEntity.equals(_existingTrailCamPlacementEntity)) {
          // The message names the table and, in parentheses, the entity class it is expected from,
          // followed by both shapes. A failed migration therefore shows exactly which attribute
          // differs.
          return new RoomOpenHelper.ValidationResult(false, "TrailCamPlacementEntity(com.draronor.core.data.room.entity.TrailCamPlacementEntity).\n"
                  + " Expected:\n" + _infoTrailCamPlacementEntity + "\n"
                  + " Found:\n" + _existingTrailCamPlacementEntity);
        }
        // Expected shape for the 25 photo columns. Besides id, the notNull ones are feature,
        // _private, sync, windbearing and the five REAL weather readings.
        final HashMap<String, TableInfo.Column> _columnsTrailCamPhotoEntity = new HashMap<String, TableInfo.Column>(25);
        _columnsTrailCamPhotoEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("feature", new TableInfo.Column("feature", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("taken", new TableInfo.Column("taken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("_private", new TableInfo.Column("_private", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("windspeed", new TableInfo.Column("windspeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("windbearing", new TableInfo.Column("windbearing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("windgust", new TableInfo.Column("windgust", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("visibility", new TableInfo.Column("visibility", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("pressure", new TableInfo.Column("pressure", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("weathericon", new TableInfo.Column("weathericon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("weathertext", new TableInfo.Column("weathertext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // illumination and moonphase are REAL but nullable, unlike the weather readings above
        // them, matching their REAL columns without NOT NULL in the CREATE statement.
        _columnsTrailCamPhotoEntity.put("illumination", new TableInfo.Column("illumination", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("moonphase", new TableInfo.Column("moonphase", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("sunrise", new TableInfo.Column("sunrise", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("sunset", new TableInfo.Column("sunset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("moonrise", new TableInfo.Column("moonrise", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("moonset", new TableInfo.Column("moonset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("animalInPhoto", new TableInfo.Column("animalInPhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrailCamPhotoEntity.put("sizeMb", new TableInfo.Column("sizeMb", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailCamPhotoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailCamPhotoEntity = new HashSet<TableInfo.Index>(0);
        // TrailCamPhotoEntity is both the SQL table name and the entity class's simple name,
        // unlike three tables further down whose table and class names differ.
        final TableInfo _infoTrailCamPhotoEntity = new TableInfo("TrailCamPhotoEntity", _columnsTrailCamPhotoEntity, _foreignKeysTrailCamPhotoEntity, _indicesTrailCamPhotoEntity);
        final TableInfo _existingTrailCamPhotoEntity = TableInfo.read(db, "TrailCamPhotoEntity");
        if (!_infoTrailCamPhotoEntity.equals(_existingTrailCamPhotoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TrailCamPhotoEntity(com.draronor.core.data.room.entity.TrailCamPhotoEntity).\n"
                  + " Expected:\n" + _infoTrailCamPhotoEntity + "\n"
                  + " Found:\n" + _existingTrailCamPhotoEntity);
        }
        // Only reservationId is notNull, with key position 1; the other eight columns are expected
        // nullable. Adding NOT NULL to any of them in SQL without changing its flag here would
        // fail validation.
        final HashMap<String, TableInfo.Column> _columnsStandReservationEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsStandReservationEntity.put("reservationId", new TableInfo.Column("reservationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("reservableStandId", new TableInfo.Column("reservableStandId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("reserverId", new TableInfo.Column("reserverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("start", new TableInfo.Column("start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("end", new TableInfo.Column("end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandReservationEntity.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStandReservationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStandReservationEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStandReservationEntity = new TableInfo("StandReservationEntity", _columnsStandReservationEntity, _foreignKeysStandReservationEntity, _indicesStandReservationEntity);
        final TableInfo _existingStandReservationEntity = TableInfo.read(db, "StandReservationEntity");
        if (!_infoStandReservationEntity.equals(_existingStandReservationEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "StandReservationEntity(com.draronor.core.data.room.entity.StandReservationEntity).\n"
                  + " Expected:\n" + _infoStandReservationEntity + "\n"
                  + " Found:\n" + _existingStandReservationEntity);
        }
        // huntArea is expected nullable here, while the placement table expects its huntArea
        // notNull true, so the two column definitions cannot be copied between blocks.
        final HashMap<String, TableInfo.Column> _columnsStandEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsStandEntity.put("standId", new TableInfo.Column("standId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandEntity.put("reservable", new TableInfo.Column("reservable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandEntity.put("timezone", new TableInfo.Column("timezone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStandEntity.put("huntArea", new TableInfo.Column("huntArea", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStandEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStandEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStandEntity = new TableInfo("StandEntity", _columnsStandEntity, _foreignKeysStandEntity, _indicesStandEntity);
        final TableInfo _existingStandEntity = TableInfo.read(db, "StandEntity");
        if (!_infoStandEntity.equals(_existingStandEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "StandEntity(com.draronor.core.data.room.entity.StandEntity).\n"
                  + " Expected:\n" + _infoStandEntity + "\n"
                  + " Found:\n" + _existingStandEntity);
        }
        // Five NOT NULL INTEGER columns with localId as the key. The empty foreign key set means a
        // live table that gained references to profiles or hunt areas would fail this check.
        final HashMap<String, TableInfo.Column> _columnsHuntareaMembershipEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsHuntareaMembershipEntity.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipEntity.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipEntity.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipEntity.put("huntareaId", new TableInfo.Column("huntareaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipEntity.put("rankId", new TableInfo.Column("rankId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHuntareaMembershipEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHuntareaMembershipEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHuntareaMembershipEntity = new TableInfo("HuntareaMembershipEntity", _columnsHuntareaMembershipEntity, _foreignKeysHuntareaMembershipEntity, _indicesHuntareaMembershipEntity);
        final TableInfo _existingHuntareaMembershipEntity = TableInfo.read(db, "HuntareaMembershipEntity");
        if (!_infoHuntareaMembershipEntity.equals(_existingHuntareaMembershipEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "HuntareaMembershipEntity(com.draronor.core.data.room.entity.HuntareaMembershipEntity).\n"
                  + " Expected:\n" + _infoHuntareaMembershipEntity + "\n"
                  + " Found:\n" + _existingHuntareaMembershipEntity);
        }
        // Expected profile columns: the email and two name texts are notNull, while photo and
        // thumbnail are not.
        final HashMap<String, TableInfo.Column> _columnsProfileEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsProfileEntity.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProfileEntity.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfileEntity = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 holds the single unique index built by the CREATE INDEX statement.
        final HashSet<TableInfo.Index> _indicesProfileEntity = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, column list and sort order list. The name
        // index_ProfileEntity_remoteId, unique true, column remoteId and order ASC must all match
        // the CREATE UNIQUE INDEX statement. Otherwise this table fails validation even when its
        // columns are right.
        _indicesProfileEntity.add(new TableInfo.Index("index_ProfileEntity_remoteId", true, Arrays.asList("remoteId"), Arrays.asList("ASC")));
        final TableInfo _infoProfileEntity = new TableInfo("ProfileEntity", _columnsProfileEntity, _foreignKeysProfileEntity, _indicesProfileEntity);
        // The read includes the live table's indices, so a file missing the unique remoteId index
        // shows up as a mismatch here.
        final TableInfo _existingProfileEntity = TableInfo.read(db, "ProfileEntity");
        if (!_infoProfileEntity.equals(_existingProfileEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ProfileEntity(com.draronor.core.data.room.entity.ProfileEntity).\n"
                  + " Expected:\n" + _infoProfileEntity + "\n"
                  + " Found:\n" + _existingProfileEntity);
        }
        // Expected request columns. This is the first block with a non-empty foreign key set, so a
        // table missing either reference, or with a different ON DELETE action, fails.
        final HashMap<String, TableInfo.Column> _columnsHuntareaMembershipRequestEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsHuntareaMembershipRequestEntity.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipRequestEntity.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipRequestEntity.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipRequestEntity.put("huntareaId", new TableInfo.Column("huntareaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipRequestEntity.put("rankId", new TableInfo.Column("rankId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipRequestEntity.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipRequestEntity.put("inviter", new TableInfo.Column("inviter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHuntareaMembershipRequestEntity = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are parent table, ON DELETE action, ON UPDATE action, child columns
        // and parent columns, in that order. Here profileId refers to ProfileEntity.remoteId with
        // CASCADE on delete and NO ACTION on update, matching the CREATE statement.
        _foreignKeysHuntareaMembershipRequestEntity.add(new TableInfo.ForeignKey("ProfileEntity", "CASCADE", "NO ACTION", Arrays.asList("profileId"), Arrays.asList("remoteId")));
        // huntareaId has the same shape against HuntareaEntity.remoteId. The actions are
        // upper-case strings, the form SQLite's foreign key list reports them in.
        _foreignKeysHuntareaMembershipRequestEntity.add(new TableInfo.ForeignKey("HuntareaEntity", "CASCADE", "NO ACTION", Arrays.asList("huntareaId"), Arrays.asList("remoteId")));
        final HashSet<TableInfo.Index> _indicesHuntareaMembershipRequestEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHuntareaMembershipRequestEntity = new TableInfo("HuntareaMembershipRequestEntity", _columnsHuntareaMembershipRequestEntity, _foreignKeysHuntareaMembershipRequestEntity, _indicesHuntareaMembershipRequestEntity);
        // The read picks up both live foreign keys, so dropping or altering either reference
        // during a migration is caught here.
        final TableInfo _existingHuntareaMembershipRequestEntity = TableInfo.read(db, "HuntareaMembershipRequestEntity");
        if (!_infoHuntareaMembershipRequestEntity.equals(_existingHuntareaMembershipRequestEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "HuntareaMembershipRequestEntity(com.draronor.core.data.room.entity.HuntareaMembershipRequestEntity).\n"
                  + " Expected:\n" + _infoHuntareaMembershipRequestEntity + "\n"
                  + " Found:\n" + _existingHuntareaMembershipRequestEntity);
        }
        // profileId carries key position 1 because it is the primary key; id is just a NOT NULL
        // column with position 0.
        final HashMap<String, TableInfo.Column> _columnsHuntareaMembershipPendingRequestEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsHuntareaMembershipPendingRequestEntity.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipPendingRequestEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipPendingRequestEntity.put("huntareaId", new TableInfo.Column("huntareaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipPendingRequestEntity.put("rankId", new TableInfo.Column("rankId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipPendingRequestEntity.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaMembershipPendingRequestEntity.put("inviter", new TableInfo.Column("inviter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The pending table expects the same two cascading references as the request table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHuntareaMembershipPendingRequestEntity = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysHuntareaMembershipPendingRequestEntity.add(new TableInfo.ForeignKey("ProfileEntity", "CASCADE", "NO ACTION", Arrays.asList("profileId"), Arrays.asList("remoteId")));
        _foreignKeysHuntareaMembershipPendingRequestEntity.add(new TableInfo.ForeignKey("HuntareaEntity", "CASCADE", "NO ACTION", Arrays.asList("huntareaId"), Arrays.asList("remoteId")));
        final HashSet<TableInfo.Index> _indicesHuntareaMembershipPendingRequestEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHuntareaMembershipPendingRequestEntity = new TableInfo("HuntareaMembershipPendingRequestEntity", _columnsHuntareaMembershipPendingRequestEntity, _foreignKeysHuntareaMembershipPendingRequestEntity, _indicesHuntareaMembershipPendingRequestEntity);
        final TableInfo _existingHuntareaMembershipPendingRequestEntity = TableInfo.read(db, "HuntareaMembershipPendingRequestEntity");
        if (!_infoHuntareaMembershipPendingRequestEntity.equals(_existingHuntareaMembershipPendingRequestEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "HuntareaMembershipPendingRequestEntity(com.draronor.core.data.room.entity.HuntareaMembershipPendingRequestEntity).\n"
                  + " Expected:\n" + _infoHuntareaMembershipPendingRequestEntity + "\n"
                  + " Found:\n" + _existingHuntareaMembershipPendingRequestEntity);
        }
        // Hunt areas expect remoteId and name notNull, three nullable text columns, and the unique
        // index added below.
        final HashMap<String, TableInfo.Column> _columnsHuntareaEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsHuntareaEntity.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaEntity.put("remoteId", new TableInfo.Column("remoteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaEntity.put("geoposition", new TableInfo.Column("geoposition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHuntareaEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHuntareaEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHuntareaEntity = new HashSet<TableInfo.Index>(1);
        // The unique index on remoteId is named as in createAllTables. Without it in the live
        // table, this block fails, and the two foreign keys that reference HuntareaEntity.remoteId
        // could not be used either.
        _indicesHuntareaEntity.add(new TableInfo.Index("index_HuntareaEntity_remoteId", true, Arrays.asList("remoteId"), Arrays.asList("ASC")));
        final TableInfo _infoHuntareaEntity = new TableInfo("HuntareaEntity", _columnsHuntareaEntity, _foreignKeysHuntareaEntity, _indicesHuntareaEntity);
        final TableInfo _existingHuntareaEntity = TableInfo.read(db, "HuntareaEntity");
        if (!_infoHuntareaEntity.equals(_existingHuntareaEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "HuntareaEntity(com.draronor.core.data.room.entity.HuntareaEntity).\n"
                  + " Expected:\n" + _infoHuntareaEntity + "\n"
                  + " Found:\n" + _existingHuntareaEntity);
        }
        // Event columns: every text field except email, geoposition and blob is notNull, and date
        // and uploaded are notNull INTEGER.
        final HashMap<String, TableInfo.Column> _columnsEventEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsEventEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("geoposition", new TableInfo.Column("geoposition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventEntity.put("blob", new TableInfo.Column("blob", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventEntity = new TableInfo("EventEntity", _columnsEventEntity, _foreignKeysEventEntity, _indicesEventEntity);
        final TableInfo _existingEventEntity = TableInfo.read(db, "EventEntity");
        if (!_infoEventEntity.equals(_existingEventEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "EventEntity(com.draronor.core.data.room.entity.EventEntity).\n"
                  + " Expected:\n" + _infoEventEntity + "\n"
                  + " Found:\n" + _existingEventEntity);
        }
        // The two defaulted columns carry their default text as it appears after DEFAULT in SQL:
        // true for showInFeaturedList, and '' with its quotes for strIdentifier.
        final HashMap<String, TableInfo.Column> _columnsFeaturedContentEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsFeaturedContentEntity.put("featuredContentId", new TableInfo.Column("featuredContentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeaturedContentEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeaturedContentEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeaturedContentEntity.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeaturedContentEntity.put("resource", new TableInfo.Column("resource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeaturedContentEntity.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default text true must stay in step with DEFAULT true in the CREATE statement. A
        // table that got this column with DEFAULT 1 stores the same value, but its default text
        // differs from this one.
        _columnsFeaturedContentEntity.put("showInFeaturedList", new TableInfo.Column("showInFeaturedList", "INTEGER", true, 0, "true", TableInfo.CREATED_FROM_ENTITY));
        _columnsFeaturedContentEntity.put("strIdentifier", new TableInfo.Column("strIdentifier", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeaturedContentEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeaturedContentEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeaturedContentEntity = new TableInfo("FeaturedContentEntity", _columnsFeaturedContentEntity, _foreignKeysFeaturedContentEntity, _indicesFeaturedContentEntity);
        final TableInfo _existingFeaturedContentEntity = TableInfo.read(db, "FeaturedContentEntity");
        if (!_infoFeaturedContentEntity.equals(_existingFeaturedContentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "FeaturedContentEntity(com.draronor.core.data.room.entity.FeaturedContentEntity).\n"
                  + " Expected:\n" + _infoFeaturedContentEntity + "\n"
                  + " Found:\n" + _existingFeaturedContentEntity);
        }
        // Every column, including the key, is expected nullable. The key keeps position 1 with
        // notNull false to match the INTEGER primary key declared without NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsWeatherOverlayEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsWeatherOverlayEntity.put("weatherOverlayId", new TableInfo.Column("weatherOverlayId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherOverlayEntity.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherOverlayEntity.put("subLabel", new TableInfo.Column("subLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherOverlayEntity.put("zIndex", new TableInfo.Column("zIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherOverlayEntity.put("defaultOn", new TableInfo.Column("defaultOn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherOverlayEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherOverlayEntity.put("selected", new TableInfo.Column("selected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherOverlayEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherOverlayEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherOverlayEntity = new TableInfo("WeatherOverlayEntity", _columnsWeatherOverlayEntity, _foreignKeysWeatherOverlayEntity, _indicesWeatherOverlayEntity);
        final TableInfo _existingWeatherOverlayEntity = TableInfo.read(db, "WeatherOverlayEntity");
        if (!_infoWeatherOverlayEntity.equals(_existingWeatherOverlayEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WeatherOverlayEntity(com.draronor.core.data.room.entity.WeatherOverlayEntity).\n"
                  + " Expected:\n" + _infoWeatherOverlayEntity + "\n"
                  + " Found:\n" + _existingWeatherOverlayEntity);
        }
        // The table RecentMapSearchesEntity is read and compared, while the message names the
        // entity class RecentMapSearchEntity. Among the 11 columns, only id is notNull.
        final HashMap<String, TableInfo.Column> _columnsRecentMapSearchesEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsRecentMapSearchesEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("stateAbbr", new TableInfo.Column("stateAbbr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("minArea", new TableInfo.Column("minArea", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentMapSearchesEntity.put("maxArea", new TableInfo.Column("maxArea", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentMapSearchesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentMapSearchesEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentMapSearchesEntity = new TableInfo("RecentMapSearchesEntity", _columnsRecentMapSearchesEntity, _foreignKeysRecentMapSearchesEntity, _indicesRecentMapSearchesEntity);
        final TableInfo _existingRecentMapSearchesEntity = TableInfo.read(db, "RecentMapSearchesEntity");
        if (!_infoRecentMapSearchesEntity.equals(_existingRecentMapSearchesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentMapSearchesEntity(com.draronor.core.data.room.entity.RecentMapSearchEntity).\n"
                  + " Expected:\n" + _infoRecentMapSearchesEntity + "\n"
                  + " Found:\n" + _existingRecentMapSearchesEntity);
        }
        // The key plus three required text columns.
        final HashMap<String, TableInfo.Column> _columnsStatesAndCountiesEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsStatesAndCountiesEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatesAndCountiesEntity.put("stateName", new TableInfo.Column("stateName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatesAndCountiesEntity.put("stateAbbr", new TableInfo.Column("stateAbbr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStatesAndCountiesEntity.put("counties", new TableInfo.Column("counties", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatesAndCountiesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatesAndCountiesEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatesAndCountiesEntity = new TableInfo("StatesAndCountiesEntity", _columnsStatesAndCountiesEntity, _foreignKeysStatesAndCountiesEntity, _indicesStatesAndCountiesEntity);
        final TableInfo _existingStatesAndCountiesEntity = TableInfo.read(db, "StatesAndCountiesEntity");
        if (!_infoStatesAndCountiesEntity.equals(_existingStatesAndCountiesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "StatesAndCountiesEntity(com.draronor.core.data.room.entity.StatesAndCountiesEntity).\n"
                  + " Expected:\n" + _infoStatesAndCountiesEntity + "\n"
                  + " Found:\n" + _existingStatesAndCountiesEntity);
        }
        // Sixteen expected map item columns, four of them with defaults. tileLayers is notNull
        // without a default, so its default argument is null.
        final HashMap<String, TableInfo.Column> _columnsMapItemEntity = new HashMap<String, TableInfo.Column>(16);
        _columnsMapItemEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("img", new TableInfo.Column("img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("promoTag", new TableInfo.Column("promoTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default text for a string literal keeps its single quotes, so the expected default
        // is the quoted 'FREE, AD_FREE', exactly as written after DEFAULT in the CREATE statement.
        // The same holds for isActiveFor on the next line.
        _columnsMapItemEntity.put("requiresProductId", new TableInfo.Column("requiresProductId", "TEXT", true, 0, "'FREE, AD_FREE'", TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("isActiveFor", new TableInfo.Column("isActiveFor", "TEXT", true, 0, "'FREE, AD_FREE'", TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("queryUrl", new TableInfo.Column("queryUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("sdkMapType", new TableInfo.Column("sdkMapType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("tileLayers", new TableInfo.Column("tileLayers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("params", new TableInfo.Column("params", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("tags_ka", new TableInfo.Column("tags_ka", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("tags_ga", new TableInfo.Column("tags_ga", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // zRange_min and zRange_max expect default 0 written without quotes, the way numeric
        // defaults appear in SQL.
        _columnsMapItemEntity.put("zRange_min", new TableInfo.Column("zRange_min", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsMapItemEntity.put("zRange_max", new TableInfo.Column("zRange_max", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapItemEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapItemEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapItemEntity = new TableInfo("MapItemEntity", _columnsMapItemEntity, _foreignKeysMapItemEntity, _indicesMapItemEntity);
        final TableInfo _existingMapItemEntity = TableInfo.read(db, "MapItemEntity");
        if (!_infoMapItemEntity.equals(_existingMapItemEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MapItemEntity(com.draronor.core.data.room.entity.MapItemEntity).\n"
                  + " Expected:\n" + _infoMapItemEntity + "\n"
                  + " Found:\n" + _existingMapItemEntity);
        }
        // The variables here are named OfflineMapsEntity, yet the table read and compared is
        // OfflineMaps and the message names class OfflineMapEntity. All ten columns expect
        // notNull.
        final HashMap<String, TableInfo.Column> _columnsOfflineMapsEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsOfflineMapsEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("northEastPoint", new TableInfo.Column("northEastPoint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("southWestPoint", new TableInfo.Column("southWestPoint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("startZoom", new TableInfo.Column("startZoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("endZoom", new TableInfo.Column("endZoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("hasAllTiles", new TableInfo.Column("hasAllTiles", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineMapsEntity.put("sizeInBytes", new TableInfo.Column("sizeInBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineMapsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineMapsEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineMapsEntity = new TableInfo("OfflineMaps", _columnsOfflineMapsEntity, _foreignKeysOfflineMapsEntity, _indicesOfflineMapsEntity);
        final TableInfo _existingOfflineMapsEntity = TableInfo.read(db, "OfflineMaps");
        if (!_infoOfflineMapsEntity.equals(_existingOfflineMapsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "OfflineMaps(com.draronor.core.data.room.entity.OfflineMapEntity).\n"
                  + " Expected:\n" + _infoOfflineMapsEntity + "\n"
                  + " Found:\n" + _existingOfflineMapsEntity);
        }
        // Twenty-one current-weather columns, all notNull. The TEXT and REAL types must match the
        // CREATE statement's mix column for column, because a TEXT column declared REAL would have
        // a different affinity.
        final HashMap<String, TableInfo.Column> _columnsWeatherCurrentEntity = new HashMap<String, TableInfo.Column>(21);
        _columnsWeatherCurrentEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("locationKey", new TableInfo.Column("locationKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("datetime", new TableInfo.Column("datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("temperatureF", new TableInfo.Column("temperatureF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("feelsLikeTemperatureF", new TableInfo.Column("feelsLikeTemperatureF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("windDirection", new TableInfo.Column("windDirection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("windDirectionDeg", new TableInfo.Column("windDirectionDeg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("windSpeedMph", new TableInfo.Column("windSpeedMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("windGustMph", new TableInfo.Column("windGustMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("visibilityMi", new TableInfo.Column("visibilityMi", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("cloudCover", new TableInfo.Column("cloudCover", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("humidity", new TableInfo.Column("humidity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("pressureIn", new TableInfo.Column("pressureIn", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("pressureMb", new TableInfo.Column("pressureMb", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("pressureTendency", new TableInfo.Column("pressureTendency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("precipitationIn", new TableInfo.Column("precipitationIn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("percentageOfPrecipitation", new TableInfo.Column("percentageOfPrecipitation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherCurrentEntity.put("uvi", new TableInfo.Column("uvi", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherCurrentEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherCurrentEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherCurrentEntity = new TableInfo("WeatherCurrentEntity", _columnsWeatherCurrentEntity, _foreignKeysWeatherCurrentEntity, _indicesWeatherCurrentEntity);
        final TableInfo _existingWeatherCurrentEntity = TableInfo.read(db, "WeatherCurrentEntity");
        if (!_infoWeatherCurrentEntity.equals(_existingWeatherCurrentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WeatherCurrentEntity(com.draronor.core.data.room.entity.WeatherCurrentEntity).\n"
                  + " Expected:\n" + _infoWeatherCurrentEntity + "\n"
                  + " Found:\n" + _existingWeatherCurrentEntity);
        }
        // Thirty-nine daily forecast columns. The 16 plain ones are all notNull, the location
        // group has lat, lon and timezone notNull, and the sun-moon group has only moonAge and
        // moonIllumination notNull.
        final HashMap<String, TableInfo.Column> _columnsWeatherForecastDailyEntity = new HashMap<String, TableInfo.Column>(39);
        _columnsWeatherForecastDailyEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("locationKey", new TableInfo.Column("locationKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("datetime", new TableInfo.Column("datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("temperatureMinF", new TableInfo.Column("temperatureMinF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("temperatureMaxF", new TableInfo.Column("temperatureMaxF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("percentageOfPrecipitation", new TableInfo.Column("percentageOfPrecipitation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("precipitationIn", new TableInfo.Column("precipitationIn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("windDirection", new TableInfo.Column("windDirection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("windDirectionDeg", new TableInfo.Column("windDirectionDeg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("windGustMph", new TableInfo.Column("windGustMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("windSpeedMph", new TableInfo.Column("windSpeedMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("dayIcon", new TableInfo.Column("dayIcon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("dayShortPhrase", new TableInfo.Column("dayShortPhrase", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("location_city", new TableInfo.Column("location_city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("location_country", new TableInfo.Column("location_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("location_lat", new TableInfo.Column("location_lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("location_lon", new TableInfo.Column("location_lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("location_state", new TableInfo.Column("location_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("location_timezone", new TableInfo.Column("location_timezone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_moonAge", new TableInfo.Column("sunmoon_moonAge", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_moonIllumination", new TableInfo.Column("sunmoon_moonIllumination", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_moonOverhead", new TableInfo.Column("sunmoon_moonOverhead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_moonPhase", new TableInfo.Column("sunmoon_moonPhase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_moonUnderfoot", new TableInfo.Column("sunmoon_moonUnderfoot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_moonrise", new TableInfo.Column("sunmoon_moonrise", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_moonset", new TableInfo.Column("sunmoon_moonset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_sunrise", new TableInfo.Column("sunmoon_sunrise", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_sunset", new TableInfo.Column("sunmoon_sunset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_amMajorL", new TableInfo.Column("sunmoon_peak_activity_amMajorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_amMajorU", new TableInfo.Column("sunmoon_peak_activity_amMajorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_amMinorL", new TableInfo.Column("sunmoon_peak_activity_amMinorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_amMinorU", new TableInfo.Column("sunmoon_peak_activity_amMinorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_pmMajorL", new TableInfo.Column("sunmoon_peak_activity_pmMajorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_pmMajorU", new TableInfo.Column("sunmoon_peak_activity_pmMajorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_pmMinorL", new TableInfo.Column("sunmoon_peak_activity_pmMinorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastDailyEntity.put("sunmoon_peak_activity_pmMinorU", new TableInfo.Column("sunmoon_peak_activity_pmMinorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherForecastDailyEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherForecastDailyEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherForecastDailyEntity = new TableInfo("WeatherForecastDailyEntity", _columnsWeatherForecastDailyEntity, _foreignKeysWeatherForecastDailyEntity, _indicesWeatherForecastDailyEntity);
        final TableInfo _existingWeatherForecastDailyEntity = TableInfo.read(db, "WeatherForecastDailyEntity");
        if (!_infoWeatherForecastDailyEntity.equals(_existingWeatherForecastDailyEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WeatherForecastDailyEntity(com.draronor.core.data.room.entity.WeatherForecastDailyEntity).\n"
                  + " Expected:\n" + _infoWeatherForecastDailyEntity + "\n"
                  + " Found:\n" + _existingWeatherForecastDailyEntity);
        }
        // Fourteen hourly columns, every one notNull. The order of puts does not affect equality;
        // only names and column attributes count.
        final HashMap<String, TableInfo.Column> _columnsWeatherForecastHourlyEntity = new HashMap<String, TableInfo.Column>(14);
        _columnsWeatherForecastHourlyEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("locationKey", new TableInfo.Column("locationKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("temperature", new TableInfo.Column("temperature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("precipitationIn", new TableInfo.Column("precipitationIn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("percentageOfPrecipitation", new TableInfo.Column("percentageOfPrecipitation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("feelsLikeTemperatureF", new TableInfo.Column("feelsLikeTemperatureF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("windSpeedMph", new TableInfo.Column("windSpeedMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("windDirection", new TableInfo.Column("windDirection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("windDirectionDeg", new TableInfo.Column("windDirectionDeg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("windGustMph", new TableInfo.Column("windGustMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherForecastHourlyEntity.put("cloudCover", new TableInfo.Column("cloudCover", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherForecastHourlyEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherForecastHourlyEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherForecastHourlyEntity = new TableInfo("WeatherForecastHourlyEntity", _columnsWeatherForecastHourlyEntity, _foreignKeysWeatherForecastHourlyEntity, _indicesWeatherForecastHourlyEntity);
        final TableInfo _existingWeatherForecastHourlyEntity = TableInfo.read(db, "WeatherForecastHourlyEntity");
        if (!_infoWeatherForecastHourlyEntity.equals(_existingWeatherForecastHourlyEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WeatherForecastHourlyEntity(com.draronor.core.data.room.entity.WeatherForecastHourlyEntity).\n"
                  + " Expected:\n" + _infoWeatherForecastHourlyEntity + "\n"
                  + " Found:\n" + _existingWeatherForecastHourlyEntity);
        }
        // Thirty-eight historical columns. The first 21 match WeatherCurrentEntity's expectations
        // one for one, and the 17 sun-moon columns match the daily forecast block's.
        final HashMap<String, TableInfo.Column> _columnsWeatherHistoricalEntity = new HashMap<String, TableInfo.Column>(38);
        _columnsWeatherHistoricalEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("locationKey", new TableInfo.Column("locationKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("datetime", new TableInfo.Column("datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("temperatureF", new TableInfo.Column("temperatureF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("feelsLikeTemperatureF", new TableInfo.Column("feelsLikeTemperatureF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("windDirection", new TableInfo.Column("windDirection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("windDirectionDeg", new TableInfo.Column("windDirectionDeg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("windSpeedMph", new TableInfo.Column("windSpeedMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("windGustMph", new TableInfo.Column("windGustMph", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("visibilityMi", new TableInfo.Column("visibilityMi", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("cloudCover", new TableInfo.Column("cloudCover", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("humidity", new TableInfo.Column("humidity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("pressureIn", new TableInfo.Column("pressureIn", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("pressureMb", new TableInfo.Column("pressureMb", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("pressureTendency", new TableInfo.Column("pressureTendency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("precipitationIn", new TableInfo.Column("precipitationIn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("percentageOfPrecipitation", new TableInfo.Column("percentageOfPrecipitation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("uvi", new TableInfo.Column("uvi", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_moonAge", new TableInfo.Column("sunmoon_moonAge", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_moonIllumination", new TableInfo.Column("sunmoon_moonIllumination", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_moonOverhead", new TableInfo.Column("sunmoon_moonOverhead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_moonPhase", new TableInfo.Column("sunmoon_moonPhase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_moonUnderfoot", new TableInfo.Column("sunmoon_moonUnderfoot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_moonrise", new TableInfo.Column("sunmoon_moonrise", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_moonset", new TableInfo.Column("sunmoon_moonset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_sunrise", new TableInfo.Column("sunmoon_sunrise", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_sunset", new TableInfo.Column("sunmoon_sunset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_amMajorL", new TableInfo.Column("sunmoon_peak_activity_amMajorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_amMajorU", new TableInfo.Column("sunmoon_peak_activity_amMajorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_amMinorL", new TableInfo.Column("sunmoon_peak_activity_amMinorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_amMinorU", new TableInfo.Column("sunmoon_peak_activity_amMinorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_pmMajorL", new TableInfo.Column("sunmoon_peak_activity_pmMajorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_pmMajorU", new TableInfo.Column("sunmoon_peak_activity_pmMajorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_pmMinorL", new TableInfo.Column("sunmoon_peak_activity_pmMinorL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherHistoricalEntity.put("sunmoon_peak_activity_pmMinorU", new TableInfo.Column("sunmoon_peak_activity_pmMinorU", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherHistoricalEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherHistoricalEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherHistoricalEntity = new TableInfo("WeatherHistoricalEntity", _columnsWeatherHistoricalEntity, _foreignKeysWeatherHistoricalEntity, _indicesWeatherHistoricalEntity);
        final TableInfo _existingWeatherHistoricalEntity = TableInfo.read(db, "WeatherHistoricalEntity");
        if (!_infoWeatherHistoricalEntity.equals(_existingWeatherHistoricalEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WeatherHistoricalEntity(com.draronor.core.data.room.entity.WeatherHistoricalEntity).\n"
                  + " Expected:\n" + _infoWeatherHistoricalEntity + "\n"
                  + " Found:\n" + _existingWeatherHistoricalEntity);
        }
        // Thirty-nine shared map object columns. uuid is the only notNull one and holds key
        // position 1, and its TEXT type means the key is not a rowid alias.
        final HashMap<String, TableInfo.Column> _columnsSharedMapObjects = new HashMap<String, TableInfo.Column>(39);
        _columnsSharedMapObjects.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("migrated", new TableInfo.Column("migrated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("fillColor", new TableInfo.Column("fillColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("youtubeVideo", new TableInfo.Column("youtubeVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("parentGuid", new TableInfo.Column("parentGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("profileId", new TableInfo.Column("profileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("huntareaId", new TableInfo.Column("huntareaId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("dupe", new TableInfo.Column("dupe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("authorFullname", new TableInfo.Column("authorFullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("geoposition", new TableInfo.Column("geoposition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("fillOpacity", new TableInfo.Column("fillOpacity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("dupeSibling", new TableInfo.Column("dupeSibling", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("androidId", new TableInfo.Column("androidId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("scoutlookId", new TableInfo.Column("scoutlookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // shared and deleted are expected INTEGER, and every other non-key column TEXT, including
        // id, profileId and huntareaId.
        _columnsSharedMapObjects.put("shared", new TableInfo.Column("shared", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("observedDate", new TableInfo.Column("observedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("opacity", new TableInfo.Column("opacity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("updated", new TableInfo.Column("updated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("layerId", new TableInfo.Column("layerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("photos", new TableInfo.Column("photos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("mapFeatureTypeId", new TableInfo.Column("mapFeatureTypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("wkt", new TableInfo.Column("wkt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("importedFromKml", new TableInfo.Column("importedFromKml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("scoutlookType", new TableInfo.Column("scoutlookType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("created", new TableInfo.Column("created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("geometry", new TableInfo.Column("geometry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("photoArray", new TableInfo.Column("photoArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedMapObjects.put("shareLayerId", new TableInfo.Column("shareLayerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedMapObjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSharedMapObjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSharedMapObjects = new TableInfo("SharedMapObjects", _columnsSharedMapObjects, _foreignKeysSharedMapObjects, _indicesSharedMapObjects);
        final TableInfo _existingSharedMapObjects = TableInfo.read(db, "SharedMapObjects");
        if (!_infoSharedMapObjects.equals(_existingSharedMapObjects)) {
          return new RoomOpenHelper.ValidationResult(false, "SharedMapObjects(com.draronor.core.data.room.entity.SharedMapObjectEntity).\n"
                  + " Expected:\n" + _infoSharedMapObjects + "\n"
                  + " Found:\n" + _existingSharedMapObjects);
        }
        // Device columns from the models.db package, validated the same way as the rest. profileId
        // and isExternalOwner are the only columns expected nullable.
        final HashMap<String, TableInfo.Column> _columnsCommandDeviceEntity = new HashMap<String, TableInfo.Column>(14);
        _columnsCommandDeviceEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("huntareaId", new TableInfo.Column("huntareaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("deviceType", new TableInfo.Column("deviceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("profileId", new TableInfo.Column("profileId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("batteryLevel", new TableInfo.Column("batteryLevel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("signalStrength", new TableInfo.Column("signalStrength", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("lastSync", new TableInfo.Column("lastSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("imageCount", new TableInfo.Column("imageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceEntity.put("isExternalOwner", new TableInfo.Column("isExternalOwner", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommandDeviceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommandDeviceEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommandDeviceEntity = new TableInfo("CommandDeviceEntity", _columnsCommandDeviceEntity, _foreignKeysCommandDeviceEntity, _indicesCommandDeviceEntity);
        final TableInfo _existingCommandDeviceEntity = TableInfo.read(db, "CommandDeviceEntity");
        if (!_infoCommandDeviceEntity.equals(_existingCommandDeviceEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CommandDeviceEntity(com.draronor.core.mvvm.commandintegration.models.db.CommandDeviceEntity).\n"
                  + " Expected:\n" + _infoCommandDeviceEntity + "\n"
                  + " Found:\n" + _existingCommandDeviceEntity);
        }
        // All seven image columns are notNull, and no foreign key is expected, matching the CREATE
        // statement that links images to devices only through the deviceId text.
        final HashMap<String, TableInfo.Column> _columnsCommandDeviceImagesEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsCommandDeviceImagesEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceImagesEntity.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceImagesEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceImagesEntity.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceImagesEntity.put("colorizedImageUrl", new TableInfo.Column("colorizedImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceImagesEntity.put("imageTags", new TableInfo.Column("imageTags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommandDeviceImagesEntity.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommandDeviceImagesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommandDeviceImagesEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommandDeviceImagesEntity = new TableInfo("CommandDeviceImagesEntity", _columnsCommandDeviceImagesEntity, _foreignKeysCommandDeviceImagesEntity, _indicesCommandDeviceImagesEntity);
        final TableInfo _existingCommandDeviceImagesEntity = TableInfo.read(db, "CommandDeviceImagesEntity");
        if (!_infoCommandDeviceImagesEntity.equals(_existingCommandDeviceImagesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CommandDeviceImagesEntity(com.draronor.core.mvvm.commandintegration.models.db.CommandDeviceImagesEntity).\n"
                  + " Expected:\n" + _infoCommandDeviceImagesEntity + "\n"
                  + " Found:\n" + _existingCommandDeviceImagesEntity);
        }
        // Reached only when all 23 comparisons passed, after which Room goes on with the open and
        // records the identity hash.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "800e4c3fa47c80fba8309e47e82f5421", "0108db404f87b446e7072d34399bb288");
    // The helper configuration carries the app context, the file name from the builder and the
    // delegate callback above. A null name yields an in-memory database that disappears when
    // closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the Room builder configuration. Creating the helper does not open the
    // file; that happens on the first getWritableDatabase or getReadableDatabase call, which then
    // triggers the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room calls this once while initializing. The tracker records writes per table name and
  // notifies observers registered for those names.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty map: no table here has an FTS shadow table whose changes must be reported under
    // another name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty map: no database views are declared, so no view name expands to base tables.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are SQL table names, so observers must use OfflineMaps, SharedMapObjects and
    // RecentMapSearchesEntity rather than the entity class names. Asking to observe a name that is
    // not in this list makes the tracker throw IllegalArgumentException.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TrailCamPlacementEntity","TrailCamPhotoEntity","StandReservationEntity","StandEntity","HuntareaMembershipEntity","ProfileEntity","HuntareaMembershipRequestEntity","HuntareaMembershipPendingRequestEntity","HuntareaEntity","EventEntity","FeaturedContentEntity","WeatherOverlayEntity","RecentMapSearchesEntity","StatesAndCountiesEntity","MapItemEntity","OfflineMaps","WeatherCurrentEntity","WeatherForecastDailyEntity","WeatherForecastHourlyEntity","WeatherHistoricalEntity","SharedMapObjects","CommandDeviceEntity","CommandDeviceImagesEntity");
  }

  // Deletes every row of all 23 tables but keeps the schema and the identity row. It blocks on
  // disk work, so it belongs on a background thread.
  @Override
  public void clearAllTables() {
    // Throws IllegalStateException on the main thread unless the builder allowed main-thread
    // queries, since the deletes and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    // Opens the file if it is not open yet, which can run create or migration callbacks first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Begins the transaction through the superclass so the invalidation tracker syncs its
      // triggers and records the deletes. Observers of any cleared table are then notified.
      super.beginTransaction();
      // Defers foreign key checks to commit time for this transaction only, because SQLite
      // switches defer_foreign_keys off again at each commit or rollback. Deleting ProfileEntity
      // before the tables that reference it then cannot fail midway, and by commit all child rows
      // are gone too.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The deletes run in create order, and none is visible to other connections until the
      // transaction commits. If any of them throws, setTransactionSuccessful is skipped and all
      // are rolled back.
      _db.execSQL("DELETE FROM `TrailCamPlacementEntity`");
      _db.execSQL("DELETE FROM `TrailCamPhotoEntity`");
      _db.execSQL("DELETE FROM `StandReservationEntity`");
      _db.execSQL("DELETE FROM `StandEntity`");
      _db.execSQL("DELETE FROM `HuntareaMembershipEntity`");
      _db.execSQL("DELETE FROM `ProfileEntity`");
      _db.execSQL("DELETE FROM `HuntareaMembershipRequestEntity`");
      _db.execSQL("DELETE FROM `HuntareaMembershipPendingRequestEntity`");
      _db.execSQL("DELETE FROM `HuntareaEntity`");
      _db.execSQL("DELETE FROM `EventEntity`");
      _db.execSQL("DELETE FROM `FeaturedContentEntity`");
      _db.execSQL("DELETE FROM `WeatherOverlayEntity`");
      _db.execSQL("DELETE FROM `RecentMapSearchesEntity`");
      _db.execSQL("DELETE FROM `StatesAndCountiesEntity`");
      _db.execSQL("DELETE FROM `MapItemEntity`");
      _db.execSQL("DELETE FROM `OfflineMaps`");
      _db.execSQL("DELETE FROM `WeatherCurrentEntity`");
      _db.execSQL("DELETE FROM `WeatherForecastDailyEntity`");
      _db.execSQL("DELETE FROM `WeatherForecastHourlyEntity`");
      _db.execSQL("DELETE FROM `WeatherHistoricalEntity`");
      _db.execSQL("DELETE FROM `SharedMapObjects`");
      _db.execSQL("DELETE FROM `CommandDeviceEntity`");
      _db.execSQL("DELETE FROM `CommandDeviceImagesEntity`");
      // Reached only when all 23 deletes succeeded, so the commit in endTransaction keeps them.
      super.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction always ends, committing only if it was marked
      // successful above.
      super.endTransaction();
      // After the commit, a FULL checkpoint copies the write-ahead log into the main file. The
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
      // transaction, endTransaction above only closed the nested one, so compaction is skipped
      // rather than failing.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so the pages freed by the deletes are returned to the file
        // system.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs. The superclass
  // checks this map against the converter instances given to the builder, so a DAO that needs a
  // provided converter fails at build time when that instance is missing.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry per DAO, 23 in all, for the same DAO types the getters below create.
    _typeConvertersMap.put(TrailCamPlacementDao.class, TrailCamPlacementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrailCamPhotoDao.class, TrailCamPhotoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StandReservationDao.class, StandReservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StandDao.class, StandDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HuntareaMembershipDao.class, HuntareaMembershipDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProfileDao.class, ProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HuntareaMembershipRequestDao.class, HuntareaMembershipRequestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HuntareaMembershipPendingRequestDao.class, HuntareaMembershipPendingRequestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HuntareaDao.class, HuntareaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeaturedContentDao.class, FeaturedContentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeatherOverlayDao.class, WeatherOverlayDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentMapSearchDao.class, RecentMapSearchDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StatesAndCountiesDao.class, StatesAndCountiesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MapItemsDao.class, MapItemsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineMapsDao.class, OfflineMapsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeatherCurrentDao.class, WeatherCurrentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeatherForecastDailyDao.class, WeatherForecastDailyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeatherForecastHourlyDao.class, WeatherForecastHourlyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeatherHistoricalDao.class, WeatherHistoricalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SharedMapObjectDao.class, SharedMapObjectDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommandDevicesDao.class, CommandDevicesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommandDevicesImagesDao.class, CommandDevicesImagesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // An empty set, because none of the auto migrations listed below needs a spec instance, so the
  // builder has to supply none.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The autoMigrationSpecs map is never read, which fits the empty spec set above.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Seven migration objects, one per class, each fixing its own version pair inside its class.
    // Room indexes migrations by start and end version, so the order of this list does not decide
    // the run order. Together with migrations added on the builder, there must be an unbroken
    // chain from the file's version to 22. Otherwise opening throws, unless destructive fallback
    // is allowed.
    return Arrays.asList(new DraronorRoomDatabase_AutoMigration_13_14_Impl(),
        new DraronorRoomDatabase_AutoMigration_14_15_Impl(),
        new DraronorRoomDatabase_AutoMigration_15_16_Impl(),
        new DraronorRoomDatabase_AutoMigration_16_17_Impl(),
        new DraronorRoomDatabase_AutoMigration_17_18_Impl(),
        new DraronorRoomDatabase_AutoMigration_19_20_Impl(),
        new DraronorRoomDatabase_AutoMigration_20_21_Impl());
  }

  // Double-checked lazy creation: every call after the first returns the cached DAO from the
  // unlocked read. Only when the field is null does the thread take the database's monitor.
  @Override
  public TrailCamPlacementDao trailCamPlacementDao() {
    if (_trailCamPlacementDao != null) {
      return _trailCamPlacementDao;
    } else {
      // Locks on this database object, the same monitor every getter here uses, so two threads
      // building different DAOs for the first time briefly wait on each other.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first read and acquiring the monitor. Without this check, two instances could be created
        // and callers could end up holding different ones.
        if(_trailCamPlacementDao == null) {
          // The DAO is built against this database instance. If its constructor throws, the field
          // stays null and the next call tries again.
          _trailCamPlacementDao = new TrailCamPlacementDao_Impl(this);
        }
        // Returned while still holding the lock, so the caller gets exactly the instance that this
        // thread or another one stored.
        return _trailCamPlacementDao;
      }
    }
  }

  // Same pattern for the photo DAO: after the first call, each call costs one volatile read and no
  // locking.
  @Override
  public TrailCamPhotoDao trailCamPhotoDao() {
    if (_trailCamPhotoDao != null) {
      return _trailCamPhotoDao;
    } else {
      synchronized(this) {
        if(_trailCamPhotoDao == null) {
          _trailCamPhotoDao = new TrailCamPhotoDao_Impl(this);
        }
        return _trailCamPhotoDao;
      }
    }
  }

  // The reservation DAO is created on first request and never reset by this class. It outlives
  // clearAllTables, which empties rows but keeps every DAO.
  @Override
  public StandReservationDao standReservationDao() {
    if (_standReservationDao != null) {
      return _standReservationDao;
    } else {
      synchronized(this) {
        if(_standReservationDao == null) {
          _standReservationDao = new StandReservationDao_Impl(this);
        }
        return _standReservationDao;
      }
    }
  }

  // When two threads call this at once on a fresh database, both may see null. The check inside
  // the lock lets only the first of them construct StandDao_Impl.
  @Override
  public StandDao standDao() {
    if (_standDao != null) {
      return _standDao;
    } else {
      synchronized(this) {
        if(_standDao == null) {
          _standDao = new StandDao_Impl(this);
        }
        return _standDao;
      }
    }
  }

  // The membership DAO is cached like the others. Its implementation class also supplies the
  // converter list registered for HuntareaMembershipDao in getRequiredTypeConverters.
  @Override
  public HuntareaMembershipDao huntareaMembershipDao() {
    if (_huntareaMembershipDao != null) {
      return _huntareaMembershipDao;
    } else {
      synchronized(this) {
        if(_huntareaMembershipDao == null) {
          _huntareaMembershipDao = new HuntareaMembershipDao_Impl(this);
        }
        return _huntareaMembershipDao;
      }
    }
  }

  // Built once per database object. The volatile write publishes a fully constructed
  // ProfileDao_Impl to threads that skip the lock.
  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  // Created lazily, so merely holding the database object constructs no DAO until a getter runs.
  @Override
  public HuntareaMembershipRequestDao huntareaMembershipRequestDao() {
    if (_huntareaMembershipRequestDao != null) {
      return _huntareaMembershipRequestDao;
    } else {
      synchronized(this) {
        if(_huntareaMembershipRequestDao == null) {
          _huntareaMembershipRequestDao = new HuntareaMembershipRequestDao_Impl(this);
        }
        return _huntareaMembershipRequestDao;
      }
    }
  }

  // Created the first time any thread asks for it, then shared by all threads.
  @Override
  public HuntareaMembershipPendingRequestDao huntareaMembershipPendingRequestDao() {
    if (_huntareaMembershipPendingRequestDao != null) {
      return _huntareaMembershipPendingRequestDao;
    } else {
      synchronized(this) {
        if(_huntareaMembershipPendingRequestDao == null) {
          _huntareaMembershipPendingRequestDao = new HuntareaMembershipPendingRequestDao_Impl(this);
        }
        return _huntareaMembershipPendingRequestDao;
      }
    }
  }

  // Construction happens under the database monitor, so a slow constructor here also briefly holds
  // up first calls to the other getters.
  @Override
  public HuntareaDao huntareaDao() {
    if (_huntareaDao != null) {
      return _huntareaDao;
    } else {
      synchronized(this) {
        if(_huntareaDao == null) {
          _huntareaDao = new HuntareaDao_Impl(this);
        }
        return _huntareaDao;
      }
    }
  }

  // On the fast path the cached event DAO is returned without touching the monitor.
  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  // The null checks and the assignment use only this getter's own field, so each getter guards
  // exactly one field.
  @Override
  public FeaturedContentDao featuredContentDao() {
    if (_featuredContentDao != null) {
      return _featuredContentDao;
    } else {
      synchronized(this) {
        if(_featuredContentDao == null) {
          _featuredContentDao = new FeaturedContentDao_Impl(this);
        }
        return _featuredContentDao;
      }
    }
  }

  // The weather overlay DAO is created at most once, then returned from its field.
  @Override
  public WeatherOverlayDao weatherOverlayDao() {
    if (_weatherOverlayDao != null) {
      return _weatherOverlayDao;
    } else {
      synchronized(this) {
        if(_weatherOverlayDao == null) {
          _weatherOverlayDao = new WeatherOverlayDao_Impl(this);
        }
        return _weatherOverlayDao;
      }
    }
  }

  // The public getter is named recentMapSearchesDao, while its field and type use RecentMapSearch,
  // so callers must use this spelling. Caching works as elsewhere.
  @Override
  public RecentMapSearchDao recentMapSearchesDao() {
    if (_recentMapSearchDao != null) {
      return _recentMapSearchDao;
    } else {
      synchronized(this) {
        if(_recentMapSearchDao == null) {
          _recentMapSearchDao = new RecentMapSearchDao_Impl(this);
        }
        return _recentMapSearchDao;
      }
    }
  }

  // The states and counties DAO is built on its first request and cached afterwards.
  @Override
  public StatesAndCountiesDao statesAndCountiesDao() {
    if (_statesAndCountiesDao != null) {
      return _statesAndCountiesDao;
    } else {
      synchronized(this) {
        if(_statesAndCountiesDao == null) {
          _statesAndCountiesDao = new StatesAndCountiesDao_Impl(this);
        }
        return _statesAndCountiesDao;
      }
    }
  }

  // The interface is MapItemsDao and the implementation MapItemsDao_Impl, and both also appear in
  // the converter map above.
  @Override
  public MapItemsDao mapItemsDao() {
    if (_mapItemsDao != null) {
      return _mapItemsDao;
    } else {
      synchronized(this) {
        if(_mapItemsDao == null) {
          _mapItemsDao = new MapItemsDao_Impl(this);
        }
        return _mapItemsDao;
      }
    }
  }

  // Built on demand. Its table is named OfflineMaps, without an Entity suffix, which matters to
  // code that uses table names but not to this getter.
  @Override
  public OfflineMapsDao offlineMapsDao() {
    if (_offlineMapsDao != null) {
      return _offlineMapsDao;
    } else {
      synchronized(this) {
        if(_offlineMapsDao == null) {
          _offlineMapsDao = new OfflineMapsDao_Impl(this);
        }
        return _offlineMapsDao;
      }
    }
  }

  // Current weather DAO. The forecast and history getters that follow repeat this exact shape for
  // their own fields.
  @Override
  public WeatherCurrentDao weatherCurrentDao() {
    if (_weatherCurrentDao != null) {
      return _weatherCurrentDao;
    } else {
      synchronized(this) {
        if(_weatherCurrentDao == null) {
          _weatherCurrentDao = new WeatherCurrentDao_Impl(this);
        }
        return _weatherCurrentDao;
      }
    }
  }

  // The daily forecast DAO is cached in its own volatile field after first creation.
  @Override
  public WeatherForecastDailyDao weatherForecastDailyDao() {
    if (_weatherForecastDailyDao != null) {
      return _weatherForecastDailyDao;
    } else {
      synchronized(this) {
        if(_weatherForecastDailyDao == null) {
          _weatherForecastDailyDao = new WeatherForecastDailyDao_Impl(this);
        }
        return _weatherForecastDailyDao;
      }
    }
  }

  // The hourly forecast DAO is created under the shared monitor only while its field is null.
  @Override
  public WeatherForecastHourlyDao weatherForecastHourlyDao() {
    if (_weatherForecastHourlyDao != null) {
      return _weatherForecastHourlyDao;
    } else {
      synchronized(this) {
        if(_weatherForecastHourlyDao == null) {
          _weatherForecastHourlyDao = new WeatherForecastHourlyDao_Impl(this);
        }
        return _weatherForecastHourlyDao;
      }
    }
  }

  // The historical weather DAO follows the same once-only creation as the current-weather getter.
  @Override
  public WeatherHistoricalDao weatherHistoricalDao() {
    if (_weatherHistoricalDao != null) {
      return _weatherHistoricalDao;
    } else {
      synchronized(this) {
        if(_weatherHistoricalDao == null) {
          _weatherHistoricalDao = new WeatherHistoricalDao_Impl(this);
        }
        return _weatherHistoricalDao;
      }
    }
  }

  // The shared map object DAO is built once and returned from its volatile field on later calls.
  @Override
  public SharedMapObjectDao sharedMapObjectDao() {
    if (_sharedMapObjectDao != null) {
      return _sharedMapObjectDao;
    } else {
      synchronized(this) {
        if(_sharedMapObjectDao == null) {
          _sharedMapObjectDao = new SharedMapObjectDao_Impl(this);
        }
        return _sharedMapObjectDao;
      }
    }
  }

  // The device DAO's interface comes from the models.db package, but its creation and caching
  // match the dao-package getters.
  @Override
  public CommandDevicesDao commandDevicesDao() {
    if (_commandDevicesDao != null) {
      return _commandDevicesDao;
    } else {
      synchronized(this) {
        if(_commandDevicesDao == null) {
          _commandDevicesDao = new CommandDevicesDao_Impl(this);
        }
        return _commandDevicesDao;
      }
    }
  }

  // The last of the 23 cached accessors, created at most once per database object like the rest.
  @Override
  public CommandDevicesImagesDao commandDevicesImagesDao() {
    if (_commandDevicesImagesDao != null) {
      return _commandDevicesImagesDao;
    } else {
      synchronized(this) {
        if(_commandDevicesImagesDao == null) {
          _commandDevicesImagesDao = new CommandDevicesImagesDao_Impl(this);
        }
        return _commandDevicesImagesDao;
      }
    }
  }
}
