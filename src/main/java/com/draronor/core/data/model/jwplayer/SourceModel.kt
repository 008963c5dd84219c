/*
 * Reads one media source from JSON: type and file fall back to "" so PlaylistItemModel can call
 * contains on them, while width, height and label stay null when getInt or getString yields null.
 */
package com.draronor.core.data.model.jwplayer

import android.content.ContentValues
import com.draronor.core.data.Model
import org.json.JSONException
import org.json.JSONObject

class SourceModel : Model {

    val type : String
    val file : String
    val width : Int?
    val height : Int?
    val label : String?

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        type = getString(json, "type") ?: ""
        file = getString(json, "file") ?: ""
        width = getInt(json, "width")
        height = getInt(json, "height")
        label = getString(json, "label")
    }

    override val contentValues: ContentValues get() {
        return ContentValues()
    }

}
