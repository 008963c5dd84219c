/*
 * Holds a promotional item's name, copy text, image strings and link, and can be passed between
 * Android components as a Parcelable.
 */
package com.draronor.core.data.gson

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PromoMaterialsResponse(
    val name: String,
    val copy: String,
    val images: List<String>,
    val link: String
) : Parcelable
