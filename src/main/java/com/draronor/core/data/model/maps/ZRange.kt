/*
 * Holds a minimum and maximum integer pair, serialized as part of TileLayerItem's zRange.
 */
package com.draronor.core.data.model.maps

import java.io.Serializable

data class ZRange(
	val min: Int,
	val max:Int
):Serializable
