/*
 * Maps boundary shapes of the "boundaries" table to ShapeModel objects and checks their WKT
 * geometry before any write. save first checks that the WKT parses into polygons. If it does not,
 * save makes one attempt to close unclosed coordinate rings with repairWKT and refuses the write
 * if the text still fails. After that it matches the other mapping classes: own primary key, else
 * a lookup by remote id then Android id, an in-place update, and the base ORM save as fallback.
 * Reads per hunt area either skip STATUS_DELETE rows or, for sync, return all of them, and
 * deleteExcept prunes rows not in a kept list.
 */
package com.draronor.core.data.orm.mapping

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.vividsolutions.jts.geom.Polygon
import com.vividsolutions.jts.io.WKTReader

import timber.log.Timber

class ShapeORM(db: SQLiteDatabase) : ORM<ShapeModel>(db,
    TABLE
) {

    companion object {
        internal val TABLE = "boundaries"

        const val COL_ID = "ID"
        const val COL_ANDROID_ID = "ANDROIDID"
        const val COL_USER_ID = "USERID"
        const val COL_LOC = "LOCATIONKEY"
        const val COL_HS_ID = "HS_ID"
        const val COL_TYPE = "SHAPETYPE"
        const val COL_COLOR = "COLOR"
        const val COL_FILL_COLOR = "FILL_COLOR"
        const val COL_OPACITY = "OPACITY"
        const val COL_FILL_OPACITY = "FILL_OPACITY"
        const val COL_STATUS = "STATUS"
        const val COL_TITLE = "NAME"
        const val COL_WKT = "DATA_WKT"
        const val COL_COMMENT = "COMMENT"
        const val COL_UPDATED = "TIME_UPDATED"
        const val COL_CREATED = "TIME_CREATED"
        const val COL_AREA = "AREA"

        const val COL_PROFILE_ID = "PROFILEID"

        const val STATUS_DELETE = 1

        @JvmStatic
        fun isWKTValid(wkt: String?): Boolean {
            var valid = false
            try {
                var geometry = WKTReader().read(wkt)
                if (geometry != null) {
                    val geometryCount = geometry.numGeometries
                    for (i in 0 until geometryCount) {
                        val currentGeometry = geometry.getGeometryN(i)
                        val testGeometry = currentGeometry as Polygon
                        // Each part has to be a polygon whose outer ring can be read
                        testGeometry.exteriorRing.coordinates
                    }
                }
                valid = true
            } catch (e: Exception) {
                // exception will mean that the wkt is bad
            }

            return valid
        }
    }

    override fun build(cursor: Cursor): ShapeModel {
        return ShapeModel(cursor)
    }

    override fun save(model: ShapeModel): Boolean {
        // An invalid WKT gets one repair attempt. The repaired text replaces model.wkt only once
        // it validates; otherwise nothing is written and false is returned.
        if (!isWKTValid(model.wkt)) {
            val fixedWkt = repairWKT(model.wkt)
            if (!isWKTValid(fixedWkt)) {
                Timber.e("INVALID WKT - could not repair")
                return false
            }
            model.wkt = fixedWkt
        }
        // With a positive primary key the lookup is skipped and the base save decides the result.
        var hasId = model.primaryKey > 0
        var rowId = 0L
        if (hasId) {
            return super.save(model)
        }

        var cursor: Cursor? = null
        try {
            // Any non-zero remote id counts here, negative ones included.
            val hasRemoteId = model.hsID != 0L
            val androidId = model.androidId
            // An Android id that is empty, the literal text null in any letter case, or "0" is not
            // used for matching.
            val hasAndroidId = !androidId.isNullOrEmpty() && !androidId.equals("null", true) && androidId != "0"
            if (hasRemoteId) {
                cursor =
                    db.query(TABLE, arrayOf(COL_ID), "$COL_HS_ID= ?", arrayOf("${model.hsID}"), null, null, null)
            }
            // The Android id query runs only if the remote id query was skipped or matched
            // nothing.
            if ((cursor == null || cursor.count == 0) && hasAndroidId) {
                if (cursor != null) {
                    cursor.close()
                    cursor = null
                }
                cursor =
                    db.query(TABLE, arrayOf(COL_ID), "$COL_ANDROID_ID= ?", arrayOf("$androidId"), null, null, null)
            }
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    val idColIndex = cursor.getColumnIndex(COL_ID)
                    rowId = cursor.getLong(idColIndex)
                }
            }
        } catch (e: Exception) {
            // Errors are logged at debug level, rowId stays 0, and the base save is used.
            Timber.d(e)
        } finally {
            cursor?.let { if (!it.isClosed) it.close() }
        }

        if (rowId > 0) {
            val values = model.contentValues
            // The matched row is updated by its ID with the model's content values. A count of
            // zero leaves hasId false, so the base save runs.
            val countUpdated = db.update(TABLE, values, "$COL_ID= ?", arrayOf<String>("$rowId"))
            if (countUpdated > 0) {
                hasId = true
            }
        }

        if (!hasId) {
            hasId = super.save(model)
        }
        return hasId
    }

    fun fetchById(rowId: Long): ShapeModel? {
        return findWhere("$COL_ID = $rowId")
    }

    fun getAllFor(huntArea: HuntAreaExt): List<ShapeModel?> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_STATUS <> $STATUS_DELETE")
    }

    fun getAllForSync(huntArea: HuntAreaModel): List<ShapeModel?> {
        return getAll("$COL_LOC = ${huntArea.id}")
    }

    /**
     * Deletes shapes of the hunt area whose non-null remote id is missing from lstKeep; for
     * example, kept ids 2 and 8 give HS_ID NOT IN(2,8).
     */
    fun deleteExcept(local_hunt_area_id: Long, lstKeep: List<ShapeModel>) {
        val lstRemoteIds = mutableListOf<Long>()
        for (m in lstKeep) {
            lstRemoteIds.add(m.hsID)
        }

        deleteWhere("$COL_LOC = $local_hunt_area_id AND ($COL_HS_ID IS NOT NULL AND $COL_HS_ID NOT IN(${lstRemoteIds.joinToString(",")}))")
    }

    /**
     * Closes each coordinate ring by appending its first point at the end. The text is split
     * before and after every parenthesis and backslash, so POLYGON((0 0, 1 0, 1 1)) becomes the
     * pieces POLYGON, (, (, 0 0, 1 0, 1 1, ), ). Returns null for null input or when nothing was
     * built.
     */
    private fun repairWKT(wkt: String?): String? {
        val fixedWkt = StringBuilder()
        val parts = (wkt ?: return null).split("((?<=[\\\\()])|(?=[\\\\(\\\\)]))".toRegex()).dropLastWhile { it.isEmpty() }
        for (_part in parts) {
            var part = _part

            // Keyword and parenthesis pieces pass through unchanged.
            if (part.contains("POLYGON") || part.contains("(") || part.contains(")")) {
                fixedWkt.append(part)
                continue
            }

            val points = part.split(",").dropLastWhile { it.isEmpty() }.toTypedArray() // split off each individual geo point
            // A piece with at most one point, or whose first and last point text is already equal,
            // is kept as it is.
            if (points.size <= 1 || points[0] == points[points.size - 1]) { // if they are already the same then ignore it
                fixedWkt.append(part) // add back original
                continue
            }

            // rebuild the original string with the repaired points
            val stringBuilder = StringBuilder()
            for (p in points) {
                stringBuilder.append(p).append(", ")
            }
            // Example: "0 0, 1 0, 1 1" is rebuilt as "0 0,  1 0,  1 1, 0 0", because each later
            // point keeps its leading space before the added comma and space.
            stringBuilder.append(points[0])

            // replace old string with new
            part = stringBuilder.toString()

            // build outer string
            fixedWkt.append(part)
        }

        if (fixedWkt.isNotEmpty()) {
            return fixedWkt.toString()
        }
        return null
    }

}
