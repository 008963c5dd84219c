/*
 * Adds nullable profileId and isExternalOwner columns to CommandDeviceEntity for version 21;
 * existing device rows read NULL in both until written.
 */
package com.draronor.core.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DraronorRoomDatabase_AutoMigration_20_21_Impl extends Migration {
  public DraronorRoomDatabase_AutoMigration_20_21_Impl() {
    super(20, 21);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `CommandDeviceEntity` ADD COLUMN `profileId` INTEGER DEFAULT NULL");
    database.execSQL("ALTER TABLE `CommandDeviceEntity` ADD COLUMN `isExternalOwner` INTEGER DEFAULT NULL");
  }
}
