/*
 * Describes a selectable map layer with display text, subscription lists, a zoom range and tile
 * layers, and implements Serializable. The cacheSizeMB getter derives a per-map cache allowance by
 * matching title against map type label keys. requiredSubscription picks one gating subscription
 * from requiresProductId.
 */
package com.draronor.core.data.room.entity

import com.draronor.core.data.model.maps.Tags
import com.draronor.core.data.model.maps.TileLayerItem
import com.draronor.core.data.model.maps.ZRange
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import java.io.Serializable

data class MapItemEntity(
    val id: Int,
    val title: String?,
    val description: String?,
    val tags: Tags?,
    val img: String?,
    val label: String?,
    val promoTag: String?,
    val requiresProductId: List<SubscriptionProduct>,
    val isActiveFor: List<SubscriptionProduct>,
    val queryUrl: String?,
    val sdkMapType: String?,
    val zRange: ZRange,
    val tileLayers: List<TileLayerItem>,
    val params: String?
) : Serializable {

    /**
     * This is computed on every read, not stored. A title equal to one of the listed label keys
     * takes its group's value; for example, the hunting lands label gives 75.0.
     */
    val cacheSizeMB: Double
        get() = when (title) {
            GoogleMapViewFragment.MapType.HUNTING_LANDS.labelKey,
            GoogleMapViewFragment.MapType.PUBLIC_LANDS.labelKey -> 75.0
            GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey,
            GoogleMapViewFragment.MapType.SATELLITE.labelKey,
            GoogleMapViewFragment.MapType.DEER_HABITAT.labelKey,
            GoogleMapViewFragment.MapType.TOPO.labelKey,
            GoogleMapViewFragment.MapType.NAIP_SATELLITE.labelKey,
            GoogleMapViewFragment.MapType.MAPBOX_SATELLITE.labelKey -> 50.0
            GoogleMapViewFragment.MapType.RUT_MAP.labelKey,
            GoogleMapViewFragment.MapType.TERRAPULSE.labelKey,
            GoogleMapViewFragment.MapType.CROP_LANDS.labelKey,
            GoogleMapViewFragment.MapType.NATURAL_ATLAS.labelKey,
            GoogleMapViewFragment.MapType.OUTDOOR.labelKey,
            GoogleMapViewFragment.MapType.CONTOUR_LINES.labelKey -> 25.0
            // A title that matches none of the labels falls to else and gets 25.0, the same as the
            // third group.
            GoogleMapViewFragment.MapType.ATA.labelKey -> 2.0
            else -> 25.0
        }
}

fun MapItemEntity.requiredSubscription(): SubscriptionProduct? {
    return when {
        // PRO is checked before PRO_WHITETAIL, so a list holding both yields PRO. A list with
        // neither, including an empty one, yields null.
        requiresProductId.contains(SubscriptionProduct.PRO) -> {
            SubscriptionProduct.PRO
        }
        requiresProductId.contains(SubscriptionProduct.PRO_WHITETAIL) -> {
            SubscriptionProduct.PRO_WHITETAIL
        }
        else -> null
    }
}
