/*
 * Loads the data a hunt map screen needs before subclasses draw it. When the map becomes ready, or
 * when setLocation supplies an area, onLoadData reads user values from the "sync_file"
 * preferences, falls back to a hunt area from the local database if none is set, and then starts
 * LoadHuntMapDataTask for that area. The task's result is posted through a Handler and assigned to
 * huntMapData, whose setter calls the onMapDataLoaded hook that subclasses override.
 * loadTraceLineData is a separate helper that reads the most recent trip and its logged points.
 */
package com.draronor.core.fragment.base

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.data.model.traceline.TripModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.traceline.LocationLogORM
import com.draronor.core.data.orm.traceline.TripORM
import com.draronor.core.task.LoadHuntMapDataTask
import java.util.Locale

abstract class HuntMapDataFragment : GoogleMapViewFragment() {

    // Hunt area data
    protected var pHuntArea: HuntAreaExt? = null

    // Logged in user information
    protected var pbAdFree = false
    protected var pUserID: String? = null
    protected var pProfileID: String? = null

    // Token: flag for first call to loader process.
    private var firstLoaderCall = true

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that creates the
     * fragment, so task results are applied on that thread.
     */
    private val mHandler = Handler()

    // ---------------------------------------------------------------------------------------------
    // * Hunt Map Instance *
    // ---------------------------------------------------------------------------------------------

    var huntMapData: HuntMapInstance? = null
        set(value) {
            // The field is stored before the hook runs, so onMapDataLoaded can read the new value;
            // every assignment, including null, fires the hook.
            field = value
            onMapDataLoaded()
        }

    protected open fun onMapDataLoaded() {}

    // ---------------------------------------------------------------------------------------------
    // * Hunt Area *
    // ---------------------------------------------------------------------------------------------

    open fun setLocation(model: HuntAreaExt) {
        pHuntArea = model
        // Reloads right away, so the map data follows the newly chosen area.
        onLoadData()
    }

    // ---------------------------------------------------------------------------------------------
    // * MapView Lifecycle *
    // ---------------------------------------------------------------------------------------------

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        onLoadData()
    }

    fun onLoadData() {
        // Nothing loads while the fragment is detached, because context is null then.
        context?.let { context ->
            val prefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            pUserID = prefs.getString("user_id", null)
            pProfileID = prefs.getString("profile_id", null)
            pbAdFree = prefs.getBoolean("ad_free_89", false)

            // The database lookup runs only when no area was given through setLocation; if the
            // lookup fails or finds nothing, pHuntArea stays null and loadHuntMapData starts no
            // task.
            if (pHuntArea == null) {
                var db: SQLiteDatabase? = null
                try {
                    db = DraroNorDB(context).writableDatabase
                    val pOrm = HuntAreaExtORM(db)
                    pHuntArea = pOrm.getFocusFor(pUserID)
                } catch (ignored: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ignored)
                } finally {
                    // The database is closed whether or not the lookup succeeded.
                    if (db != null && db.isOpen) db.close()
                }
            }

            // load our hunt map project data
            loadHuntMapData()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // * Local Methods *
    // ---------------------------------------------------------------------------------------------

    // method to handle loading trace line data
    protected fun loadTraceLineData(pContext: Context): Pair<TripModel?, List<LatLng>?>? {
        // load data for trace line - last trip
        val pListTraceNodes: MutableList<LatLng>
        // Picks the trip with the latest start time, then the points logged after it with the
        // winner flag set to 1, in ascending time order; for a trip starting at time 1000, only
        // points with time above 1000 are kept.
        val pTripModel: TripModel
        var pDB: SQLiteDatabase? = null
        try {
            // load database for this trip
            pDB = DraroNorDB(pContext).readableDatabase

            // load most recent trip
            pTripModel = TripORM(pDB).findWhere(String.format(Locale.US, "1 = 1 ORDER BY %s DESC", TripORM.COL_TIME_START)) ?: return null

            // step 2: build data list from trace line items
            try {
                val pListTrace = LocationLogORM(pDB).getAll(LocationLogORM.COL_TIME + " > " + pTripModel.timeStart + " AND " + LocationLogORM.COL_WINNER + " = 1 ORDER BY " + LocationLogORM.COL_TIME + " ASC")
                pListTraceNodes = ArrayList()
                pListTrace.forEach { pItem -> pListTraceNodes.add(pItem.location!!) }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                // A failure while reading points yields null, not a trip with an empty list.
                return null
            }

            return Pair(pTripModel, pListTraceNodes)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return null
        } finally {
            // This also runs on every early return of null, so no path leaves the database open.
            if (pDB != null && pDB.isOpen) pDB.close()
        }
    }

    private fun loadHuntMapData() {
        activity?.let { activity ->
            pHuntArea?.let { pHuntArea ->
                val pLoader = LoadHuntMapDataTask(activity, pHuntArea)
                pLoader.actionListener = object: LoadHuntMapDataTask.OnActionListener {
                    override fun onDeliverResult(data: HuntMapInstance?) {
                        // Posting moves the assignment, and so the onMapDataLoaded call, off the
                        // task's callback thread.
                        mHandler.post { huntMapData = data }
                    }
                }
                pLoader.execute()
            }
        }
    }

    companion object {
        private const val TAG = "HuntMapDataFragment"
    }
}
