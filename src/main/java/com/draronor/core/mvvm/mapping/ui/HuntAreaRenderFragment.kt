/*
 * Keeps a Google Map's markers in step with the hunt areas and pending area requests held by the
 * parent fragment, and frames the camera around them. onMapReady stores the map and asks for
 * location permission. renderMapMarkers compares pListLocation with pMapMarker, rebuilds every
 * request marker, and drops stale area markers. zoomHuntAreasAction reads both marker collections,
 * so it frames the expected points only after a render has run.
 */
package com.draronor.core.mvvm.mapping.ui

import android.widget.Toast
import androidx.collection.LongSparseArray
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.R
import com.draronor.core.data.model.HuntAreaModel
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

abstract class HuntAreaRenderFragment : HuntAreaDataFragment() {
    /**
     * Area markers keyed by area id; kept between renders so existing markers are reused rather
     * than added again.
     */
    protected var pMapMarker = LongSparseArray<Marker>()
    /**
     * Request markers keyed by request id; unlike area markers, these are cleared and rebuilt on
     * every render.
     */
    protected var pMapRequestMarker: MutableMap<String, Marker> =
        HashMap<String, Marker>()

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // Assigned before the permission request, so it is set whether the user grants or denies.
        mGoogleMap = googleMap
        locationPermission(object : GoogleMapViewFragment.OnPermissionResultListener {
            override fun permissionGranted() {
                googleMap.isMyLocationEnabled = true
            }

            override fun permissionDenied() {
                Toast.makeText(
                    activity,
                    R.string.permission_generic_denied_location,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        })
    }

    /**
     * Compares the current model data to what is being displayed on the map and updates the map
     * data to match the model.
     */
    fun renderMapMarkers(googleMap: GoogleMap) {
        //Create a list of existing markers
        val list: MutableList<Long> = ArrayList<Long>()

        //Add missing markers to map
        for (area in pListLocation) {
            // An existing marker is left as is and not moved, even if the area's location has
            // changed. Its id is still added to list below, so it survives the removal pass.
            if (pMapMarker!!.indexOfKey(area.id) >= 0) {
                Timber.w("Marker should already exist on map")
            } else {
                // A null area location throws here through the !! on position.
                val markerOptions: MarkerOptions = MarkerOptions().visible(true)
                    .position((area.location)!!)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area))
                val marker = googleMap.addMarker(markerOptions)
                // addMarker may return null; no entry is stored then, so the next render tries
                // again.
                if (marker != null) pMapMarker!!.put(area.id, marker)
            }
            // Every area id is recorded, new or existing, marking which markers to keep.
            list.add(area.id)
        }

        //Clear old request markers
        for (entry in pMapRequestMarker.entries) {
            entry.value.remove()
        }
        // Because the map is emptied first, the containsKey check below can match only a duplicate
        // id within the same request list.
        pMapRequestMarker.clear()

        //Add request markers to map
        for (pHuntAreaRequest in pHuntAreaRequests) {

            if (pMapRequestMarker.containsKey(pHuntAreaRequest.id)) {
                Timber.w("Marker should already exist on map")
            } else {
                try {
                    // Each request carries its area as a JSON string; a parse failure skips only
                    // that request.
                    val huntAreaModel = HuntAreaModel(JSONObject(pHuntAreaRequest.jsonHuntarea))
                    val option: MarkerOptions = MarkerOptions().visible(true)
                        .position(huntAreaModel.location!!)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_request))
                    val id = pHuntAreaRequest.id
                    // A request without an id gets no marker, since the id is the map key.
                    if (id != null) {
                        val marker = googleMap.addMarker(option)
                        if (marker != null) pMapRequestMarker.put(id, marker)
                    }
                } catch (e: JSONException) {
                    Timber.d(e)
                }
            }
        }

        //Remove unused map markers
        val removes: MutableList<Long> = ArrayList<Long>()
        // Keys are gathered first and removed afterwards, so removals do not shift the indices
        // being walked. Example: markers {1,2,3} with areas {1,3} give removes=[2].
        for (i in 0..<pMapMarker!!.size()) {
            if (!list.contains(pMapMarker!!.keyAt(i))) {
                removes.add(pMapMarker!!.keyAt(i))
            }
        }
        for (l in removes) {
            val markerIndex = pMapMarker!!.indexOfKey(l)
            if (markerIndex >= 0) {
                pMapMarker!!.valueAt(markerIndex)!!.remove()
                pMapMarker!!.remove(l)
            }
        }
    }

    protected fun zoomHuntAreasAction(googleMap: GoogleMap?, animated: Boolean) {
        // Only area markers are checked. If there are request markers but no area markers, the
        // camera still resets to the default view.
        if (pMapMarker!!.isEmpty()) {
            //Reset map scrolling to default
            googleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        39.5,
                        -98.35
                    ), 3.2f
                )
            )
        } else {
            val builder = LatLngBounds.Builder()

            //zoom to fit markers
            for (i in 0..<pMapMarker!!.size()) {
                val marker = pMapMarker!!.valueAt(i)!!
                builder.include(marker.position)
            }

            //Get request markers
            for (entry in pMapRequestMarker.entries) {
                builder.include(entry.value.position)
            }

            // The bounds always hold at least one point here, because pMapMarker is not empty.
            val b = builder.build()
            if (animated) {
                try {
                    // newLatLngBounds with padding can throw if the map has not been laid out yet.
                    // The catch then centres on the bounds at zoom 17.
                    googleMap?.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            b,
                            resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                        ),
                        object : GoogleMap.CancelableCallback {
                            override fun onFinish() {
                                // Caps the zoom at 17 once the animation ends. This matters when
                                // the bounds collapse to a point, such as a single marker.
                                if ((googleMap?.cameraPosition?.zoom ?: 0f) > 17) {
                                    googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(b.center, 17f))
                                }
                            }

                            override fun onCancel() {}
                        }
                    )
                } catch (e: Exception) {
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            b.center,
                            17f
                        )
                    )
                }
            } else {
                try {
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            b,
                            resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                        )
                    )
                } catch (e: Exception) {
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            b.center,
                            17f
                        )
                    )
                }
            }

            // Falls back to 18 when there is no map; the move below is a no-op in that case
            // anyway.
            var zoom = 18f
            if (googleMap != null) {
                zoom = googleMap.cameraPosition?.zoom ?: 18f
            }
            // The cap is applied here only for the instant move; for the animated move it is
            // applied in onFinish, because the camera is still moving at this point.
            if (!animated && zoom > 17) {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(b.center, 17f))
            }
        }
    }
}
