/*
 * Maps trip rows to TripModel and starts new trips: startTrip inserts a row stamped with the
 * current time and builds a model from the new row id and that same time.
 */
package com.draronor.core.data.orm.traceline

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.traceline.TripModel

import java.util.Calendar

class TripORM(db: SQLiteDatabase) : ORM<TripModel>(db, TABLE) {
    companion object {
        val TABLE = "hunt_tracker_trip"

        val COL_ID = "id"
        val COL_TIME_START = "time_start"
        val COL_TIME_STOP = "time_stop"
        val COL_DISMISSED = "dismissed"
    }

    override fun build(cursor: Cursor): TripModel {
        return TripModel(cursor)
    }

    fun startTrip(): TripModel {
        // Start time in epoch milliseconds; only time_start goes into the insert.
        val timeStart = Calendar.getInstance().timeInMillis
        val values = ContentValues()
        values.put(COL_TIME_START, timeStart)

        // insert returns the new row id, or -1 if the insert fails, and that value is passed to
        // the model as it is.
        val id = db.insert(TABLE, null, values)

        return TripModel(id, timeStart)
    }
}
