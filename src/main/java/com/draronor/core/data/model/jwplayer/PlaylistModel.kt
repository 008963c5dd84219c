/*
 * Parses a playlist feed into its metadata strings, a pair of the "first" and "last" link values,
 * and one PlaylistItemModel per element of "playlist", kept in array order.
 */
package com.draronor.core.data.model.jwplayer

import android.content.ContentValues
import com.draronor.core.data.Model
import org.json.JSONException
import org.json.JSONObject

class PlaylistModel : Model
{
    val links : Pair<String, String>
    val title : String
    val description : String
    val feed_instance_id : String
    val feedid : String
    val kind : String

    val playlist : ArrayList<PlaylistItemModel> = ArrayList()

    @Throws(JSONException::class)
    constructor (json : JSONObject)
    {
        val pl = json.getJSONArray("playlist")
        for (i in 0 until pl.length()) {
            playlist.add( PlaylistItemModel(pl.getJSONObject(i)) )
        }

        description = getString(json, "description") ?: ""

        // getJSONObject throws JSONException when "links" is absent, so the whole feed fails, as
        // it does when any item's own parsing throws.
        val linksObject = json.getJSONObject("links")
        val feedOne = getString(linksObject, "first") ?: ""
        val feedTwo = getString(linksObject, "last") ?: ""
        links = Pair<String, String>(feedOne, feedTwo)

        title = getString(json, "title") ?: ""
        feed_instance_id = getString(json, "feed_instance_id") ?: ""
        feedid = getString(json, "feedid") ?: ""
        kind = getString(json, "kind") ?: ""
    }

    override val contentValues: ContentValues get()
    {
        return ContentValues()
    }
    
}
