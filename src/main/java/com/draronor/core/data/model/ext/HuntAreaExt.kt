package com.draronor.core.data.model.ext

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.model.HuntAreaModel

class HuntAreaExt : HuntAreaModel {

    /**
     * Zero value is default id before initial creation
     */
    private val huntAreaId: Long

    private val associateUserId: String?

    var isFocus: Boolean = false
    var lastSync: Long = 0
    var localImage: String? = null
    var updateRemote: Boolean = false

    val contentValuesExt: ContentValues
        get() {
            val values = ContentValues()

            // A zero id means the row is not created yet, so both key columns are left out and the
            // database assigns the id.
            if (huntAreaId != 0L) {
                values.put("hunt_area_id", huntAreaId)

                if (associateUserId == null) {
                    values.putNull("associate_user_id")
                } else {
                    values.put("associate_user_id", associateUserId)
                }
            }

            // Booleans are stored as 1 or 0; reading back treats any value above zero as true.
            values.put("is_focus", if (isFocus) 1 else 0)
            values.put("last_sync", lastSync)
            values.put("local_image", localImage)
            values.put("update_remote", if (updateRemote) 1 else 0)

            return values
        }

    constructor(
            profile_id: String?,
            installation_id: String,
            user_id: String?
    ) : super(profile_id ?: "0", installation_id) {
        /**
         * Zero is default value for auto-generated primary key at create, at fetch this value will
         * be replaced with the actual value from db
         */
        huntAreaId = 0
        // A null user is stored as "0", just as a null profile id is passed up as "0".
        associateUserId = user_id ?: "0"
    }

    constructor(cursor: Cursor) : super(cursor) {
        huntAreaId = getLong(cursor, "hunt_area_id")
        associateUserId = getString(cursor, "associate_user_id")
        isFocus = getInt(cursor, "is_focus") > 0
        lastSync = getLong(cursor, "last_sync")
        localImage = getString(cursor, "local_image")
        // A cursor over the hunt area table alone (no associate columns) reads as not pending.
        updateRemote = getBoolean(cursor, "update_remote") ?: false
    }
}
