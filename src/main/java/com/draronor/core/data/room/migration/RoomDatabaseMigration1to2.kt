/*
 * Creates the stand reservation and stand tables for the version 1 to 2 upgrade, with every column
 * NOT NULL.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration1to2: Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The backticks let the keyword end serve as a column name, and the primary key is the
        // supplied reservationId rather than an autoincremented one.
        database.execSQL("CREATE TABLE IF NOT EXISTS `StandReservationEntity` (`reservationId` INTEGER NOT NULL, `reservableStandId` INTEGER NOT NULL, `reserverId` INTEGER NOT NULL, `start` TEXT NOT NULL, `end` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, PRIMARY KEY(`reservationId`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS `StandEntity` (`standId` INTEGER NOT NULL, `reservable` INTEGER NOT NULL, `timezone` TEXT NOT NULL, PRIMARY KEY(`standId`))")
    }
}
