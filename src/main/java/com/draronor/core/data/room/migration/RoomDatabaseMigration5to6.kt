/*
 * Creates the hunt area membership and profile tables for the version 5 to 6 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration5to6: Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Both tables key rows by an autoincremented localId and keep remoteId as a separate
        // required column, which is not unique at this version.
        database.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaMembershipEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `ProfileEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `photo` TEXT, `thumbnail` TEXT)")
    }
}
