/*
 * Bundles coordinates, chosen marker icon and harvest flag for creating a new map entry.
 */
package com.draronor.core.mvvm.mapping

data class AddHarvestParams(
    val latitude : Double = 0.0,
    val longitude : Double = 0.0,
    val selectedMarkerType : Int = 0,
    val isHarvest : Boolean = false
)
