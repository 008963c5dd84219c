/*
 * Loads hunt-area data from the local database once the map is ready. onMapReady calls onLoadData,
 * which reads the user and profile IDs from the sync_file preferences and refreshes subscription
 * state. It then fills the location list, the request list and the default area through two ORM
 * objects that share one writable database handle.
 */
package com.draronor.core.fragment.base

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle

import com.google.android.gms.maps.GoogleMap
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaRequestORM

abstract class HuntAreaDataFragment : GoogleMapViewFragment() {
    companion object {
        const val SP_PARCEL_SEARCHES: String = "parcel_info_searches"
        const val SP_PARCEL_REFRESH_DATE: String = "parcel_info_refresh_millis"
    }

    protected var pListLocation: List<HuntAreaExt> = ArrayList()
    protected var pHuntAreaRequests: List<HuntAreaRequestModel> = ArrayList()

    protected var pDefaultHuntArea: HuntAreaExt? = null

    protected var pbPro: Boolean = false
    protected var pNumParcelChecksRemaining: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity
        val prefs = ctx?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        // Sets subscription state early so these fields have values before the map is ready;
        // onLoadData reads it again.
        pbPro = subscriptionDelegate.isPro
        pNumParcelChecksRemaining = subscriptionDelegate.parcelSearchesRemaining
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)

        onLoadData()
    }

    protected open fun onLoadData() {
        val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) this.context else activity
        // context!! runs outside the try block, so the fragment must be attached or this call
        // throws.
        val prefs = context!!.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val profileID = prefs.getString("profile_id", null)
        val userID = prefs.getString("user_id", null)

        pbPro = subscriptionDelegate.isPro
        pNumParcelChecksRemaining = subscriptionDelegate.parcelSearchesRemaining

        var db: SQLiteDatabase? = null
        var updateDefaultLocation: HuntAreaExt? = null

        try {
            db = DraroNorDB(context).writableDatabase

            val orm = HuntAreaExtORM(db)
            val ormRequests = HuntAreaRequestORM(db)

            // Each field is assigned as soon as its lookup succeeds. If the request lookup throws,
            // pListLocation keeps the new list and pHuntAreaRequests keeps its previous value.
            updateDefaultLocation = orm.getFocusFor(userID)
            pListLocation = orm.extGetAllFor(userID)

            // A missing profile_id makes profileID!! throw, and the Exception branch below catches
            // it.
            pHuntAreaRequests = ormRequests.getFor(profileID!!)

            db.close()

            pDefaultHuntArea = null
            if (updateDefaultLocation != null) {
                pDefaultHuntArea = updateDefaultLocation
            }
        } catch (e: Exception) {
            e.printStackTrace()
            db?.close()

            pDefaultHuntArea = null
            if (updateDefaultLocation != null) {
                pDefaultHuntArea = updateDefaultLocation
            }
        } catch (e: Throwable) {
            db?.close()

            pDefaultHuntArea = null
            if (updateDefaultLocation != null) {
                pDefaultHuntArea = updateDefaultLocation
            }
            throw e
        }
    }
}
