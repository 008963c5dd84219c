/*
 * Holds one string per supported 3D base map, read by Gson from the google_streets, google_hybrid,
 * google_satellite and topo_quad keys.
 */
package com.draronor.core.data.model.maps

import com.google.gson.annotations.SerializedName

data class Supported3DBaseMaps(
    @SerializedName("google_streets") val googleStreets: String,
    @SerializedName("google_hybrid") val googleHybrid: String,
    @SerializedName("google_satellite") val googleSatellite: String,
    @SerializedName("topo_quad") val topoQuad: String
)
