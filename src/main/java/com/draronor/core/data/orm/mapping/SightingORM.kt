/*
 * Maps SightingModel rows in the harvests table, which holds both sightings and harvests, told
 * apart by the ISHARVEST column. save first tries to match a model with no primary key to an
 * existing row, by HS_ID and then by ANDROIDID, and updates that row in place. It falls back to
 * the inherited ORM save when no row matched or the update changed nothing. The query helpers
 * build WHERE clauses from the companion constants and pass them to the inherited getAll,
 * findWhere, getCursorAll and deleteWhere.
 */
package com.draronor.core.data.orm.mapping

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.draronor.core.data.ORM
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.SightingModel
import timber.log.Timber

class SightingORM(
    db: SQLiteDatabase,
) : ORM<SightingModel>(db, table = TABLE) {

    override fun build(cursor: Cursor) =
        SightingModel(cursor)

    /**
     * Upserts by identity: a model whose primaryKey is 0 or less may still match a stored row,
     * either by HS_ID or by ANDROIDID. For example, a model with hsID 0 and androidId set skips
     * the HS_ID query and is looked up only by ANDROIDID. A model with hsID 42 and no HS_ID match
     * is retried by ANDROIDID. Returns true when either the in-place update or the inherited save
     * reports success.
     */
    override fun save(model: SightingModel): Boolean {
        var updated = false
        if (model.primaryKey <= 0) {
            var cursor: Cursor? = null
            var recordId = 0L
            try {
                val hasHsID = model.hsID > 0
                val hasAndroidUUID = !model.androidId.isNullOrEmpty()

                if (hasHsID) {
                    cursor = db.query(
                        TABLE,
                        arrayOf(COL_ID, COL_LOCAL_PHOTO),
                        "$COL_HS_ID= ?",
                        arrayOf(model.hsID.toString()),
                        null,
                        null,
                        null
                    )
                }
                // An empty or absent first cursor falls through to the ANDROIDID lookup. The first
                // cursor is closed before it is replaced, so only one cursor is left open.
                if (cursor == null || cursor.count == 0) {
                    if (hasAndroidUUID) {
                        cursor?.close()
                        cursor = db.query(
                            TABLE,
                            arrayOf(COL_ID, COL_LOCAL_PHOTO),
                            "$COL_ANDROID_ID= ?",
                            arrayOf(model.androidId!!),
                            null,
                            null,
                            null
                        )
                    }
                }
                // If several rows share the id, only the first matching row is used.
                if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                    recordId = cursor.getLong(cursor.getColumnIndex(COL_ID))

                    // Keep the stored local photo when the model has no remote photo
                    if (model.photoUrl.isNullOrEmpty()) {
                        // Copies the stored path into the model before its contentValues are taken
                        // below.
                        val localPhoto = cursor.getString(cursor.getColumnIndex(COL_LOCAL_PHOTO))
                        if (localPhoto.isNullOrEmpty().not()) {
                            model.setLocalPhoto(localPhoto)
                        }
                    }
                }
            } catch (ex: Exception) {
                // Any lookup failure is only logged at debug level and leaves recordId at 0, so
                // the model goes on to the inherited save.
                Timber.d(ex)
            } finally {
                // Closes whichever cursor is current on every path, including after an exception.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }

            if (recordId > 0) {
                val values = model.contentValues
                // The matched row id is put into the values, so the update keeps that row's ID.
                values.put(COL_ID, recordId)
                updated = db.update(
                    TABLE,
                    values,
                    "$COL_ID= ?",
                    arrayOf(recordId.toString())
                ) > 0

                if (!updated) {
                    // A row counts as a sighting when ISHARVEST differs from IS_HARVEST; this
                    // choice only sets the label of the log line.
                    val isSighting = model.isHarvest != IS_HARVEST
                    Timber.e("${if (isSighting) "SIGHTING" else "HARVEST"} FAILED TO UPDATE: $recordId:${model.hsID}:${model.androidId}")
                }
            }
        }

        // Reached when the model already had a primary key, when no row matched, or when the
        // update touched no rows.
        if (!updated) {
            updated = super.save(model)
            if (!updated) {
                val isSighting = model.isHarvest != IS_HARVEST
                Timber.e("${if (isSighting) "SIGHTING" else "HARVEST"} NOT SAVED: ${model.hsID}:${model.androidId}")
            }
        }

        return updated
    }

    /**
     * Reads one row by local ID with a raw query and builds the model from the first row of the
     * result.
     */
    fun getSighting(id: Int): SightingModel {
        val query = "SELECT * from $TABLE WHERE $COL_ID = $id"
        val cursor = db.rawQuery(query, null)
        cursor.moveToFirst()
        return build(cursor)
    }

    /**
     * The result is nullable because it comes from findWhere.
     */
    fun fetchById(rowId: Long): SightingModel? {
        return findWhere("$COL_ID = $rowId")
    }

    /**
     * Sightings of the hunt area, leaving out rows marked STATUS_DELETE.
     */
    fun getAllSightingsFor(huntArea: HuntAreaExt): List<SightingModel> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_ISHARVEST <> $IS_HARVEST AND $COL_STATUS <> $STATUS_DELETE")
    }

    fun getAllHarvestsFor(huntArea: HuntAreaExt): List<SightingModel> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_ISHARVEST = $IS_HARVEST AND $COL_STATUS <> $STATUS_DELETE")
    }

    /**
     * Unlike getAllSightingsFor, this includes rows with STATUS_DELETE, so the sync pass sees
     * deletions too.
     */
    fun getSightingsForSync(huntArea: HuntAreaModel): List<SightingModel> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_ISHARVEST <> $IS_HARVEST")
    }

    fun getHarvestsForSync(huntArea: HuntAreaModel): List<SightingModel> {
        return getAll("$COL_LOC = ${huntArea.id} AND $COL_ISHARVEST = $IS_HARVEST")
    }

    /**
     * Harvest rows that have a local photo, are not deleted, belong to user 0 or the given user,
     * and have a non-null HS_ID.
     */
    fun withPendingUploadFor(userId: String?): List<SightingModel> {
        return getAll("$COL_ISHARVEST = $IS_HARVEST AND $COL_LOCAL_PHOTO IS NOT NULL AND $COL_STATUS <> $STATUS_DELETE AND $COL_USER_ID IN(0,$userId) AND $COL_HS_ID IS NOT NULL")
    }

    /**
     * Uses the same filter as withPendingUploadFor, and the two filters must change together. It
     * reads the row count from the cursor and closes it without building models.
     */
    fun countPendingUploadsFor(userId: String): Int {
        val cursor = this.getCursorAll("$COL_ISHARVEST = $IS_HARVEST AND $COL_LOCAL_PHOTO IS NOT NULL AND $COL_STATUS <> $STATUS_DELETE AND $COL_USER_ID IN(0,$userId) AND $COL_HS_ID IS NOT NULL")
        val count = cursor.count
        cursor.close()

        return count
    }

    /**
     * Removes rows of the hunt area whose HS_ID is not null and is absent from lstKeep. For
     * example, when hsIDs 5 and 9 are kept, a row with HS_ID 7 is deleted, while rows with a null
     * HS_ID stay.
     */
    fun deleteExcept(local_hunt_area_id: Long, lstKeep: List<SightingModel>) {
        deleteWhere("$COL_LOC = $local_hunt_area_id AND ($COL_HS_ID IS NOT NULL AND $COL_HS_ID NOT IN(${lstKeep.map { it.hsID }.joinToString(",")}))")
    }

    companion object {
        /**
         * ISHARVEST value that marks a harvest; these queries treat any other value as a sighting.
         */
        const val IS_HARVEST = 0

        // Status for sightings/harvests
        const val STATUS_DELETE = 1

        /**
         * Both sightings and harvests are stored in this one table.
         */
        const val TABLE = "harvests"

        // COLUMNS
        const val COL_ID = "ID"
        const val COL_HS_ID = "HS_ID"
        const val COL_USER_ID = "USERID"
        const val COL_ANDROID_ID = "ANDROIDID"
        const val COL_COMMENT = "COMMENT"
        const val COL_LAT = "LATITUDE"
        const val COL_LNG = "LONGITIDE"
        const val COL_DAY = "DAY_STRING"
        const val COL_TIME = "TIME_STRING"
        const val COL_LOC = "LOCATIONKEY"
        /**
         * On-device photo column; save carries its stored value into a model that has no photo
         * URL.
         */
        const val COL_LOCAL_PHOTO = "LOCALPHOTO"
        const val COL_PHOTO_URL = "PHOTOURL"
        const val COL_ICON = "ICON"
        const val COL_COLOR = "COLOR"
        const val COL_CREATED = "TIME_CREATED"
        const val COL_UPDATED = "TIME_UPDATED"
        const val COL_STATUS = "STATUS"
        const val COL_VISIBILITY = "VISIBILITY"
        const val COL_PROFILE_ID = "PROFILEID"
        const val COL_FULLNAME = "FULLNAME"
        const val COL_PLACEHOLDER = "PLACEHOLDER"
        const val COL_ISHARVEST = "ISHARVEST"
        const val COL_ISLOCKER = "LOCKER"
        const val COL_WEAPON_TYPE_ID = "WEAPONDATA1"
        const val COL_WEAPON_SUB_TYPE_ID = "WEAPONDATA2"
        const val COL_TITLE = "NAME"
        const val COL_TYPE = "HARVESTTYPE"
        const val COL_DATA3 = "DATA3"
        const val COL_DATA4 = "DATA4"
        const val COL_DATA5 = "DATA5"
        const val COL_DATA1 = "DATA1"
        const val COL_DATA2 = "DATA2"
        const val COL_TEMPERATURE = "TEMPERATURE"
        const val COL_WINDSPEED = "WINDSPEED"
        const val COL_WINDGUST = "WINDGUST"
        const val COL_WINDDIRECTION = "WINDDIRECTION"
        const val COL_PRESSURE = "PRESSURE"
        const val COL_WEATHER_ICON = "WEATHERICON"
        const val COL_WEATHER_TEXT = "WEATHERTEXT"
        const val COL_MOONPHASE = "MOONPHASE"
        const val COL_MOONRISE = "MOONRISE"
        const val COL_MOONSET = "MOONSET"
        const val COL_MOONILLUMINATION = "MOONILLUMINATION"
        const val COL_SUNRISE = "SUNRISE"
        const val COL_SUNSET = "SUNSET"
    }
}
