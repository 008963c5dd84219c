/*
 * Maps hunt areas between the hunt_areas table and HuntAreaModel, and keeps each area's rows in
 * hunt_area_profile, which tie an area to a user and carry the update_remote flag used for sync.
 * Reads join the two tables: getCursorAllFor feeds getAllFor and its sync helpers, and
 * getPendingFor picks the areas that still need pushing. After a push, clearPendingFor or
 * clearPending either purges deleted areas from both tables or resets update_remote.
 */
package com.draronor.core.data.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.draronor.core.data.ORM
import com.draronor.core.data.model.HuntAreaModel
import java.util.Locale

open class HuntAreaORM(db: SQLiteDatabase) : ORM<HuntAreaModel>(db, TABLE) {
  companion object {
    const val TABLE = "hunt_areas"
    const val TABLE_HUNT_AREA_ASSOCIATES = "hunt_area_profile"
    const val COL_ID = "id"
    const val COL_REMOTE_ID = "remote_id"
    const val COL_ANDROID_ID = "android_id"
    const val COL_LOCAL_ID = "local_id"
    const val COL_PROFILE_ID = "profile_id"
    const val COL_EMAIL = "email"
    const val COL_PRIVATE = "private"
    const val COL_RADIUS = "radius"
    const val COL_CITY = "city"
    const val COL_UUID = "uuid"
    const val COL_LON = "lon"
    const val COL_BOUNDARY_IMAGE = "boundary_image"
    const val COL_STATE = "state"
    const val COL_COMPUTED_AREA = "computed_area"
    const val COL_IS_CLUB = "is_club"
    const val COL_IS_MEMBER_BOOL = "is_member_bool"
    const val COL_UPDATED = "updated"
    const val COL_DESCRIPTION = "description"
    const val COL_DELETED = "deleted"
    const val COL_LOGO_IMAGE = "logo_image"
    const val COL_PHONE = "phone"
    const val COL_FOUNDED_DATE = "founded_date"
    const val COL_ADDRESS = "address"
    const val COL_LAT = "lat"
    const val COL_DEVICE_ID = "device_id"
    const val COL_LOCATIONID_ID = "locationid_id"
    const val COL_NAME = "name"
    const val COL_COUNTRY = "country"
    const val COL_USER_LEVEL = "user_level"
    const val COL_COVER_IMAGE = "cover_image"
    const val COL_PUBLICLY_VIEWABLE = "publicly_viewable"
    const val COL_AUTOSYNC_STATUS = "autosync_status"
  }

  override fun build(cursor : Cursor): HuntAreaModel {
    return HuntAreaModel(cursor)
  }

  /**
   * Inserts the row, then reads it back by its new row id. Only when that read finds it does this
   * add an association row with no user and zeroed focus, sync time and pending flag. A failed
   * insert returns -1, which matches no row, so null is returned and no association is written.
   */
  fun create(model: HuntAreaModel?) : HuntAreaModel? {
    val id = db.insert(TABLE, null, model!!.contentValues)
    val savedModel = findWhere("${COL_ID} = $id");

    savedModel?.let {
      val cv = ContentValues()
      cv.put("hunt_area_id", id)
      cv.putNull("associate_user_id");
      cv.put("is_focus", 0)
      cv.put("last_sync", 0)
      cv.put("update_remote", 0)

      db.insertWithOnConflict(TABLE_HUNT_AREA_ASSOCIATES, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    return savedModel
  }


  /**
   * Upserts by looking for an existing row first by remote id, then by android id, then by local
   * id. A remote or android id that is empty, "null" in any case, or "0" is skipped. The first
   * match's id goes into the values and that row is updated. With no match, or an update that
   * touches no rows, the values are inserted with CONFLICT_REPLACE. Unlike create, this adds no
   * association row.
   */
  override fun save(model: HuntAreaModel): Boolean {
    val cv = model.contentValues
    var savedModel : HuntAreaModel? = null
    if (!model.remoteID.isNullOrEmpty() && !model.remoteID!!.equals("null", true) && model.remoteID != "0") {
      savedModel = findWhere("${COL_REMOTE_ID} = ${DatabaseUtils.sqlEscapeString(model.remoteID)}")

      savedModel?.let {
        cv.put(COL_ID, it.id)
        // A match by remote id also clears android_id in the stored row.
        cv.putNull(COL_ANDROID_ID)
      }
    }

    if (savedModel == null && !model.androidID.isNullOrEmpty() && !model.androidID!!.equals(
        "null",
        true) && model.androidID != "0") {
      savedModel = findWhere("${COL_ANDROID_ID} = ${DatabaseUtils.sqlEscapeString(model.androidID)}")

      savedModel?.let {
        cv.put(COL_ID, it.id)
      }
    }

    if (savedModel == null && model.id > 0) {
      savedModel = findWhere(String.format(
        Locale.US,
        "%s = %s",
        HuntAreaORM.COL_ID,
        model.id
      ))
    }

    var saved = false;
    savedModel?.let {
      saved = db.update(TABLE, cv, String.format(
        Locale.US,
        "%s = %s",
        HuntAreaORM.COL_ID,
        it.id), null) > 0
    }

    // True when the insert returns a row id above zero; -1 means the insert failed.
    if (!saved) {
      saved = db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE) > 0
    }

    return saved
  }

  /**
   * Returns null, not an empty list, when the query finds no rows, and closes the cursor itself.
   */
  fun getAllFor(userId: String?): List<HuntAreaModel>? {
    var model_list: ArrayList<HuntAreaModel>? = null
    val cursor = getCursorAllFor(userId)

    if (cursor != null && cursor.count > 0) {
      model_list = ArrayList()

      cursor.moveToFirst()

      while (!cursor.isAfterLast) {
        model_list.add(build(cursor))
        cursor.moveToNext()
      }
    }

    cursor?.close()

    return model_list
  }

  /**
   * The user's areas, as getAllFor gives them, that have autosync turned on. Null when none do.
   */
  fun getAllForSync(userId: String?): List<HuntAreaModel>? {
    return getAllFor(userId)?.filter { it.isAutoSyncEnabled() }?.ifEmpty { null }
  }

  /**
   * The areas tied to no user (created while signed out), for the anonymous sync.
   */
  val allForAnonSync: List<HuntAreaModel>
    get() = getAllFor(null) ?: emptyList()

  /**
   * Returns this user's areas that have autosync on and are pending, meaning the area is marked
   * deleted or its association has update_remote set. The user id is bound as a query argument,
   * and null is returned when nothing matches.
   */
  fun getPendingFor(userId: String): List<HuntAreaModel>? {

    val cursor = db.rawQuery(
      String.format("SELECT * FROM %s INNER JOIN %s ON %s = %s AND %s = %s WHERE %s <> 0 AND (%s <> 0 OR %s <> 0)",
        TABLE,
        TABLE_HUNT_AREA_ASSOCIATES,
        "${COL_ID}",
        "hunt_area_id",
        "associate_user_id",
        "?",
        "${COL_AUTOSYNC_STATUS}",
        "${COL_DELETED}",
        "update_remote"), arrayOf(userId))
    var huntareas: ArrayList<HuntAreaModel>? = null
    if (cursor != null && cursor.count > 0) {
      huntareas = ArrayList()
      cursor.moveToFirst()

      while (!cursor.isAfterLast) {
        huntareas.add(build(cursor))
        cursor.moveToNext()
      }
    }

    cursor?.close()

    return huntareas
  }

  /**
   * A deleted pending area loses its area row and every association row. For any other pending
   * area, update_remote is reset to 0 on all association rows of that area, not only on this
   * user's row.
   */
  fun clearPendingFor(user_id : String) {
    val unsyncedAreas = getPendingFor(user_id);

    if (unsyncedAreas != null && unsyncedAreas.isNotEmpty()) {
      unsyncedAreas.forEach {
        if (it.isDeleted()) {
          db.delete(TABLE, "${COL_ID} = ${it.id}", null)
          db.delete(TABLE_HUNT_AREA_ASSOCIATES, "hunt_area_id = ${it.id}", null)

        } else {
          val cv = ContentValues()
          cv.put("update_remote", false);
          db.update(TABLE_HUNT_AREA_ASSOCIATES, cv, "hunt_area_id = ${it.id}", null)
        }
      }
    }
  }

  /**
   * Clears the given models the same way as clearPendingFor, without querying for them or checking
   * that they are pending.
   */
  fun clearPending(vararg huntAreas : HuntAreaModel) {
    huntAreas.forEach {
      if (it.isDeleted()) {
        db.delete(TABLE,"${COL_ID} = ${it.id}", null)
        db.delete(TABLE_HUNT_AREA_ASSOCIATES, "hunt_area_id = ${it.id}", null)
      } else {
        val cv = ContentValues()
        cv.put("update_remote", false);
        db.update(TABLE_HUNT_AREA_ASSOCIATES, cv,"hunt_area_id = ${it.id}", null)
      }
    }
  }

  /**
   * Joins areas with associations whose user is NULL, 0, '' or this user, leaves out deleted
   * areas, and sorts by name ignoring case. For example, "abc" gives IN(0, '', 'abc'). With no
   * user id the list holds NULL, which matches nothing, so only unassigned rows are returned. The
   * caller must close the cursor.
   */
  open fun getCursorAllFor(userId: String?): Cursor? {
    // A missing user id becomes SQL NULL in the IN list
    val id = if (userId.isNullOrEmpty()) "NULL" else DatabaseUtils.sqlEscapeString(userId)

    return db.rawQuery(
      String.format("SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s AND (%s.%s IS NULL OR %s.%s IN(0, '', %s)) WHERE %s.%s = 0 ORDER BY %s.%s COLLATE NOCASE",
        TABLE,
        TABLE_HUNT_AREA_ASSOCIATES,
        TABLE, COL_ID,
        TABLE_HUNT_AREA_ASSOCIATES,
        "hunt_area_id",
        TABLE_HUNT_AREA_ASSOCIATES,
        "associate_user_id",
        TABLE_HUNT_AREA_ASSOCIATES,
        "associate_user_id",
        id,
        TABLE,
        COL_DELETED,
        TABLE,
        COL_NAME), null)
  }

}
