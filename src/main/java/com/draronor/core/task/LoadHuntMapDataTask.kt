/*
 * Loads everything drawn on the hunt map for one hunt area from the local SQLite database on a
 * background thread and hands it back as one HuntMapInstance. doInBackground opens one readable
 * connection and fills each part through its ORM loader. It adds the trail-camera statuses given
 * to the constructor and the latest trip's trace line, then closes the connection and passes the
 * result to actionListener. Each loader logs any exception and falls back to an empty list (or
 * null for the trace line), so one failing table leaves the rest of the map intact.
 */
package com.draronor.core.task

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle

import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.model.traceline.TripModel
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.data.orm.traceline.LocationLogORM
import com.draronor.core.data.orm.traceline.TripORM
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI

import java.lang.ref.WeakReference
import java.util.Locale

import timber.log.Timber

class LoadHuntMapDataTask(
    context: Context,
    private val huntArea: HuntAreaExt,
    private val commandTrailCams: List<CommandDeviceStatusUI>
) : AsyncTask<Bundle, Void, Void>() {

    /**
     * Held weakly so a queued or running task does not keep the context alive; if it has already
     * been collected, doInBackground returns null without loading anything or calling the
     * listener.
     */
    private val mContext = WeakReference(context)
    /**
     * Read only once, after all loading has finished, so it can be set any time before then; if it
     * is null at that point the loaded data is simply dropped.
     */
    var actionListener: OnActionListener? = null

    override fun doInBackground(vararg params: Bundle?): Void? {
        val context = mContext.get() ?: return null

        val db = DraroNorDB(
            context
        ).readableDatabase

        //get trace line data
        val tripInfo = loadTraceLineData(db)

        // tripInfo is null when there is no trip, the latest trip was dismissed, or a query
        // failed; both trip fields are then null. Otherwise first is the trip and second its
        // ordered points.
        val output = HuntMapInstance(
            loadMarkers(db, huntArea),
            loadLines(db, huntArea),
            loadShapes(db, huntArea),
            loadHarvests(db, huntArea),
            loadSightings(db, huntArea),
            commandTrailCams,
            loadTasksOutstanding(db, huntArea),
            loadTasksCompleted(db, huntArea),
            tripInfo?.first,
            tripInfo?.second,
        )

        // Closed only after every loader has run, because all of them share this one connection.
        if (db.isOpen) {
            db.close()
        }

        // Invoked inside doInBackground, so the listener runs on the worker thread and must move
        // to the main thread itself before touching views.
        actionListener?.onDeliverResult(output)

        return null
    }

    //region data load
    private fun loadMarkers(
        db: SQLiteDatabase,
        huntArea: HuntAreaExt?
    ) : List<MarkerModel> {
        // No hunt area, nothing to load.
        huntArea ?: return ArrayList()
        // An exception makes the try-expression null, and the elvis turns that into an empty list;
        // filterNotNull drops any null rows the ORM returns. The same pattern repeats in each
        // loader below.
        return try {
            MarkerORM(db).getAllFor(huntArea).filterNotNull()
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: ArrayList()
    }

    private fun loadLines(
        db: SQLiteDatabase,
        huntArea: HuntAreaExt?
    ) : List<LineModel> {
        // No hunt area, nothing to load.
        huntArea ?: return ArrayList()
        return try {
            LineORM(db).getAllFor(huntArea).filterNotNull()
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: ArrayList()
    }

    private fun loadShapes(
        db: SQLiteDatabase,
        huntArea: HuntAreaExt?
    ) : List<ShapeModel> {
        // No hunt area, nothing to load.
        huntArea ?: return ArrayList()
        return try {
            ShapeORM(db).getAllFor(huntArea).filterNotNull()
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: ArrayList()
    }

    private fun loadHarvests(
        db: SQLiteDatabase,
        huntArea: HuntAreaExt?
    ) : List<SightingModel> {
        // No hunt area, nothing to load.
        huntArea ?: return ArrayList()
        return try {
            // Unlike the marker, line and shape loaders, this result is returned as the ORM gives
            // it, without filtering out nulls.
            SightingORM(db).getAllHarvestsFor(huntArea)
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: ArrayList()
    }

    private fun loadSightings(
        db: SQLiteDatabase,
        huntArea: HuntAreaExt?
    ) : List<SightingModel> {
        // No hunt area, nothing to load.
        huntArea ?: return ArrayList()
        return try {
            SightingORM(db).getAllSightingsFor(huntArea)
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: ArrayList()
    }

    private fun loadTasksOutstanding(
        db: SQLiteDatabase,
        huntArea: HuntAreaExt?
    ) : List<TaskModel> {
        // No hunt area, nothing to load.
        huntArea ?: return ArrayList()
        return try {
            TaskORM(db).getAllOutstandingFor(huntArea)
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: ArrayList()
    }

    private fun loadTasksCompleted(
        db: SQLiteDatabase,
        huntArea: HuntAreaExt?
    ) : List<TaskModel> {
        // No hunt area, nothing to load.
        huntArea ?: return ArrayList()
        return try {
            TaskORM(db).getAllCompletedFor(huntArea)
        } catch (e: Exception) {
            Timber.e(e)
            null
        } ?: ArrayList()
    }

    private fun loadTraceLineData(
        db: SQLiteDatabase
    ): Pair<TripModel, List<com.google.android.gms.maps.model.LatLng>>? {
        //get most recent trip
        val mostRecentTrip = try {
            // The always-true "1 = 1" lets an ORDER BY be appended where a WHERE clause is
            // expected; rows are ordered by start time, newest first. A failure here returns null
            // at once and skips the location query.
            TripORM(db).findWhere(String.format(Locale.US, "1 = 1 ORDER BY %s DESC", TripORM.COL_TIME_START))
        } catch (e: Exception) {
            Timber.e(e)
            return null
        }

        //get gps data for most recent trip if never dismissed
        val locationLogWinners = try {
            // A missing trip, or one flagged as dismissed, gives no trace line at all.
            if (mostRecentTrip == null || mostRecentTrip.dismissed) {
                null
            } else {
                // Only location logs flagged as winners and timed after the trip's start are read,
                // oldest first, so the points follow the path in time order; with timeStart 1000,
                // a log at 1000 is excluded and one at 1001 is kept.
                val raw = LocationLogORM(db).getAll(String.format(Locale.US, "%s > %s AND %s = 1 ORDER BY %s ASC", LocationLogORM.COL_TIME, mostRecentTrip.timeStart, LocationLogORM.COL_WINNER, LocationLogORM.COL_TIME))

                val list = ArrayList<com.google.android.gms.maps.model.LatLng>()
                for (log in raw) {
                    list.add(log.location)
                }

                list
            }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        // A trip whose query returned no logs still produces a pair, with an empty point list.
        return if (mostRecentTrip != null && locationLogWinners != null) {
            Pair(mostRecentTrip, locationLogWinners)
        } else null
    }
    //endregion

    interface OnActionListener {
        /**
         * Called once per run with the fully assembled map data.
         */
        fun onDeliverResult(data: HuntMapInstance)
    }

}
