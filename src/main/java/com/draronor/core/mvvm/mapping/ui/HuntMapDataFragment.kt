/*
 * Loads hunt-map data for a map fragment. When the map is ready or a hunt area is set, it reads
 * the user and profile IDs from shared preferences and, if no area is set, takes the user's
 * focused hunt area from the local database. It then runs a background task whose result is posted
 * to the main thread and pushed into the shared mapping view model. The fragment observes that
 * view model, so each delivered instance comes back through huntMapData, whose setter calls the
 * onMapDataLoaded hook for subclasses.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.data.model.traceline.LocationLogModel
import com.draronor.core.data.model.traceline.TripModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.traceline.LocationLogORM
import com.draronor.core.data.orm.traceline.TripORM
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.task.LoadHuntMapDataTask

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

abstract class HuntMapDataFragment : GoogleMapViewFragment() {
    var huntMapData: HuntMapInstance? = null
        set(value) {
            // Every assignment, including null or a repeated value, triggers onMapDataLoaded.
            field = value
            onMapDataLoaded()
        }

    protected var pHuntArea: HuntAreaExt? = null
    protected var pUserID: String? = null
    protected var pProfileID: String? = null

    /**
     * Setting an area first means onLoadData skips the database focus lookup.
     */
    open fun setLocation(model: HuntAreaExt) {
        pHuntArea = model
        onLoadData()
    }

    private val baseViewModel: BaseViewModel by sharedViewModel()
    private val mappingViewModel: MappingViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view lifecycle, so LiveData only delivers while the view is active and
        // redelivers the latest value when a new view observes.
        mappingViewModel.huntMapData.observe(viewLifecycleOwner) { value: HuntMapInstance ->
            huntMapData = value
        }
    }

    /**
     * Routes through the view model, so huntMapData only changes when the observer fires.
     */
    fun updateHuntMapData(huntMapData: HuntMapInstance?) {
        mappingViewModel.updateHuntMapData(huntMapData)
    }

    protected open fun onMapDataLoaded() {}

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        onLoadData()
    }

    /**
     * Does nothing while detached (context is null). It runs from both onMapReady and setLocation,
     * so a load can start more than once.
     */
    fun onLoadData() {
        context?.let { context ->
            context.getSharedPreferences("sync_file", Context.MODE_PRIVATE).also {
                pUserID = it.getString("user_id", null)
                pProfileID = it.getString("profile_id", null)
            }

            if (pHuntArea == null) {
                var db: SQLiteDatabase? = null
                var focusFor: HuntAreaExt? = null
                try {
                    db = DraroNorDB(context).writableDatabase

                    focusFor = HuntAreaExtORM(db).getFocusFor(pUserID)

                } catch (e: Exception) {
                    Timber.e(e, "Failed to get huntArea")
                } finally {
                    if (db?.isOpen == true) db.close()
                    // The area is cleared here and only restored below on success, so a failed
                    // lookup leaves it null and loadHuntMapData does nothing.
                    pHuntArea = null
                }
                if (focusFor != null) pHuntArea = focusFor
            }

            loadHuntMapData()
        }
    }


    /**
     * Returns null when there is no trip or any database step throws. A trip with no matching logs
     * yields a pair with an empty path.
     */
    protected fun loadTraceLineData(context: Context): Pair<TripModel, List<LatLng>>? {
        var db: SQLiteDatabase? = null

        var tripModel: TripModel? = null
        var pathData: List<LatLng>? = null
        try {
            db = DraroNorDB(context).readableDatabase

            // The always-true condition lets the ORDER BY clause ride in the where string, picking
            // the trip with the latest start time.
            tripModel = TripORM(db).findWhere("1 = 1 ORDER BY ${TripORM.COL_TIME_START} DESC")

            if (tripModel != null) {
                // Keeps only winner logs taken after the trip started, oldest first, so the path
                // draws in time order.
                val locationLogs: List<LocationLogModel> =
                    LocationLogORM(db).getAll("${LocationLogORM.COL_TIME} > ${tripModel.timeStart.toString()} AND ${LocationLogORM.COL_WINNER} = 1 ORDER BY ${LocationLogORM.COL_TIME} ASC")
                pathData = locationLogs.map { it.location }
            }

        } catch (e: Exception) {
            Timber.e(e, "Failed to load TraceLineData")
        } finally {
            if (db?.isOpen == true) db.close()
        }
        return if (tripModel != null && pathData != null) Pair(tripModel, pathData) else null
    }


    /**
     * No-op without an attached activity or a hunt area. Command devices default to an empty list
     * when none are loaded yet.
     */
    private fun loadHuntMapData() {
        activity?.let { activity ->
            pHuntArea?.let { huntArea ->
                val loadHuntMapDataTask = LoadHuntMapDataTask(
                    activity,
                    huntArea,
                    mappingViewModel.commandDevicesLiveData.value ?: emptyList()
                )
                loadHuntMapDataTask.actionListener = (object :
                    LoadHuntMapDataTask.OnActionListener {
                    override fun onDeliverResult(item: HuntMapInstance) {
                        // Posts to the main-looper handler so the view model update always happens
                        // on the main thread.
                        mHandler.post {
                            mappingViewModel.updateHuntMapData(item)
                        }
                    }
                })

                loadHuntMapDataTask.execute()
            }
        }
    }

    private var firstLoaderCall = true
    private val mHandler = Handler(Looper.getMainLooper())

}
