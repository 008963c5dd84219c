/*
 * Recreates both stand tables for the version 3 to 4 upgrade, so that every column except the
 * primary keys becomes nullable.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration3to4: Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite cannot drop a NOT NULL constraint in place, so both tables are rebuilt and their
        // rows are not carried over.
        database.execSQL("DROP TABLE StandReservationEntity")
        database.execSQL("DROP TABLE StandEntity")
        database.execSQL("CREATE TABLE IF NOT EXISTS `StandReservationEntity` (`reservationId` INTEGER NOT NULL, `reservableStandId` INTEGER, `reserverId` INTEGER, `start` TEXT, `end` TEXT, `firstName` TEXT, `lastName` TEXT, `email` TEXT, PRIMARY KEY(`reservationId`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS `StandEntity` (`standId` INTEGER NOT NULL, `reservable` INTEGER, `timezone` TEXT, `huntArea` INTEGER, PRIMARY KEY(`standId`))")
    }
}
