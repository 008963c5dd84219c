/*
 * Pairs a shape type identifier with a drawable resource id and a string resource id.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ShapeType(val typeId: String = "", @DrawableRes val drawableId: Int = -1, @StringRes val stringId: Int = 0)
