/*
 * Rebuilds the two membership request tables so that their profileId and huntareaId foreign keys
 * cascade on delete, keeping all their rows. Each table goes through the same four ordered steps:
 * create a _new_ copy with the new keys, copy the rows across, drop the old table, then rename the
 * copy to the old name.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room runs this when it opens a version 21 database while the app declares version 22.
 */
class RoomDatabaseMigration21to22: Migration(21, 22) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite cannot change a foreign key in place, so both request tables are rebuilt with
        // ON DELETE CASCADE and their rows copied over. Deleting a profile or hunt area then
        // removes its requests instead of failing on the NOT NULL columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_HuntareaMembershipRequestEntity` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL, `status` TEXT NOT NULL, `inviter` TEXT NOT NULL, FOREIGN KEY(`profileId`) REFERENCES `ProfileEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`huntareaId`) REFERENCES `HuntareaEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Both column lists are written out, so the copy does not depend on the column order of
        // the old table.
        database.execSQL("INSERT INTO `_new_HuntareaMembershipRequestEntity` (`localId`,`remoteId`,`profileId`,`huntareaId`,`rankId`,`status`,`inviter`) SELECT `localId`,`remoteId`,`profileId`,`huntareaId`,`rankId`,`status`,`inviter` FROM `HuntareaMembershipRequestEntity`")
        // The old table has to go first, since its name is still taken until then.
        database.execSQL("DROP TABLE `HuntareaMembershipRequestEntity`")
        database.execSQL("ALTER TABLE `_new_HuntareaMembershipRequestEntity` RENAME TO `HuntareaMembershipRequestEntity`")
        // profileId is the primary key here, so each profile can hold at most one pending request
        // row.
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_HuntareaMembershipPendingRequestEntity` (`profileId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL, `status` TEXT NOT NULL, `inviter` TEXT NOT NULL, PRIMARY KEY(`profileId`), FOREIGN KEY(`profileId`) REFERENCES `ProfileEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`huntareaId`) REFERENCES `HuntareaEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        database.execSQL("INSERT INTO `_new_HuntareaMembershipPendingRequestEntity` (`profileId`,`id`,`huntareaId`,`rankId`,`status`,`inviter`) SELECT `profileId`,`id`,`huntareaId`,`rankId`,`status`,`inviter` FROM `HuntareaMembershipPendingRequestEntity`")
        database.execSQL("DROP TABLE `HuntareaMembershipPendingRequestEntity`")
        database.execSQL("ALTER TABLE `_new_HuntareaMembershipPendingRequestEntity` RENAME TO `HuntareaMembershipPendingRequestEntity`")
    }
}
