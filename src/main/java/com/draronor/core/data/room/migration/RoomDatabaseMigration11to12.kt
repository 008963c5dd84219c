/*
 * Moves the schema from version 11 to 12 by creating two independent tables, one for recent map
 * searches and one for states with their counties; no data is copied.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration11to12: Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Only id is NOT NULL; AUTOINCREMENT keeps SQLite from reusing the ids of deleted
        // searches.
        database.execSQL("CREATE TABLE IF NOT EXISTS `RecentMapSearchesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firstName` TEXT, `lastName` TEXT, `companyName` TEXT, `state` TEXT, `stateAbbr` TEXT, `county` TEXT, `lat` REAL, `lng` REAL, `minArea` INTEGER, `maxArea` INTEGER)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `StatesAndCountiesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stateName` TEXT NOT NULL, `stateAbbr` TEXT NOT NULL, `counties` TEXT NOT NULL)")
    }
}
