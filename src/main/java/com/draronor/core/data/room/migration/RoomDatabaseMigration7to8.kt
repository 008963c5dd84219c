/*
 * Creates the event table for the version 7 to 8 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration7to8: Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // date is stored as an INTEGER and uploaded is NOT NULL, so every insert must supply both.
        database.execSQL("CREATE TABLE IF NOT EXISTS `EventEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `version` TEXT NOT NULL, `type` TEXT NOT NULL, `event` TEXT NOT NULL, `email` TEXT, `uploaded` INTEGER NOT NULL)")
    }
}
