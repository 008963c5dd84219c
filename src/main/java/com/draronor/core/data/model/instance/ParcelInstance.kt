/*
 * Carries parcel details between a Bundle and typed fields: the constructor reads each known key,
 * and bundleUp writes the fields back under the same keys. Absent keys become null or zero on the
 * way in, and null or zero fields remove their keys on the way out. So a zero area, perimeter or
 * request count survives a round trip only as a missing key that reads back as zero. The position
 * is kept as a LatLng but stored as separate latitude and longitude doubles.
 */
package com.draronor.core.data.model.instance

import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

class ParcelInstance {
    var status_text: String?
    var move_camera_to_new_state: Boolean = false
    var current_marker_position: LatLng?
    var owner_name: String?
    var owner_tag: String?
    var area_acres: Double
    var perimeter_miles: Double
    var requests_remaining: Int
    var wkt_string: String?

    constructor(bundle: Bundle?) {
        // A null bundle leaves every field at its empty value, the same as a bundle with none of
        // the keys.
        if (bundle != null) {
            status_text = if (bundle.containsKey("status_text")) {
                bundle.getString("status_text")
            } else null
            // Both coordinates must be present; a bundle holding only latitude yields no position.
            current_marker_position = if (bundle.containsKey("latitude")
                && bundle.containsKey("longitude")
            ) {
                LatLng(
                    bundle.getDouble("latitude"),
                    bundle.getDouble("longitude")
                )
            } else null
            owner_name = if (bundle.containsKey("owner_name")) {
                bundle.getString("owner_name")
            } else null
            owner_tag = if (bundle.containsKey("owner_tag")) {
                bundle.getString("owner_tag")
            } else null
            area_acres = if (bundle.containsKey("area_acres")) {
                bundle.getDouble("area_acres")
            } else 0.0
            perimeter_miles = if (bundle.containsKey("perimeter_miles")) {
                bundle.getDouble("perimeter_miles")
            } else 0.0
            requests_remaining = if (bundle.containsKey("requests_remaining")) {
                bundle.getInt("requests_remaining")
            } else 0
            wkt_string = if (bundle.containsKey("wkt_string")) {
                bundle.getString("wkt_string")
            } else null
        } else {
            status_text = null
            current_marker_position = null
            owner_name = null
            owner_tag = null
            area_acres = 0.0
            perimeter_miles = 0.0
            requests_remaining = 0
            wkt_string = null
        }
    }

    companion object {

        // Translates the current Instance to a non-nullable Bundle. If an existing Bundle is
        // included, null or zero instance fields will remove the bundle value; otherwise a
        // new Bundle is generated to be updated.
        fun bundleUp(instance: ParcelInstance, bundle: Bundle?): Bundle {
            // When a bundle is passed, it is changed in place and the same object is returned, so
            // the caller's reference sees the updates.
            val newBundle = bundle ?: Bundle()

            // status_text
            if (instance.status_text != null) {
                newBundle.putString("status_text", instance.status_text!!)
            } else if (newBundle.containsKey("status_text")) {
                newBundle.remove("status_text")
            }

            // position (latitude + longitude)
            if (instance.current_marker_position != null) {
                // Latitude and longitude are always written or removed together, matching the
                // constructor, which needs both.
                newBundle.putDouble("latitude", instance.current_marker_position!!.latitude)
                newBundle.putDouble("longitude", instance.current_marker_position!!.longitude)
            } else {
                if (newBundle.containsKey("latitude")) {
                    newBundle.remove("latitude")
                }
                if (newBundle.containsKey("longitude")) {
                    newBundle.remove("longitude")
                }
            }

            // owner_name
            if (instance.owner_name != null) {
                newBundle.putString("owner_name", instance.owner_name!!)
            } else if (newBundle.containsKey("owner_name")) {
                newBundle.remove("owner_name")
            }

            // owner_tag
            if (instance.owner_tag != null) {
                newBundle.putString("owner_tag", instance.owner_tag!!)
            } else if (newBundle.containsKey("owner_tag")) {
                newBundle.remove("owner_tag")
            }

            // area_acres
            if (instance.area_acres != 0.0) {
                // The comparison with 0.0 is exact: an instance with area 0.0 removes a stored 2.5
                // from the passed bundle, and a later constructor call reads the missing key back
                // as 0.0.
                newBundle.putDouble("area_acres", instance.area_acres)
            } else if (newBundle.containsKey("area_acres")) {
                newBundle.remove("area_acres")
            }

            // perimeter_miles
            if (instance.perimeter_miles != 0.0) {
                newBundle.putDouble("perimeter_miles", instance.perimeter_miles)
            } else if (newBundle.containsKey("perimeter_miles")) {
                newBundle.remove("perimeter_miles")
            }

            // requests_remaining
            if (instance.requests_remaining != 0) {
                // The same rule applies to the count: zero clears the key, and reading back yields
                // 0.
                newBundle.putInt("requests_remaining", instance.requests_remaining)
            } else if (newBundle.containsKey("requests_remaining")) {
                newBundle.remove("requests_remaining")
            }

            // wkt_string
            if (instance.wkt_string != null) {
                newBundle.putString("wkt_string", instance.wkt_string)
            } else if (newBundle.containsKey("wkt_string")) {
                newBundle.remove("wkt_string")
            }

            // The result holds only the keys whose fields were set, plus any unrelated keys
            // already in the passed bundle.
            return newBundle
        }
    }
}
