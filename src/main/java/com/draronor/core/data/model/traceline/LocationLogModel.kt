/*
 * Models one logged location fix that is loaded from a cursor row and saved through contentValues,
 * both keyed by LocationLogORM column names. isBetter decides whether this fix should replace
 * another, accepting it mainly when its accuracy radius is smaller.
 */
package com.draronor.core.data.model.traceline

import android.content.ContentValues
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.Model
import com.draronor.core.data.orm.traceline.LocationLogORM

class LocationLogModel() : Model() {
	var accuracy : Double = 0.toDouble()
	var altitude : Double = 0.toDouble()
	var bearing : Double = 0.toDouble()
	/**
	 * Only the cursor constructor sets this, so after the no-argument constructor it must be
	 * assigned before contentValues is read.
	 */
	lateinit var location : LatLng
	var provider : String? = null
	var speed : Double = 0.toDouble()
	var time : Long = 0
	var winner : Boolean = false

	/**
	 * Each !! throws a NullPointerException when the helper returns null for that column.
	 */
	constructor(cursor: Cursor) : this() {
		this.accuracy = getDouble(cursor, LocationLogORM.COL_ACCURACY)!!
		this.altitude = getDouble(cursor, LocationLogORM.COL_ALTITUDE)!!
		this.bearing = getDouble(cursor, LocationLogORM.COL_BEARING)!!
		val lat = getDouble(cursor, LocationLogORM.COL_LAT)!!
		val lng = getDouble(cursor, LocationLogORM.COL_LONG)!!
		this.location = LatLng(lat, lng)
		this.provider = getString(cursor, LocationLogORM.COL_PROVIDER)
		this.speed = getDouble(cursor, LocationLogORM.COL_SPEED)!!
		this.time = getLong(cursor, LocationLogORM.COL_TIME)
		this.winner = getBoolean(cursor, LocationLogORM.COL_WINNER)!!
	}

	override val contentValues: ContentValues get() {
		val cvs = ContentValues()

		cvs.put(LocationLogORM.COL_ACCURACY, accuracy)
		cvs.put(LocationLogORM.COL_ALTITUDE, altitude)
		cvs.put(LocationLogORM.COL_BEARING, bearing)
		cvs.put(LocationLogORM.COL_LAT, location.latitude)
		cvs.put(LocationLogORM.COL_LONG, location.longitude)
		cvs.put(LocationLogORM.COL_PROVIDER, provider)
		cvs.put(LocationLogORM.COL_SPEED, speed)
		cvs.put(LocationLogORM.COL_TIME, time)
		// Stored as the integer 1 or 0 rather than a boolean.
		cvs.put(LocationLogORM.COL_WINNER, if(winner) 1 else 0)

		return cvs
	}

	fun isBetter(model : LocationLogModel?) : Boolean {
		// If we are comparing this to nothing, then this will always be better
		if (model == null) {
			return true
		}

		val isNewer = time > model.time
		// A smaller accuracy value (radius) counts as more accurate here.
		val isMoreAccurate = accuracy < model.accuracy

		// For example, accuracy 5 against 20 with time 2000 against 1000 returns true here.
		if (isMoreAccurate && isNewer) {
			return true
		} else if (isMoreAccurate) {
			val newWithin5s = time - model.time < 5000
			if (newWithin5s) {
				return true
			}

			val fromGPS = provider.equals("gps")
			val otherIsNetwork = model.provider.equals("network")

			if (fromGPS && otherIsNetwork) {
				return true
			}
		}

		// Any fix whose accuracy is not smaller ends here, so a newer but less accurate fix is
		// rejected.
		return false
	}
}
