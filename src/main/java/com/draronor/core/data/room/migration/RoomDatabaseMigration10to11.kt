/*
 * Adds the weather overlay table for the version 10 to 11 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration10to11: Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // As an INTEGER primary key, weatherOverlayId aliases the rowid, so a row inserted with a
        // null id gets one assigned.
        database.execSQL("CREATE TABLE IF NOT EXISTS `WeatherOverlayEntity` (`weatherOverlayId` INTEGER, `label` TEXT, `subLabel` TEXT, `zIndex` INTEGER, `defaultOn` INTEGER, `type` TEXT, `selected` INTEGER,  PRIMARY KEY(`weatherOverlayId`))")
    }
}
