/*
 * Adds nullable geoposition and blob columns to the event table for the version 8 to 9 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration8to9: Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows read NULL in the new columns.
        database.execSQL("ALTER TABLE `EventEntity` ADD COLUMN `geoposition` TEXT")
        database.execSQL("ALTER TABLE `EventEntity` ADD COLUMN `blob` TEXT")
    }
}
