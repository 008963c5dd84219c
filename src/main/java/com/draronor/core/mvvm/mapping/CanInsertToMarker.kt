/*
 * Decides whether a marker may be added to a hunt area by comparing its location, rounded to six
 * decimals, against every stored marker there. It refuses on a match or when the database cannot
 * be opened.
 */
package com.draronor.core.mvvm.mapping

import android.database.sqlite.SQLiteException
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.mapping.MarkerORM
import java.math.BigDecimal
import java.math.RoundingMode
import timber.log.Timber

internal suspend fun canInsertToMarker(
    viewModel: MappingViewModel,
    markerModel: MarkerModel,
    currentHuntArea: HuntAreaExt,
): Boolean {
    // A missing location counts as 0.0. A marker without a location therefore collides with any
    // stored marker at 0,0 or without a location.
    val insertLatitude = BigDecimal(markerModel.location?.latitude ?: 0.0)
        .setScale(6, RoundingMode.HALF_DOWN)
    val insertLongitude = BigDecimal(markerModel.location?.longitude ?: 0.0)
        .setScale(6, RoundingMode.HALF_DOWN)

    val db = try {
        DraroNorDB(viewModel.application).readableDatabase
    } catch (e: SQLiteException) {
        Timber.e(e, "Error getting database instance.")
        return false
    }

    val orm = MarkerORM(db)
    // Null rows are dropped before comparing. If no markers remain, the insert is allowed.
    val markerModels = orm.getAllFor(currentHuntArea).filterNotNull()

    return !markerModels.any { existingMarker ->
        val markerLatitude = BigDecimal(existingMarker.location?.latitude ?: 0.0)
            .setScale(6, RoundingMode.HALF_DOWN)
        val markerLongitude = BigDecimal(existingMarker.location?.longitude ?: 0.0)
            .setScale(6, RoundingMode.HALF_DOWN)
        // Latitude and longitude must both match after rounding to six decimals with HALF_DOWN
        // before the insert is refused.
        insertLatitude == markerLatitude && insertLongitude == markerLongitude
    }
}
