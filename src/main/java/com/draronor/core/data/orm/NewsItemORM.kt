/*
 * Maps rows of the news item table to NewsItemModel and manages two link tables that tie items to
 * a profile: one for the profile's feed, one for the items it has viewed. saveFor stores an item
 * through the base save and then links it to the profile. newsFeedFor reads the linked items back.
 * markAsViewedFor and countViewed write and count the viewed links. clearHistory drops only the
 * feed links.
 */
package com.draronor.core.data.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.NewsItemModel

import java.util.Locale

class NewsItemORM(db: SQLiteDatabase) : ORM<NewsItemModel>(db, TABLE) {

    override fun build(cursor: Cursor): NewsItemModel {
        return NewsItemModel(cursor)
    }

    /**
     * The subquery collects item ids linked to the profile, which is bound as the ? argument.
     * UPPER makes the 'DFP-AD' exclusion case-insensitive, so 'dfp-ad' is skipped too. Rows sort
     * newest created first, with equal timestamps ordered by id descending.
     */
    fun newsFeedFor(profileId: String) : Cursor{
        return DB.rawQuery(String.format("SELECT * FROM %s WHERE %s IN( SELECT %s FROM %s WHERE %s = %s AND UPPER(%s) != %s ) ORDER BY %s DESC, %s DESC",
                TABLE,COL_ID,"news_item_id",TABLE_PROFILE_NEWS_ITEM,"profile_id","?",
                COL_TYPE,"'DFP-AD'", COL_CREATED, COL_ID), arrayOf(profileId));

    }
    fun countViewed(profileId: String?) : Long{
        // A null, empty or "0" profile id returns 0 without querying.
        if( profileId == null || profileId.isEmpty() || profileId.equals("0", ignoreCase = true)){
            return 0;
        }

        return DatabaseUtils.queryNumEntries(DB, TABLE_PROFILE_NEWS_ITEM_VIEWED,
                String.format(Locale.US,"%s = %s", "profile_id","?"), arrayOf(profileId))
    }

    fun markAsViewedFor(profileId : String ,cursor: Cursor){
        val values = ContentValues()
        values.put("profile_id", profileId)
        // The cursor must be positioned on a row that has the COL_ID column.
        values.put("news_item_id", cursor.getString(cursor.getColumnIndex(COL_ID)))
        // CONFLICT_IGNORE skips a repeat that hits a table constraint instead of raising an error.
        DB.insertWithOnConflict(TABLE_PROFILE_NEWS_ITEM_VIEWED, null,values,SQLiteDatabase.CONFLICT_IGNORE)
    }


    /**
     * Returns the number of feed links deleted. Viewed marks and item rows are left in place.
     */
    fun clearHistory(profileId: String) : Int{
        return DB.delete(TABLE_PROFILE_NEWS_ITEM,"profile_id = ?", arrayOf(profileId))
    }

    fun saveFor( profileId: String , model: NewsItemModel) : Boolean {
        if (super.save( model)) {
            val values = ContentValues()
            values.put("profile_id", profileId)
            values.put("news_item_id", model.id)
            val result = DB.insert(TABLE_PROFILE_NEWS_ITEM,null,values);
            // SQLiteDatabase.insert returns -1 on failure, so only a real row id counts as
            // success.
            if(result > 0) {
                return true;
            }
        }
        return false;
    }


    companion object {

        val TABLE = "activity_feed_item"
        val TABLE_PROFILE_NEWS_ITEM = "profile_activity_feed_item"
        val TABLE_PROFILE_NEWS_ITEM_VIEWED = "profile_activity_feed_item_viewed"

        val COL_ID = "id"
        val COL_CREATED = "created"
        val COL_WHERE = "txt_where"
        val COL_CONTENT = "content"
        val COL_LAT = "lat"
        val COL_LON = "lon"
        val COL_USER = "user"
        val COL_ORIGINATOR_ID = "originator_id"
        val COL_ACTION = "action"
        val COL_TYPE = "type"
        val COL_IMAGES = "images"
    }
}
