/*
 * Reads one marker by id from the SQLite-backed database on the IO dispatcher and wraps the
 * outcome in HSResultNew, turning SQLite failures into Error values.
 */
package com.draronor.core.mvvm.mapping.domain

import android.database.sqlite.SQLiteException

import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.mvvm.HSResultNew

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DefaultMapObjectRepository(
    val database: DraroNorDB
) : MapObjectRepository {

    override suspend fun fetchMarkerById(id: Long): HSResultNew<MarkerModel?> = withContext(Dispatchers.IO) {

        try {

            val readableDatabase = database.readableDatabase
            val markerModel = MarkerORM(readableDatabase).fetchById(id)

            return@withContext HSResultNew.Success(markerModel)

        } catch (e: SQLiteException) {

            return@withContext HSResultNew.Error(e)

        }

    }

}
