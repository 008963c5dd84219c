/*
 * Pairs a parcel's area with its perimeter as one immutable value.
 */
package com.draronor.core.data.model

data class ParcelInfoAreaPerimeterModel(
    val area: Double,
    val perimeter: Double
)
