/*
 * Wraps a query string; only map-layer queries also carry a LatLng location.
 */
package com.draronor.core.data.model

import com.google.android.gms.maps.model.LatLng

sealed class VectorQueryType(val data: String) {
    class MapLayer(val location: LatLng, data: String) : VectorQueryType(data)
    class SoilData(data: String) : VectorQueryType(data)
}
