/*
 * Describes one selectable map entry parsed by Gson, with its SDK base type, zoom range and tile
 * layers. SerializedName maps the server's snake_case keys, such as promo_tag and tile_layers,
 * onto these properties.
 */
package com.draronor.core.data.model.maps

import com.google.gson.annotations.SerializedName

data class MapItem(
    val params: Map<String?, Any?>?,
    val description: String?,
    val tags: Tags?,
    val img: String?,
    val label: String?,
    @SerializedName("promo_tag") val promoTag: String?,
    @SerializedName("requires_product_id") val requiresProductId: List<Int> = emptyList(),
    @SerializedName("active_product_id") val activeProductIds: List<Int> = emptyList(),
    @SerializedName("query_url") val queryUrl: String?,
    @SerializedName("sdk_map_type") val sdkMapType: SDKMapType?,
    @SerializedName("z_range") val zRange: ZRange?,
    @SerializedName("tile_layers") val tileLayers: List<TileLayerItem>,
    val title: String?
)
