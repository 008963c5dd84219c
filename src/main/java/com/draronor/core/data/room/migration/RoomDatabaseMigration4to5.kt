/*
 * Adds a nullable timeZone column to the stand reservation table for the version 4 to 5 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration4to5: Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The table is dropped and recreated rather than altered, so stored reservations are lost.
        database.execSQL("DROP TABLE StandReservationEntity")
        database.execSQL("CREATE TABLE IF NOT EXISTS `StandReservationEntity` (`reservationId` INTEGER NOT NULL, `reservableStandId` INTEGER, `reserverId` INTEGER, `start` TEXT, `end` TEXT, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `timeZone` TEXT, PRIMARY KEY(`reservationId`))")
    }
}
