/*
 * Promotional entry whose Parcelable code is generated by @Parcelize, so it can be passed between
 * Android components.
 */
package com.draronor.core.data.model.promomaterial

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PromotionalMaterialItem(
	val copy:String,
	val images:List<String>,
	val link:String,
	val name:String
) : Parcelable
