/*
 * Maps rows of the location log table to LocationLogModel objects for the shared ORM base class,
 * which is given the database and the table name; the companion holds the table and column names.
 */
package com.draronor.core.data.orm.traceline

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.traceline.LocationLogModel

class LocationLogORM(db: SQLiteDatabase) : ORM<LocationLogModel>(db, TABLE) {
    companion object {
        val TABLE = "hunt_tracker_location_log"

        val COL_LONG = "longitude"
        val COL_LAT = "latitude"
        val COL_TIME = "time"
        val COL_ACCURACY = "accuracy"
        val COL_SPEED = "speed"
        val COL_BEARING = "bearing"
        val COL_WINNER = "winner"
        val COL_PROVIDER = "provider"
        val COL_ALTITUDE = "altitude"
    }

    /**
     * Reading the row's columns is left entirely to the LocationLogModel constructor, so column
     * handling lives there.
     */
    override fun build(cursor: Cursor): LocationLogModel {
        return LocationLogModel(cursor)
    }

}
