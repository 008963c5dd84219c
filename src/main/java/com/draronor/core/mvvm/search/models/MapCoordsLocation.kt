package com.draronor.core.mvvm.search.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A place on the map picked in map search, returned to the map as an intent extra. The text is
 * what the search lists for it, e.g. "Custom Location" for typed coordinates.
 */
@Parcelize
open class MapCoordsLocation(
    open val latitude: Double?,
    open val longitude: Double?,
    open val text: String?
) : Parcelable
