/*
 * Decides whether a shape may be added to a hunt area by comparing the center of its boundary with
 * the centers of stored shapes. Both are rounded to six decimals first. It returns false on a
 * match or when the database fails to open.
 */
package com.draronor.core.mvvm.mapping

import android.database.sqlite.SQLiteException
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.mapping.ShapeORM
import java.math.BigDecimal
import java.math.RoundingMode
import timber.log.Timber

internal suspend fun canInsertToShape(
    viewModel: MappingViewModel,
    shapeModel: ShapeModel,
    currentHuntArea: HuntAreaExt,
): Boolean {
    // Only the center of the boundary is compared, so two different shapes with the same center
    // count as duplicates.
    val insertLatitude = BigDecimal(shapeModel.boundary.center.latitude)
        .setScale(6, RoundingMode.HALF_DOWN)
    val insertLongitude = BigDecimal(shapeModel.boundary.center.longitude)
        .setScale(6, RoundingMode.HALF_DOWN)

    val db = try {
        DraroNorDB(viewModel.application).readableDatabase
    } catch (e: SQLiteException) {
        Timber.e(e, "Error getting database instance.")
        return false
    }

    val orm = ShapeORM(db)
    // If no shapes are stored for the area, any() is false and the result is true.
    val shapeModels = orm.getAllFor(currentHuntArea).filterNotNull()

    return !shapeModels.any { existingShape ->
        val existingLatitude = BigDecimal(existingShape.boundary.center.latitude)
            .setScale(6, RoundingMode.HALF_DOWN)
        val existingLongitude = BigDecimal(existingShape.boundary.center.longitude)
            .setScale(6, RoundingMode.HALF_DOWN)
        insertLatitude == existingLatitude && insertLongitude == existingLongitude
    }
}
