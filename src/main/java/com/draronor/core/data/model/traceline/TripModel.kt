/*
 * Models a trip with an id, start and stop times and a dismissed flag, created from a new key and
 * start time or read from a cursor row, and written back as ContentValues keyed by TripORM
 * columns.
 */
package com.draronor.core.data.model.traceline

import android.content.ContentValues
import android.database.Cursor
import com.draronor.core.data.Model
import com.draronor.core.data.orm.traceline.TripORM

class TripModel : Model {
	val id : Long
	var timeStart : Long = 0
	var timeStop : Long = 0
	var dismissed : Boolean = false

	/**
	 * timeStop stays 0 and dismissed stays false until they are assigned later.
	 */
	constructor(pk : Long, timeStarted : Long) {
		this.id = pk
		this.timeStart = timeStarted
	}

	constructor(cursor : Cursor) {
		this.id = getLong(cursor, TripORM.COL_ID)
		this.timeStart = getLong(cursor, TripORM.COL_TIME_START)
		this.timeStop = getLong(cursor, TripORM.COL_TIME_STOP)
		this.dismissed = getBoolean(cursor, TripORM.COL_DISMISSED)!!
	}

	override val contentValues: ContentValues get() {
		val cvs = ContentValues()

		cvs.put(TripORM.COL_ID, id)
		cvs.put(TripORM.COL_TIME_START, timeStart)
		cvs.put(TripORM.COL_TIME_STOP, timeStop)
		// Stored as the integer 1 or 0 rather than a boolean.
		cvs.put(TripORM.COL_DISMISSED, if(dismissed) 1 else 0)

		return cvs
	}
}
