/*
 * Creates the featured content table for the version 9 to 10 upgrade.
 */
package com.draronor.core.data.room.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class RoomDatabaseMigration9to10: Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // featuredContentId is supplied by the caller as the NOT NULL primary key, and every other
        // column may be null.
        database.execSQL("CREATE TABLE IF NOT EXISTS `FeaturedContentEntity` (`featuredContentId` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `image` TEXT, `resource` TEXT, `action` TEXT, PRIMARY KEY(`featuredContentId`))")
    }
}
