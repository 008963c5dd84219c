/*
 * Rebuilds FeaturedContentEntity for version 15 by creating a new table, copying every row into
 * it, dropping the old table and renaming the new one, then calling the spec's post-migrate hook.
 */
package com.draronor.core.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DraronorRoomDatabase_AutoMigration_14_15_Impl extends Migration {
  private final AutoMigrationSpec callback = new DraronorRoomDatabase.DraronorRoomAutoMigration15();

  public DraronorRoomDatabase_AutoMigration_14_15_Impl() {
    super(14, 15);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase database) {
    // The copy lists all eight columns, so existing values are kept; any other column of the old
    // table is discarded.
    database.execSQL("CREATE TABLE IF NOT EXISTS `_new_FeaturedContentEntity` (`featuredContentId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `image` TEXT, `resource` TEXT, `action` TEXT, `showInFeaturedList` INTEGER NOT NULL DEFAULT true, `strIdentifier` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`featuredContentId`))");
    database.execSQL("INSERT INTO `_new_FeaturedContentEntity` (`featuredContentId`,`title`,`description`,`image`,`resource`,`action`,`showInFeaturedList`,`strIdentifier`) SELECT `featuredContentId`,`title`,`description`,`image`,`resource`,`action`,`showInFeaturedList`,`strIdentifier` FROM `FeaturedContentEntity`");
    // The drop must precede the rename, because the name stays taken until then.
    database.execSQL("DROP TABLE `FeaturedContentEntity`");
    database.execSQL("ALTER TABLE `_new_FeaturedContentEntity` RENAME TO `FeaturedContentEntity`");
    callback.onPostMigrate(database);
  }
}
