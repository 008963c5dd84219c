package com.draronor.core.mvvm.search.models

import kotlinx.parcelize.Parcelize

/**
 * An address suggestion of map search. It has no coordinates yet: they come from the place
 * details looked up by placeId when it is picked. distanceMeters is the distance from the user,
 * when known.
 */
@Parcelize
class MapSearchLocation(
    val placeId: String,
    override val text: String?,
    val distanceMeters: Int?
) : MapCoordsLocation(null, null, text)
