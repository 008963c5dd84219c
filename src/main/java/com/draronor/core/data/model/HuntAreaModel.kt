/*
 * Holds one hunt area record and converts it between three forms: a server JSON object, a database
 * row read through a Cursor, and ContentValues for writing the row back. Identity comes from
 * either a server-assigned remote id or a device-generated android id, and contentValues and
 * toJSON both choose which one to emit by whether the remote id counts as empty. Timestamps are
 * kept as local milliseconds in memory and in the database, and are converted through ISO8601 only
 * when reading or writing JSON. equals and hashCode compare by local row id, or by remote id while
 * the local id is still 0.
 */
package com.draronor.core.data.model

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.Model
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.util.Crypto
import com.draronor.core.data.util.ISO8601
import com.draronor.core.enum_.HuntAreaRank
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Calendar
import java.util.Date

/**
 * The profile constructor sets only the ids, so every other field keeps the default declared here
 * until one of the other constructors or a setter replaces it.
 */
open class HuntAreaModel : Model {
    var email: String? = ""
    var radius: String? = "5"
    var city: String? = ""

    var uuid: String? = ""
    private var boundaryImage: String? = ""
    var state: String? = ""
    private var computedArea: String? = "0.0"
    /**
     * Stored in the database as 1 or 0 and sent in JSON as a boolean.
     */
    private var isMemberBool = true
    /**
     * Defaults to the creation time in local milliseconds, so a newly built area is stamped as
     * updated now.
     */
    var msUpdated = Date().time
    var description: String? = ""
    var logoImage: String? = ""
    var phone: String? = ""
    var address: String? = ""
    private var deviceId: String? = ""
    var locationidId: String? = ""
    var name: String? = ""
    var country: String? = ""
    /**
     * Read by getRank without regard to case, so this default maps to the Owner rank.
     */
    var userLevel: String? = "owner"

    private var coverImage: String? = ""
    /**
     * Kept as the string "1" or "0"; isAutoSyncEnabled and setAutoSyncEnabled are the intended way
     * to read and change it.
     */
    private var autoSyncStatus: String? = "1"

    /**
     * A value of 0 means no database row has been assigned: contentValues then omits COL_ID, and
     * equals falls back to comparing remote ids.
     */
    var id: Long = 0 // local id
    var remoteID: String? = null
        private set
    var androidID: String? = null
        private set
    var profileID: String? = null
        private set
    private var localID: String? = null
    var iPrivate = 0
    var location: LatLng? = null
    var isClub = 0
    /**
     * Integer flag behind isDeleted and setDeleted; it is sent to the server as a string.
     */
    private var deleted = 0
    var msFoundedDate: Long = 0
    private var publiclyViewable = 0

    /**
     * Initialize a new hunt area for the given profile and installation
     *
     * @param inProfileId
     * @param installationId
     */
    constructor(inProfileId: String?, installationId: String) {
        profileID = inProfileId
        // The installation id is joined to a random suffix, so two areas created on the same
        // installation still get different android ids; for installation "abc" the result is
        // "abc@@" followed by the hash.
        androidID = installationId + "@@" + Crypto.randomHash(6)
    }

    /**
     * Initialize with values from a JSON object
     *
     * @param json
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        // Reads the same "id" key that toJSON writes the remote id to.
        remoteID = getString(json, "id")
        androidID = getString(json, HuntAreaORM.COL_ANDROID_ID)
        localID = getString(json, HuntAreaORM.COL_LOCAL_ID)
        profileID = getString(json, HuntAreaORM.COL_PROFILE_ID)
        iPrivate = getInt(json, HuntAreaORM.COL_PRIVATE)
        radius = getString(json, HuntAreaORM.COL_RADIUS)
        city = getString(json, HuntAreaORM.COL_CITY)
        uuid = getString(json, HuntAreaORM.COL_UUID)
        try {
            val lat = getString(json, HuntAreaORM.COL_LAT)!!.toDouble()
            val lon = getString(json, HuntAreaORM.COL_LON)!!.toDouble()
            location = LatLng(lat, lon)
        } catch (e: Exception) {
            Timber.e(e)
        }
        boundaryImage = getString(json, HuntAreaORM.COL_BOUNDARY_IMAGE)
        state = getString(json, HuntAreaORM.COL_STATE)
        computedArea = getString(json, HuntAreaORM.COL_COMPUTED_AREA)
        isClub = getInt(json, HuntAreaORM.COL_IS_CLUB)
        // Keeps the default of true when the JSON lookup yields null.
        isMemberBool = getBoolean(json, HuntAreaORM.COL_IS_MEMBER_BOOL) ?: isMemberBool
        email = getString(json, HuntAreaORM.COL_EMAIL)
        // A missing or unparseable timestamp sets msUpdated to 0, which replaces the creation-time
        // default.
        msUpdated = try {
            ISO8601.UTCtoLocalMillis(getString(json, HuntAreaORM.COL_UPDATED))
        } catch (e: Exception) {
            Timber.e(e)
            0
        }
        description = getString(json, HuntAreaORM.COL_DESCRIPTION)
        deleted = getInt(json, HuntAreaORM.COL_DELETED)
        logoImage = getString(json, HuntAreaORM.COL_LOGO_IMAGE)
        phone = getString(json, HuntAreaORM.COL_PHONE)
        // A null or empty founded date becomes 0 without logging; only a string that fails to
        // parse is logged before falling back to 0.
        msFoundedDate = try {
            val dateStr = getString(json, HuntAreaORM.COL_FOUNDED_DATE)
            if (dateStr.isNullOrEmpty()) {
                0
            } else {
                ISO8601.UTCDAYtoLocalMillis(dateStr)
            }
        } catch (e: Exception) {
            Timber.e(e)
            0
        }
        address = getString(json, HuntAreaORM.COL_ADDRESS)
        deviceId = getString(json, HuntAreaORM.COL_DEVICE_ID)
        locationidId = getString(json, HuntAreaORM.COL_LOCATIONID_ID)
        name = getString(json, HuntAreaORM.COL_NAME)
        country = getString(json, HuntAreaORM.COL_COUNTRY)
        userLevel = getString(json, HuntAreaORM.COL_USER_LEVEL)
        coverImage = getString(json, HuntAreaORM.COL_COVER_IMAGE)
        publiclyViewable = getInt(json, HuntAreaORM.COL_PUBLICLY_VIEWABLE)
        autoSyncStatus = getString(json, HuntAreaORM.COL_AUTOSYNC_STATUS)
    }

    /**
     * Initialize with cursor data
     *
     * @param cursor
     */
    @SuppressLint("Range")
    constructor(cursor: Cursor) {
        id = getLong(cursor, HuntAreaORM.COL_ID)
        remoteID = getString(cursor, HuntAreaORM.COL_REMOTE_ID)
        androidID = getString(cursor, HuntAreaORM.COL_ANDROID_ID)
        profileID = getString(cursor, HuntAreaORM.COL_PROFILE_ID)
        localID = getString(cursor, HuntAreaORM.COL_LOCAL_ID)
        email = getString(cursor, HuntAreaORM.COL_EMAIL)
        iPrivate = getInt(cursor, HuntAreaORM.COL_PRIVATE)
        radius = getString(cursor, HuntAreaORM.COL_RADIUS)
        city = getString(cursor, HuntAreaORM.COL_CITY)
        uuid = getString(cursor, HuntAreaORM.COL_UUID)
        // A null from either column throws at the !!, which is caught, so location stays null.
        try {
            val lat = getDouble(cursor, HuntAreaORM.COL_LAT)!!
            val lon = getDouble(cursor, HuntAreaORM.COL_LON)!!
            location = LatLng(lat, lon)
        } catch (e: Exception) {
            Timber.e(e)
        }
        boundaryImage = getString(cursor, HuntAreaORM.COL_BOUNDARY_IMAGE)
        state = getString(cursor, HuntAreaORM.COL_STATE)
        computedArea = getString(cursor, HuntAreaORM.COL_COMPUTED_AREA)
        isClub = getInt(cursor, HuntAreaORM.COL_IS_CLUB)
        // There is no fallback here: the column must yield a non-null value, or this throws out of
        // the constructor.
        isMemberBool = getBoolean(cursor, HuntAreaORM.COL_IS_MEMBER_BOOL)!!
        // The database holds local milliseconds, as written by contentValues, so no ISO8601
        // conversion is needed here.
        msUpdated = getLong(cursor, HuntAreaORM.COL_UPDATED)
        description = getString(cursor, HuntAreaORM.COL_DESCRIPTION)
        deleted = getInt(cursor, HuntAreaORM.COL_DELETED)
        logoImage = getString(cursor, HuntAreaORM.COL_LOGO_IMAGE)
        phone = getString(cursor, HuntAreaORM.COL_PHONE)
        msFoundedDate = getLong(cursor, HuntAreaORM.COL_FOUNDED_DATE)
        address = getString(cursor, HuntAreaORM.COL_ADDRESS)
        deviceId = getString(cursor, HuntAreaORM.COL_DEVICE_ID)
        locationidId = getString(cursor, HuntAreaORM.COL_LOCATIONID_ID)
        name = getString(cursor, HuntAreaORM.COL_NAME)
        country = getString(cursor, HuntAreaORM.COL_COUNTRY)
        userLevel = getString(cursor, HuntAreaORM.COL_USER_LEVEL)
        coverImage = getString(cursor, HuntAreaORM.COL_COVER_IMAGE)
        publiclyViewable = getInt(cursor, HuntAreaORM.COL_PUBLICLY_VIEWABLE)
        autoSyncStatus = getString(cursor, HuntAreaORM.COL_AUTOSYNC_STATUS)
    }

    /**
     * Convert model to a Database record (ContentValues)
     */
    override val contentValues: ContentValues
        get() {
            val values = ContentValues()
            // A zero id is left out, so the row is written without a COL_ID value.
            if (id > 0) {
                values.put(HuntAreaORM.COL_ID, id)
            }
            // An id counts as empty when it is null, "", "null" in any letter case, or "0". For
            // example, "NULL" and "0" are empty, but " " is not.
            val nullAndroidId = androidID == null || androidID!!.isEmpty() || androidID.equals(
                    "null", ignoreCase = true
                ) || androidID == "0"
            val nullRemoteId = remoteID == null || remoteID!!.isEmpty() || remoteID.equals(
                    "null", ignoreCase = true
                ) || remoteID == "0"
            // Exactly one id column gets a value and the other is set to null. When both ids are
            // empty, a new 32-character hash is generated and stored on the model itself, so later
            // reads reuse that id rather than generating another.
            if (nullRemoteId) {
                if (nullAndroidId) {
                    androidID = Crypto.randomHash(32)
                }
                values.put(HuntAreaORM.COL_ANDROID_ID, androidID)
                values.putNull(HuntAreaORM.COL_REMOTE_ID)
            } else {
                values.putNull(HuntAreaORM.COL_ANDROID_ID)
                values.put(HuntAreaORM.COL_REMOTE_ID, remoteID)
            }
            values.put(HuntAreaORM.COL_LOCAL_ID, localID)
            values.put(HuntAreaORM.COL_PROFILE_ID, profileID)
            // A null location leaves the coordinate columns out of the values entirely.
            if (location != null) {
                values.put(HuntAreaORM.COL_LAT, location!!.latitude)
                values.put(HuntAreaORM.COL_LON, location!!.longitude)
            }
            values.put(HuntAreaORM.COL_PRIVATE, iPrivate)
            values.put(HuntAreaORM.COL_RADIUS, radius)
            values.put(HuntAreaORM.COL_CITY, city)
            values.put(HuntAreaORM.COL_UUID, uuid)
            values.put(HuntAreaORM.COL_BOUNDARY_IMAGE, boundaryImage)
            values.put(HuntAreaORM.COL_STATE, state)
            values.put(HuntAreaORM.COL_COMPUTED_AREA, computedArea)
            values.put(HuntAreaORM.COL_IS_CLUB, isClub)
            values.put(HuntAreaORM.COL_IS_MEMBER_BOOL, if (isMemberBool) 1 else 0)
            values.put(HuntAreaORM.COL_EMAIL, email)
            values.put(HuntAreaORM.COL_UPDATED, msUpdated)
            values.put(HuntAreaORM.COL_DESCRIPTION, description)
            values.put(HuntAreaORM.COL_DELETED, deleted)
            values.put(HuntAreaORM.COL_LOGO_IMAGE, logoImage)
            values.put(HuntAreaORM.COL_PHONE, phone)
            values.put(HuntAreaORM.COL_FOUNDED_DATE, msFoundedDate)
            values.put(HuntAreaORM.COL_ADDRESS, address)
            values.put(HuntAreaORM.COL_DEVICE_ID, deviceId)
            values.put(HuntAreaORM.COL_LOCATIONID_ID, locationidId)
            values.put(HuntAreaORM.COL_NAME, name)
            values.put(HuntAreaORM.COL_COUNTRY, country)
            values.put(HuntAreaORM.COL_USER_LEVEL, userLevel)
            values.put(HuntAreaORM.COL_COVER_IMAGE, coverImage)
            values.put(HuntAreaORM.COL_PUBLICLY_VIEWABLE, publiclyViewable)
            values.put(HuntAreaORM.COL_AUTOSYNC_STATUS, autoSyncStatus)
            return values
        }

    /**
     * Convert model to JSON
     */
    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val json = JSONObject()
        val nullAndroidId = androidID == null || androidID!!.isEmpty() || androidID.equals(
                "null", ignoreCase = true
            ) || androidID == "0"
        val nullRemoteId = remoteID == null || remoteID!!.isEmpty() || remoteID.equals(
                "null", ignoreCase = true
            ) || remoteID == "0"
        // Uses the same empty-id test as contentValues; an empty remote id is sent as "" rather
        // than omitted.
        if (nullRemoteId) {
            json.put("id", "")
        } else {
            json.put("id", remoteID)
        }
        // The android id is sent only while there is no remote id. Otherwise put is given null,
        // which removes the key, so the JSON carries no android id.
        if (nullRemoteId && !nullAndroidId) {
            json.put(HuntAreaORM.COL_ANDROID_ID, androidID)
        } else {
            json.put(HuntAreaORM.COL_ANDROID_ID, null)
        }
        json.put(HuntAreaORM.COL_LOCAL_ID, localID)
        json.put(HuntAreaORM.COL_PROFILE_ID, profileID)
        json.put(HuntAreaORM.COL_PRIVATE, iPrivate)
        json.put(HuntAreaORM.COL_RADIUS, radius)
        json.put(HuntAreaORM.COL_CITY, city)
        json.put(HuntAreaORM.COL_UUID, uuid)
        // Requires a non-null location; a model whose coordinates failed to load throws here.
        json.put(HuntAreaORM.COL_LAT, location!!.latitude)
        json.put(HuntAreaORM.COL_LON, location!!.longitude)
        json.put(HuntAreaORM.COL_BOUNDARY_IMAGE, boundaryImage)
        json.put(HuntAreaORM.COL_STATE, state)
        json.put(HuntAreaORM.COL_COMPUTED_AREA, computedArea)
        json.put(HuntAreaORM.COL_IS_CLUB, isClub)
        json.put(HuntAreaORM.COL_IS_MEMBER_BOOL, isMemberBool)
        json.put(HuntAreaORM.COL_EMAIL, email)
        // Converts the stored local milliseconds to a UTC string, the inverse of the conversion
        // done by the JSON constructor.
        json.put(HuntAreaORM.COL_UPDATED, ISO8601.LocalToUtc(msUpdated))
        json.put(HuntAreaORM.COL_DESCRIPTION, description)
        // Sent as "0" or "1", while the JSON constructor reads this key with getInt.
        json.put(HuntAreaORM.COL_DELETED, deleted.toString())
        json.put(HuntAreaORM.COL_LOGO_IMAGE, logoImage)
        json.put(HuntAreaORM.COL_PHONE, phone)
        // A founded date of 0, which is what a missing date becomes, is passed to the converter
        // as-is.
        json.put(HuntAreaORM.COL_FOUNDED_DATE, ISO8601.UTCMillisToDAY(msFoundedDate))
        json.put(HuntAreaORM.COL_ADDRESS, address)
        json.put(HuntAreaORM.COL_DEVICE_ID, deviceId)
        json.put(HuntAreaORM.COL_LOCATIONID_ID, locationidId)
        json.put(HuntAreaORM.COL_NAME, name)
        json.put(HuntAreaORM.COL_COUNTRY, country)
        json.put(HuntAreaORM.COL_USER_LEVEL, userLevel)
        json.put(HuntAreaORM.COL_COVER_IMAGE, coverImage)
        json.put(HuntAreaORM.COL_PUBLICLY_VIEWABLE, publiclyViewable)
        json.put(HuntAreaORM.COL_AUTOSYNC_STATUS, autoSyncStatus)
        // Not a stored field: it is stamped with the current time on each call, so two calls on
        // the same model produce different values.
        json.put("created", ISO8601.LocalToUtc(Calendar.getInstance().timeInMillis))
        return json
    }

    /**
     * test for same: by local id, or by remote id when there is no local id
     *
     * @param o
     */
    override fun equals(o: Any?): Boolean {
        // When this model's id is 0, the remote ids are compared ignoring case, so both must be
        // non-null. Otherwise only the local ids are compared, and the remote ids are ignored.
        if (o != null) {
            if (o is HuntAreaModel) {
                val ham = o
                if (id == 0L) {
                    if (remoteID!!.equals(ham.remoteID!!, ignoreCase = true)) {
                        return true
                    }
                } else if (id == ham.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Get the rank of the member
     */
    fun getRank(): HuntAreaRank {
        // Lowercasing first means "Admin" and "ADMIN" both map to Admin. A null or unrecognized
        // level falls back to View, the same as "view".
        val rank = when (userLevel?.lowercase()) {
            "owner" -> HuntAreaRank.Owner
            "admin" -> HuntAreaRank.Admin
            "member" -> HuntAreaRank.Member
            "view" -> HuntAreaRank.View
            else -> HuntAreaRank.View
        }
        return rank
    }

    /**
     * Read-only view of id.
     */
    val ID: Long
        get() = id

    override fun hashCode(): Int {
        // Built from the same fields as equals: the local id, or the remote id in any case when
        // there is no local id.
        return if (id == 0L) remoteID?.lowercase()?.hashCode() ?: 0 else id.hashCode()
    }

    /**
     * Is autosync enabled?
     */
    fun isAutoSyncEnabled(): Boolean {
        // Only the exact string "1" counts as enabled; null, "0" or any other value reads as
        // disabled.
        return "1" == autoSyncStatus
    }

    /**
     * Set autosync enabled/disabled
     *
     * @param autoSyncEnabled
     */
    fun setAutoSyncEnabled(autoSyncEnabled: Boolean) {
        autoSyncStatus = if (autoSyncEnabled) "1" else "0"
    }

    fun isDeleted(): Boolean {
        // Any non-zero value reads as deleted, so a stored 2 also counts as deleted.
        return deleted != 0
    }

    fun setDeleted(bool: Boolean) {
        // Normalizes the flag to 1 or 0, which contentValues writes as-is and toJSON sends as a
        // string.
        deleted = if (bool) {
            1
        } else {
            0
        }
    }
}
