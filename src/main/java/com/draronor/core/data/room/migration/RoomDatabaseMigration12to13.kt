/*
 * Adds the map item table for the version 12 to 13 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration12to13: Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The active, pro and zRange columns are NOT NULL but carry DEFAULT (0), so inserts that
        // omit them still succeed, while tileLayers has no default and must always be supplied.
        database.execSQL("CREATE TABLE IF NOT EXISTS `MapItemEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `active` INTEGER NOT NULL DEFAULT (0), `title` TEXT, `description` TEXT, `tags_ka` TEXT, `tags_ga` TEXT, `img` TEXT, `label` TEXT, `pro` INTEGER NOT NULL DEFAULT (0), `promoTag` TEXT, `queryUrl` TEXT, `sdkMapType` TEXT, `zRange_min` INTEGER NOT NULL DEFAULT (0), `zRange_max` INTEGER NOT NULL DEFAULT (0), `tileLayers` TEXT NOT NULL, `params` TEXT)")
    }
}
