/*
 * Adds three tables for version 20: shared map objects, command devices and command device images.
 */
package com.draronor.core.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DraronorRoomDatabase_AutoMigration_19_20_Impl extends Migration {
  public DraronorRoomDatabase_AutoMigration_19_20_Impl() {
    super(19, 20);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase database) {
    // Only uuid is required; every other column, including the INTEGER shared and deleted flags,
    // accepts NULL, so a row may carry nothing but its key.
    database.execSQL("CREATE TABLE IF NOT EXISTS `SharedMapObjects` (`uuid` TEXT NOT NULL, `comment` TEXT, `migrated` TEXT, `fillColor` TEXT, `youtubeVideo` TEXT, `parentGuid` TEXT, `color` TEXT, `photo` TEXT, `profileId` TEXT, `huntareaId` TEXT, `dupe` TEXT, `id` TEXT, `authorFullname` TEXT, `guid` TEXT, `geoposition` TEXT, `fillOpacity` TEXT, `dupeSibling` TEXT, `area` TEXT, `androidId` TEXT, `scoutlookId` TEXT, `shared` INTEGER, `type` TEXT, `thumbnail` TEXT, `observedDate` TEXT, `opacity` TEXT, `updated` TEXT, `deleted` INTEGER, `layerId` TEXT, `photos` TEXT, `mapFeatureTypeId` TEXT, `wkt` TEXT, `importedFromKml` TEXT, `scoutlookType` TEXT, `created` TEXT, `geometry` TEXT, `title` TEXT, `photoArray` TEXT, `localId` TEXT, `shareLayerId` TEXT, PRIMARY KEY(`uuid`))");
    // Every device column is NOT NULL, with lat and lon stored as REAL.
    database.execSQL("CREATE TABLE IF NOT EXISTS `CommandDeviceEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `huntareaId` INTEGER NOT NULL, `deviceType` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `name` TEXT NOT NULL, `model` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `batteryLevel` TEXT NOT NULL, `signalStrength` TEXT NOT NULL, `lastSync` INTEGER NOT NULL, `imageCount` INTEGER NOT NULL)");
    // Images link to a device through the TEXT deviceId, not the INTEGER id, and no foreign key is
    // declared, so deleting a device leaves its images in place.
    database.execSQL("CREATE TABLE IF NOT EXISTS `CommandDeviceImagesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `colorizedImageUrl` TEXT NOT NULL, `imageTags` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
  }
}
