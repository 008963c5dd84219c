/*
 * Creates the empty OfflineMaps table for version 16; no rows are copied and no spec hook runs.
 */
package com.draronor.core.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DraronorRoomDatabase_AutoMigration_15_16_Impl extends Migration {
  public DraronorRoomDatabase_AutoMigration_15_16_Impl() {
    super(15, 16);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase database) {
    // IF NOT EXISTS leaves a table already named OfflineMaps untouched, keeping its old columns
    // rather than failing.
    database.execSQL("CREATE TABLE IF NOT EXISTS `OfflineMaps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `northEastPoint` TEXT NOT NULL, `southWestPoint` TEXT NOT NULL, `startZoom` INTEGER NOT NULL, `endZoom` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `modifiedAt` INTEGER NOT NULL, `hasAllTiles` INTEGER NOT NULL, `sizeInBytes` INTEGER NOT NULL)");
  }
}
