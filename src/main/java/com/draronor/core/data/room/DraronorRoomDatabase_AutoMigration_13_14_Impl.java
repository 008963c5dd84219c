/*
 * Moves the schema from version 13 to 14: new flag and identifier columns on
 * FeaturedContentEntity, two product columns on MapItemEntity, then a rebuild of MapItemEntity
 * into a fresh table that takes over its name. The column additions run before the rebuild, and
 * the spec's post-migrate hook runs last, after every statement has succeeded.
 */
package com.draronor.core.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DraronorRoomDatabase_AutoMigration_13_14_Impl extends Migration {
  /**
   * Spec instance whose onPostMigrate is called at the end of migrate, so its hook sees the final
   * table shapes.
   */
  private final AutoMigrationSpec callback = new DraronorRoomDatabase.DraronorRoomAutoMigration14();

  public DraronorRoomDatabase_AutoMigration_13_14_Impl() {
    super(13, 14);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `FeaturedContentEntity` ADD COLUMN `showInFeaturedList` INTEGER NOT NULL DEFAULT true");
    database.execSQL("ALTER TABLE `FeaturedContentEntity` ADD COLUMN `strIdentifier` TEXT NOT NULL DEFAULT ''");
    database.execSQL("ALTER TABLE `MapItemEntity` ADD COLUMN `requiresProductId` TEXT NOT NULL DEFAULT 'FREE, AD_FREE'");
    database.execSQL("ALTER TABLE `MapItemEntity` ADD COLUMN `isActiveFor` TEXT NOT NULL DEFAULT 'FREE, AD_FREE'");
    // The copy below names neither product column, so every rebuilt row gets the 'FREE, AD_FREE'
    // default; any column of the old table absent from this definition is dropped.
    database.execSQL("CREATE TABLE IF NOT EXISTS `_new_MapItemEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `img` TEXT, `label` TEXT, `promoTag` TEXT, `requiresProductId` TEXT NOT NULL DEFAULT 'FREE, AD_FREE', `isActiveFor` TEXT NOT NULL DEFAULT 'FREE, AD_FREE', `queryUrl` TEXT, `sdkMapType` TEXT, `tileLayers` TEXT NOT NULL, `params` TEXT, `tags_ka` TEXT, `tags_ga` TEXT, `zRange_min` INTEGER NOT NULL DEFAULT 0, `zRange_max` INTEGER NOT NULL DEFAULT 0)");
    database.execSQL("INSERT INTO `_new_MapItemEntity` (`id`,`title`,`description`,`img`,`label`,`promoTag`,`queryUrl`,`sdkMapType`,`tileLayers`,`params`,`tags_ka`,`tags_ga`,`zRange_min`,`zRange_max`) SELECT `id`,`title`,`description`,`img`,`label`,`promoTag`,`queryUrl`,`sdkMapType`,`tileLayers`,`params`,`tags_ka`,`tags_ga`,`zRange_min`,`zRange_max` FROM `MapItemEntity`");
    // The drop has to come before the rename, since the new table cannot take the name while the
    // old one still holds it.
    database.execSQL("DROP TABLE `MapItemEntity`");
    database.execSQL("ALTER TABLE `_new_MapItemEntity` RENAME TO `MapItemEntity`");
    callback.onPostMigrate(database);
  }
}
