/*
 * Adds the HuntareaMembershipPendingRequestEntity table for version 17, tied to profile and
 * huntarea rows.
 */
package com.draronor.core.data.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class DraronorRoomDatabase_AutoMigration_16_17_Impl extends Migration {
  public DraronorRoomDatabase_AutoMigration_16_17_Impl() {
    super(16, 17);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase database) {
    // profileId is the primary key, so each profile holds at most one pending request; deleting
    // the referenced profile or huntarea deletes the request, when SQLite foreign-key enforcement
    // is on.
    database.execSQL("CREATE TABLE IF NOT EXISTS `HuntareaMembershipPendingRequestEntity` (`profileId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `huntareaId` INTEGER NOT NULL, `rankId` INTEGER NOT NULL, `status` TEXT NOT NULL, `inviter` TEXT NOT NULL, PRIMARY KEY(`profileId`), FOREIGN KEY(`profileId`) REFERENCES `ProfileEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`huntareaId`) REFERENCES `HuntareaEntity`(`remoteId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
  }
}
