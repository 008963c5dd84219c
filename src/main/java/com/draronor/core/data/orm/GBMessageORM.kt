/*
 * Reads group board messages as GBMessageModel objects and reports reply counts for a message.
 * getCommentMeta runs one aggregate query through the db handle and builds its result from the
 * single returned row.
 */
package com.draronor.core.data.orm

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Pair

import com.draronor.core.data.ORM
import com.draronor.core.data.model.GBMessageModel

class GBMessageORM(db: SQLiteDatabase) : ORM<GBMessageModel>(db, TABLE) {
    override fun build(cursor: Cursor): GBMessageModel {
        return GBMessageModel(cursor)
    }

    /**
     * Returns a pair: whether the profile wrote any reply to this message, and how many replies it
     * has in total. For example, three replies with one by profile 42 give (true, 3).
     */
    fun getCommentMeta(profile_id: String, model: GBMessageModel): Pair<Boolean, Int> {
        var meta = Pair(false, 0)
        // A message that is itself a reply, with a non-empty replyToId, gets (false, 0) without a
        // query.
        if (model.replyToId?.length ?: 0 > 0) {
            return meta
        }
        if (profile_id.isEmpty() || profile_id.equals("0")) {
            return meta
        }
        // The profile is bound as a parameter, but model.id is written into the SQL text. Both
        // counts cover only rows whose reply_to_id equals model.id.
        val query = String.format("SELECT COUNT(*) as comment_count, COUNT(CASE WHEN %s=? THEN 1 END) as profile_id_count FROM %s WHERE %s = %s",
        COL_AUTHOR_ID, TABLE, COL_REPLY_TO_ID, model.id)
        val cursor: Cursor
        cursor = db.rawQuery(query, arrayOf(profile_id))
        if (cursor.getCount() > 0) {
            cursor.moveToFirst()

            meta = Pair(
                cursor.getInt(cursor.getColumnIndex("profile_id_count")) > 0,
               cursor.getInt(cursor.getColumnIndex("comment_count"))
            )
        }
        cursor.close()

        return meta
    }

    companion object {

        //Tables
        val TABLE = "group_board_messages"
        val TABLE_GROUP_MESSAGE_LIKES = "group_board_message_likes"

        //Columns
        val COL_ID = "id"
        val COL_REPLY_TO_ID = "reply_to_id"
        val COL_IMAGE = "url_image"
        val COL_PROFILE_ID = "profile_id"
        val COL_HUNTAREA_ID = "huntarea_id"
        val COL_THUMBNAIL = "thumbnail"
        val COL_DATE_POSTED = "date_posted"
        val COL_AUTHOR_ID = "author_id"
        val COL_DATA = "data"
        val COL_LIKES = "likes"

    }
}
