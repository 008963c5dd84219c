/*
 * Adds the hunt area and membership request tables for the version 6 to 7 upgrade. It also makes
 * remoteId unique in the profile and hunt area tables, because the request table's foreign keys
 * reference those columns as parent keys.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration6to7: Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `name` TEXT NOT NULL, `geoposition` TEXT, `description` TEXT, `email` TEXT)")
        // Creating this index fails if ProfileEntity already holds duplicate remoteId values.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ProfileEntity_remoteId` ON `ProfileEntity` (`remoteId`)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_HuntareaEntity_remoteId` ON `HuntareaEntity` (`remoteId`)")
        // When foreign-key enforcement is on, deleting a profile or a hunt area also deletes its
        // requests.
        database.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaMembershipRequestEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL, `status` TEXT NOT NULL, `inviter` TEXT NOT NULL, FOREIGN KEY(`profileId`) REFERENCES `ProfileEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`huntareaId`) REFERENCES `HuntareaEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    }
}
