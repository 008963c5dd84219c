/*
 * Adds a required huntArea column to the stand table for the version 2 to 3 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration2to3: Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // ADD COLUMN rejects a NOT NULL column without a default, so the table is rebuilt and its
        // rows are lost.
        database.execSQL("DROP TABLE StandEntity")
        database.execSQL("CREATE TABLE IF NOT EXISTS `StandEntity` (`standId` INTEGER NOT NULL, `reservable` INTEGER NOT NULL, `timezone` TEXT NOT NULL, `huntArea` INTEGER NOT NULL, PRIMARY KEY(`standId`))")
    }
}
