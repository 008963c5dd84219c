/*
 * Loads hunt area requests and keeps huntarea_request_map, which links each request id to the
 * profile that sent it and the profile it is for. map adds links, clearMapping drops a profile's
 * links in either direction, and getFor loads the requests linked to a recipient through the base
 * getAll.
 */
package com.draronor.core.data.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.draronor.core.data.ORM
import com.draronor.core.data.model.HuntAreaRequestModel

class HuntAreaRequestORM(db: SQLiteDatabase) :
  ORM<HuntAreaRequestModel>(db, TABLE) {

  companion object {
    val TABLE = "huntarea_request"
    val TABLE_REQUEST_MAP = "huntarea_request_map"
    val COL_ID = "id"
    val COL_STATUS = "deleted"
    val COL_DATE_REQUESTED = "date_requested"
    val COL_JSON_PROFILE = "json_profile"
    val COL_PROFILE_ID = "profile_id"
    val COL_JSON_HUNTAREA = "json_huntarea"
    val COL_HUNTAREA_ID = "huntarea_id"
    val COL_RANK_NAME = "rank_name"
    val COL_INVITER = "inviter"
    val COL_RANK_ID = "rank_id"
  }

  override fun build(cursor: Cursor): HuntAreaRequestModel {
    return HuntAreaRequestModel(cursor)
  }

  /**
   * Removes only the links; the requests they point to stay in huntarea_request.
   */
  fun clearMapping(profile_id: String) {
    val where = "profile_id_from = ? OR profile_id_to = ?"
    db.delete(TABLE_REQUEST_MAP, where, arrayOf(profile_id, profile_id))
  }

  /**
   * With CONFLICT_REPLACE, any existing row that clashes with the new link is replaced, not kept.
   */
  fun map(request_id: String, profile_id_from: String, profile_id_to: String) {
    val cv = ContentValues()
    cv.put("request_id", request_id)
    cv.put("profile_id_from", profile_id_from)
    cv.put("profile_id_to", profile_id_to)
    db.insertWithOnConflict(TABLE_REQUEST_MAP, null, cv, SQLiteDatabase.CONFLICT_REPLACE)
  }

  /**
   * Matches only links where this profile is the recipient, with the escaped id placed in the
   * subquery.
   */
  fun getFor(profile_id: String): List<HuntAreaRequestModel> {
    return this.getAll("$COL_ID IN(SELECT request_id FROM ${TABLE_REQUEST_MAP} WHERE profile_id_to = ${DatabaseUtils.sqlEscapeString(profile_id)})")
  }
}
