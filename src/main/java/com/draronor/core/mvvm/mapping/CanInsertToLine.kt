/*
 * Decides whether a line may be added to a hunt area by checking that no stored line there has the
 * same centroid, rounded to six decimals. It returns false when the database cannot be opened.
 */
package com.draronor.core.mvvm.mapping

import android.database.sqlite.SQLiteException
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.orm.mapping.LineORM
import java.math.BigDecimal
import java.math.RoundingMode
import timber.log.Timber

internal suspend fun canInsertToLine(
    viewModel: MappingViewModel,
    lineModel: LineModel,
    currentHuntArea: HuntAreaExt,
): Boolean {
    // Both sides use scale 6, so BigDecimal equality holds whenever the rounded values match. For
    // example, 10.0000004 rounds to 10.000000 and 10.0000006 rounds to 10.000001.
    val insertLatitude = BigDecimal(lineModel.centroid.latitude)
        .setScale(6, RoundingMode.HALF_DOWN)
    val insertLongitude = BigDecimal(lineModel.centroid.longitude)
        .setScale(6, RoundingMode.HALF_DOWN)

    val db = try {
        DraroNorDB(viewModel.application).readableDatabase
    } catch (e: SQLiteException) {
        Timber.e(e, "Error getting database instance.")
        return false
    }

    val orm = LineORM(db)
    // If the area has no lines, any() is false and the insert is allowed.
    val lineModels = orm.getAllFor(currentHuntArea).filterNotNull()

    return !lineModels.any { existingLine ->
        val existingLatitude = BigDecimal(existingLine.centroid.latitude)
            .setScale(6, RoundingMode.HALF_DOWN)
        val existingLongitude = BigDecimal(existingLine.centroid.longitude)
            .setScale(6, RoundingMode.HALF_DOWN)
        // A match needs both coordinates equal, so lines that share only a latitude still count as
        // distinct.
        insertLatitude == existingLatitude && insertLongitude == existingLongitude
    }
}
