/*
 * Loads the user's hunt areas, focused area and area requests from the local database once the map
 * is ready. onMapReady lets the base class handle the map, then calls onLoadData. onLoadData fills
 * three protected fields for subclasses to read, and subclasses may override it. The user and
 * profile ids come from the "sync_file" preferences on every load.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.google.android.gms.maps.GoogleMap
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaRequestORM

import timber.log.Timber

abstract class HuntAreaDataFragment : GoogleMapViewFragment() {

    /**
     * Set again on every load to the database's focus area, or to null when that lookup fails or
     * returns nothing.
     */
    protected var pDefaultHuntArea: HuntAreaExt? = null
    protected var pListLocation: MutableList<HuntAreaExt> = mutableListOf()
    protected var pHuntAreaRequests: MutableList<HuntAreaRequestModel> = mutableListOf()

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // Runs after super, so the base class has handled the ready map before data loads.
        onLoadData()
    }

    protected open fun onLoadData() {
        // Throws NullPointerException if the fragment is not attached, and this happens before the
        // try block.
        val context = this.context!!
        val sharedPreferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val profileId = sharedPreferences.getString("profile_id", null)
        val userId = sharedPreferences.getString("user_id", null)
        var db: SQLiteDatabase? = null
        var pHuntAreaFocus: HuntAreaExt? = null

        try {
            db = DraroNorDB(context).writableDatabase
            val dbAreas = HuntAreaExtORM(db)
            val dbRequest = HuntAreaRequestORM(db)
            pHuntAreaFocus = dbAreas.getFocusFor(userId)
            pListLocation = dbAreas.extGetAllFor(userId).toMutableList()
            // With no stored profile id, the !! throws after pListLocation is already replaced, so
            // pHuntAreaRequests keeps its previous list.
            pHuntAreaRequests = dbRequest.getFor(profileId!!).toMutableList()
        } catch (e: Exception) {
            // Any load failure is only logged at debug level, so fields not yet reassigned keep
            // their earlier values.
            Timber.d(e)
        } finally {
            // Runs on success and failure alike, so the database is closed and pDefaultHuntArea
            // always ends up equal to pHuntAreaFocus.
            db?.close()
            pDefaultHuntArea = null
            if (pHuntAreaFocus != null) {
                pDefaultHuntArea = pHuntAreaFocus
            }
        }
    }
}
