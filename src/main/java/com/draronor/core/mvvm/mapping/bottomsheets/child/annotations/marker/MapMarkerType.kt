/*
 * Describes a marker type with an id of any type, a drawable resource and a string resource,
 * defaulting to -1, -1 and 0.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MapMarkerType(
    val typeId: Any = -1,
    @DrawableRes val drawableId: Int = -1,
    @StringRes val stringId: Int = 0,
)
