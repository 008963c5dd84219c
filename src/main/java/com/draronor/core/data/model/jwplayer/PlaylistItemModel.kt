/*
 * Holds one playlist entry parsed from JSON, with a SourceModel for each element of its "sources"
 * array, and picks a playback file from those sources. The title-and-image constructor leaves
 * every other string empty, pubdate and duration at 0, and sources empty, so getBestFilePath
 * returns "" for entries built that way.
 */
package com.draronor.core.data.model.jwplayer

import android.content.ContentValues
import com.draronor.core.data.Model
import org.json.JSONException
import org.json.JSONObject

class PlaylistItemModel : Model {

    val title : String
    val description : String
    val mediaid : String
    val image : String
    val pubdate : Long
    val tags : String
    val feedid : String
    val link : String
    val keywords : String
    val duration : Int

    val sources : ArrayList<SourceModel> = ArrayList()

    constructor(title: String, image: String) {
        this.title = title
        this.image = image

        description = ""
        mediaid = ""
        pubdate = 0
        tags = ""
        feedid = ""
        link = ""
        keywords = ""
        duration = 0
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        // String fields fall back to "" when getString yields null, while pubdate and duration use
        // !!, so a null from getLong or getInt throws NullPointerException and the entry is not
        // built.
        mediaid = getString(json, "mediaid") ?: ""
        description = getString(json, "description") ?: ""
        pubdate = getLong(json, "pubdate")!!

        tags = getString(json, "tags") ?: ""
        image = getString(json, "image") ?: ""
        title = getString(json, "title") ?: ""
        feedid = getString(json, "feedid") ?: ""

        // getJSONArray throws JSONException when "sources" is absent, and each element must be an
        // object.
        val jSources = json.getJSONArray("sources")
        for (i in 0 until jSources.length()) {
            val jSource = jSources.getJSONObject(i)
            sources.add(SourceModel(jSource))
        }

        link = getString(json, "link") ?: ""
        keywords = getString(json, "keywords") ?: ""
        duration = getInt(json, "duration")!!
    }

    override val contentValues: ContentValues get() {
        return ContentValues()
    }

    // Returns the file of the widest https video source, or "" if none.
    fun getBestFilePath () : String {
        var goodPath = ""
        var bestResolution = 0

        for (source in sources) {
            if (!source.type.contains("video", ignoreCase = true))
                continue

            if (!source.file.contains("https", ignoreCase = true))
                continue

            // A null width counts as 0 and can never win, because a source must beat the starting
            // 0; with widths 640 then 1280 the 1280 file is kept, and of two equal widths the
            // first stays since the test is strict.
            val res = source.width ?: 0
            if (res > bestResolution) {
                bestResolution = source.width ?: 0
                goodPath = source.file
            }
        }

        return goodPath
    }

    companion object {
        private const val TAG = "PlaylistItemModel"
    }
}
