package com.draronor.core.data.model

import android.database.Cursor

/**
 * Adds author details and nested replies to a message row. These fields are not read from the
 * cursor, so they stay null until someone assigns them.
 */
class GBMessageModelExt(cursor: Cursor) : GBMessageModel(cursor) {
    var authorFirstName: String? = null
    var authorLastName: String? = null
    var authorEmail: String? = null
    var authorPhoto: String? = null
    var authorThumbnail: String? = null
    var children: List<GBMessageModelExt>? = null
}
