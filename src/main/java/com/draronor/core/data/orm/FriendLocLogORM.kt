/*
 * Maps rows of the friend_location_log table to FriendLocLogModel objects: the table name goes to
 * the ORM base, and build wraps the cursor's current row in a model.
 */
package com.draronor.core.data.orm

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.FriendLocLogModel

class FriendLocLogORM(db: SQLiteDatabase) : ORM<FriendLocLogModel>(db, FriendLocLogORM.TABLE) {
    override fun build(cursor: Cursor): FriendLocLogModel {
        return FriendLocLogModel(cursor)
    }

    /**
     * Table and column names used in SQL.
     */
    companion object {
        val TABLE = "friend_location_log"
        val COL_PROFILE_ID = "profile_id"
        val COL_LATITUDE = "latitude"
        val COL_LONGITUDE = "longitude"
        val COL_UPDATED = "updated"
    }
}
