package com.draronor.core.fragment.base

import android.content.Context
import android.widget.Toast
import androidx.collection.LongSparseArray
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.UrlTileProvider
import com.draronor.core.R
import com.draronor.core.data.model.HuntAreaModel
import org.json.JSONException
import org.json.JSONObject
import java.net.URL

/**
 * Keeps one marker per hunt area and one per area request. Each onRenderMarkers pass reconciles
 * them against pListLocation and pHuntAreaRequests.
 */
abstract class HuntAreaRenderFragment : HuntAreaDataFragment() {

    // list of background hunt area markers
    protected var pMapMarker: LongSparseArray<Marker?> = LongSparseArray()
    /**
     * Keyed by request id. Unlike pMapMarker, which is diffed, this map is emptied and rebuilt on
     * every render pass.
     */
    protected var pMapRequestMarker: MutableMap<String, Marker> = HashMap()

    // ---------------------------------------------------------------------------------------------
    // * MapView Lifecycle *
    // ---------------------------------------------------------------------------------------------

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)

        mGoogleMap = googleMap
        mGoogleMap?.addTileOverlay(TileOverlayOptions().tileProvider(mParcelTiles))
        mGoogleMap?.let { onRenderMarkers(it) }

        // enable user location on permission
        PERMISSION_location(object: OnPermissionResultListener {
            override fun PERMISSION_granted() { mGoogleMap?.isMyLocationEnabled = true }
            override fun PERMISSION_denied() {

                Toast.makeText(
                    activity,
                    R.string.permission_generic_denied_location,
                    Toast.LENGTH_LONG
                ).show()
            }
        })

        // zoom hunt areas into view
        mGoogleMap?.let { ACTION_zoom_hunt_areas(it, false) }
    }

    // ---------------------------------------------------------------------------------------------
    // * Local Methods *
    // ---------------------------------------------------------------------------------------------

    private val mParcelTiles: UrlTileProvider by lazy {
        // Tiles are requested as 256 by 256 pixels.
        object: UrlTileProvider(256, 256) {
            @Synchronized override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {

                // no parcel tiles are served below zoom level 3
                var tileUrl: URL? = null
                // Returning null tells the map there is no tile at this position, so nothing is
                // drawn there.
                if (zoom >= 3) {

                    val prefs = activity?.getSharedPreferences("sync_file", Context.MODE_PRIVATE) ?: return null

                    val provider: String? = prefs.getString("parcelprovider", null)
                    val parcelUrl: String? = prefs.getString("parceltileurl", null)

                    // The stored template applies only when the provider is "TS" and a URL is
                    // stored. Its placeholders are replaced literally: ".../$z/$x/$y.png" at zoom
                    // 5, x 8, y 12 becomes ".../5/8/12.png".
                    if (provider == "TS" && parcelUrl != null) {
                        val tileUrlString = parcelUrl
                            .replace("\$z", zoom.toString())
                            .replace("\$y", y.toString())
                            .replace("\$x", x.toString())

                        tileUrl = URL(tileUrlString)
                    } else {
                        // The path order here is zoom, then x, then y.
                        val tileUrlString = String.format("http://parcel.terrastride.com/styles/usparcels/%d/%d/%d@2x.png", zoom, x, y)
                        tileUrl = URL(tileUrlString)
                    }
                }
                return tileUrl
            }
        }
    }

    // method to add markers to globe map
    private fun onRenderMarkers(pMap: GoogleMap) {

        // place all markers on our map
        val alFoundMarkers = ArrayList<Long>()
        // Hunt areas that already have a marker (by id) are kept as they are, so repeated renders
        // never add duplicates.
        for (i in pListLocation.indices) {
            val pLoc = pListLocation[i]

            // check if it exists on the map first
            if (pMapMarker.indexOfKey(pLoc.id) < 0)
            // place marker on our map
                pMapMarker.put(pLoc.id, pMap.addMarker(MarkerOptions()
                    .visible(true)
                    .position(pLoc.location!!)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area))))

            // this may or may not have just been added to the map
            // set it into the "found" list to check later on
            alFoundMarkers.add(pLoc.id)
        }

        // clear previous
        for ((_, value) in pMapRequestMarker) value.remove()
        // Request markers are not diffed. All of them are removed and recreated, so a request that
        // is gone never leaves a marker behind.
        pMapRequestMarker.clear()

        for (pRequest in pHuntAreaRequests) {
            val targetId = pRequest.id
            // If two requests share an id, only the first gets a marker in this pass.
            if (pMapRequestMarker.containsKey(targetId)) continue

            // A request whose JSON fails to parse is logged and skipped, and the remaining
            // requests still render.
            try {
                // extract information about area
                val pArea = HuntAreaModel(JSONObject(pRequest.jsonHuntarea))

                val marker = pMap.addMarker(MarkerOptions()
                    .visible(true)
                    .position(pArea.location!!)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_request)))
                pMapRequestMarker[pRequest.id!!] = marker
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // loop through and remove any markers from the map
        // that no longer exist in the "found" list from the parcels
        val alMarkerDelete: MutableList<Long> = ArrayList()
        // Ids are collected first and removed afterwards, because removing entries while walking
        // by index would shift the keyAt positions.
        for (i in 0 until pMapMarker.size()) {
            // if it isn't found in the list - that means it shouldn't be shown on our map anymore
            if (!alFoundMarkers.contains(pMapMarker.keyAt(i)))
                alMarkerDelete.add(pMapMarker.keyAt(i))
        }

        // clear all markers that shouldn't be displayed from our map
        for (nID in alMarkerDelete) {
            // remove the marker
            pMapMarker.valueAt(pMapMarker.indexOfKey(nID))!!.remove()
            pMapMarker.remove(nID)
        }
    }

    // method to zoom the map to show all of these hunt areas
    protected fun ACTION_zoom_hunt_areas(pMap: GoogleMap?, bAnimate: Boolean) {

        // without markers, show the default overview
        if (pMapMarker.size() == 0) {
            // The fixed overview at zoom 3.2 is used whenever there are no hunt-area markers, even
            // if request markers exist.
            pMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(39.5, -98.350000), 3.2f))
        } else {
            val pZoomSpot = LatLngBounds.Builder()
            for (i in 0 until pMapMarker.size()) {
                val pMarker = pMapMarker.valueAt(i)
                pZoomSpot.include(pMarker!!.position)
            }

            // Request markers count towards the bounds only when at least one hunt-area marker
            // exists.
            for ((_, value) in pMapRequestMarker) {
                pZoomSpot.include(value.position)
            }

            // bounds covering all markers
            val bounds = pZoomSpot.build()

            // zoom to our bounds result
            if (bAnimate) {
                try {
                    // newLatLngBounds throws if the map has no size yet. The catch then centres on
                    // the bounds at zoom 17 instead.
                    pMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)))
                } catch (e: Exception) {

                    // fall back option
                    pMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, 17f))
                }
            } else
                try {
                    pMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)))
                } catch (e: Exception) {
                    // fall back option
                    pMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, 17f))
                }

            // ensure we aren't zoomed WAY too far in
            val pFinalZoom = pMap?.cameraPosition?.zoom ?: 18.0f
            // A single marker, or markers very close together, produce tiny bounds that would fit
            // at a very high zoom. This caps the result at 17.
            if (pFinalZoom > 17)
                pMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, 17f))
        }
    }

    companion object {
        private const val TAG = "HuntAreaRender"
    }

}
