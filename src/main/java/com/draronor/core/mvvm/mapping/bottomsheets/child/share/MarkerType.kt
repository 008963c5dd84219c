/*
 * Ties each shared marker kind to the icon type id it is drawn with.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import com.draronor.core.mvvm.mapping.model.MapObjectMarkers

/**
 * Kind of a shared marker, with the marker icon type it is drawn with.
 */
enum class MarkerType(val iconType: Int) {
    Stand(MapObjectMarkers.HANG_ON_STAND.id)
}
