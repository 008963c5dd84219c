/*
 * Converts one profile record between a database cursor row, a JSON object, and ContentValues for
 * writing back to storage. Both constructors fill every field from the same ProfileORM column
 * keys, so a cursor row and a JSON object with matching keys produce the same model. The
 * contentValues getter writes those fields back under the same keys, so a model read from either
 * source can be stored directly. Identity rests on id alone: equals and hashCode ignore every
 * other field.
 */
package com.draronor.core.data.model

import android.content.ContentValues
import android.database.Cursor

import com.draronor.core.data.Model
import com.draronor.core.data.orm.ProfileORM

import org.json.JSONException
import org.json.JSONObject

class ProfileModel : Model {
    /**
     * Set once at construction and the only input to equals and hashCode, so a profile's hash
     * stays stable while it is held in a hash set or map.
     */
    val id: Long
    var lastName: String?
    private var applicationId: String?
    private var defaultHuntAreaId: String?
    private var tutorialState: String?
    var migrate: Int
    var photo: String?
    private var sessionCount: String?
    var active: Int
    var timezone: String?
    private var reportAllParcelCount: String?
    var city: String?
    var firstName: String?
    var userId: String?
    private var currentSurvey: String?
    private var confirmationCode: String?
    var state: String?
    var thumbnail: String?
    var username: String?
    private var defaultClubId: String?
    var updated: String?
    private var showHelp: Int
    private var birthday: String?
    var synced: String?
    var country: String?
    private var dismissedActivationCta: Int
    var email: String?
    private var gender: String?
    private var doNotContact: Int

    /**
     * Profiles with the same id are equal even if their names, email or sync fields differ. For
     * example, a cursor copy and a newer JSON copy of profile 7 compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ProfileModel && id == other.id
    }

    /**
     * Reads each column by its ProfileORM name, so the column names in the query must match these
     * constants.
     */
    constructor(cursor: Cursor) : super() {
        // A null id falls back to "0", so "42" becomes 42L and null becomes 0L. A non-numeric
        // string makes toLong throw NumberFormatException.
        id = (getString(cursor, ProfileORM.COL_ID) ?: "0").toLong()
        lastName = getString(cursor, ProfileORM.COL_LAST_NAME)
        applicationId = getString(cursor, ProfileORM.COL_APPLICATION_ID)
        defaultHuntAreaId = getString(cursor, ProfileORM.COL_DEFAULT_HUNTAREA_ID)
        tutorialState = getString(cursor, ProfileORM.COL_TUTORIAL_STATE)
        migrate = getInt(cursor, ProfileORM.COL_MIGRATE)
        photo = getString(cursor, ProfileORM.COL_PHOTO)
        sessionCount = getString(cursor, ProfileORM.COL_SESSION_COUNT)
        active = getInt(cursor, ProfileORM.COL_ACTIVE)
        timezone = getString(cursor, ProfileORM.COL_TIMEZONE)
        reportAllParcelCount = getString(cursor, ProfileORM.COL_REPORTALL_PARCEL_COUNT)
        city = getString(cursor, ProfileORM.COL_CITY)
        firstName = getString(cursor, ProfileORM.COL_FIRST_NAME)
        userId = getString(cursor, ProfileORM.COL_USER_ID)
        currentSurvey = getString(cursor, ProfileORM.COL_CURRENT_SURVEY)
        confirmationCode = getString(cursor, ProfileORM.COL_CONFIRMATION_CODE)
        state = getString(cursor, ProfileORM.COL_STATE)
        thumbnail = getString(cursor, ProfileORM.COL_THUMBNAIL)
        username = getString(cursor, ProfileORM.COL_USERNAME)
        defaultClubId = getString(cursor, ProfileORM.COL_DEFAULT_CLUB_ID)
        updated = getString(cursor, ProfileORM.COL_UPDATED)
        showHelp = getInt(cursor, ProfileORM.COL_SHOW_HELP)
        birthday = getString(cursor, ProfileORM.COL_BIRTHDAY)
        synced = getString(cursor, ProfileORM.COL_SYNCED)
        country = getString(cursor, ProfileORM.COL_COUNTRY)
        dismissedActivationCta = getInt(cursor, ProfileORM.COL_DISMISSED_ACTIVATION_CTA)
        email = getString(cursor, ProfileORM.COL_EMAIL)
        gender = getString(cursor, ProfileORM.COL_GENDER)
        doNotContact = getInt(cursor, ProfileORM.COL_DO_NOT_CONTACT)
    }

    /**
     * Declares JSONException for Java callers, and reads the same keys in the same order as the
     * cursor constructor.
     */
    @Throws(JSONException::class)
    constructor(json: JSONObject) : super() {
        // Gives the same result as the cursor fallback, using a safe call: a null id skips toLong
        // and the elvis yields 0. Two profiles with no id therefore both get 0 and compare equal.
        id = getString(json, ProfileORM.COL_ID)?.toLong() ?: 0
        lastName = getString(json, ProfileORM.COL_LAST_NAME)
        applicationId = getString(json, ProfileORM.COL_APPLICATION_ID)
        defaultHuntAreaId = getString(json, ProfileORM.COL_DEFAULT_HUNTAREA_ID)
        tutorialState = getString(json, ProfileORM.COL_TUTORIAL_STATE)
        migrate = getInt(json, ProfileORM.COL_MIGRATE)
        photo = getString(json, ProfileORM.COL_PHOTO)
        sessionCount = getString(json, ProfileORM.COL_SESSION_COUNT)
        active = getInt(json, ProfileORM.COL_ACTIVE)
        timezone = getString(json, ProfileORM.COL_TIMEZONE)
        reportAllParcelCount = getString(json, ProfileORM.COL_REPORTALL_PARCEL_COUNT)
        city = getString(json, ProfileORM.COL_CITY)
        firstName = getString(json, ProfileORM.COL_FIRST_NAME)
        userId = getString(json, ProfileORM.COL_USER_ID)
        currentSurvey = getString(json, ProfileORM.COL_CURRENT_SURVEY)
        confirmationCode = getString(json, ProfileORM.COL_CONFIRMATION_CODE)
        state = getString(json, ProfileORM.COL_STATE)
        thumbnail = getString(json, ProfileORM.COL_THUMBNAIL)
        username = getString(json, ProfileORM.COL_USERNAME)
        defaultClubId = getString(json, ProfileORM.COL_DEFAULT_CLUB_ID)
        updated = getString(json, ProfileORM.COL_UPDATED)
        showHelp = getInt(json, ProfileORM.COL_SHOW_HELP)
        birthday = getString(json, ProfileORM.COL_BIRTHDAY)
        synced = getString(json, ProfileORM.COL_SYNCED)
        country = getString(json, ProfileORM.COL_COUNTRY)
        dismissedActivationCta = getInt(json, ProfileORM.COL_DISMISSED_ACTIVATION_CTA)
        email = getString(json, ProfileORM.COL_EMAIL)
        gender = getString(json, ProfileORM.COL_GENDER)
        doNotContact = getInt(json, ProfileORM.COL_DO_NOT_CONTACT)
    }

    /**
     * Builds a new ContentValues on every read from the current field values, so changes made to
     * the var fields after construction appear in the next result.
     */
    override val contentValues: ContentValues
        get() {
            val values = ContentValues()
            values.put(ProfileORM.COL_LAST_NAME, lastName)
            values.put(ProfileORM.COL_APPLICATION_ID, applicationId)
            values.put(ProfileORM.COL_DEFAULT_HUNTAREA_ID, defaultHuntAreaId)
            values.put(ProfileORM.COL_TUTORIAL_STATE, tutorialState)
            values.put(ProfileORM.COL_MIGRATE, migrate)
            values.put(ProfileORM.COL_PHOTO, photo)
            values.put(ProfileORM.COL_SESSION_COUNT, sessionCount)
            values.put(ProfileORM.COL_ACTIVE, active)
            values.put(ProfileORM.COL_TIMEZONE, timezone)
            // The id is included, so written values carry the same key that equals uses. A null
            // String field is put as a null value rather than left out.
            values.put(ProfileORM.COL_ID, id)
            values.put(ProfileORM.COL_REPORTALL_PARCEL_COUNT, reportAllParcelCount)
            values.put(ProfileORM.COL_CITY, city)
            values.put(ProfileORM.COL_FIRST_NAME, firstName)
            values.put(ProfileORM.COL_USER_ID, userId)
            values.put(ProfileORM.COL_CURRENT_SURVEY, currentSurvey)
            values.put(ProfileORM.COL_CONFIRMATION_CODE, confirmationCode)
            values.put(ProfileORM.COL_STATE, state)
            values.put(ProfileORM.COL_THUMBNAIL, thumbnail)
            values.put(ProfileORM.COL_USERNAME, username)
            values.put(ProfileORM.COL_DEFAULT_CLUB_ID, defaultClubId)
            values.put(ProfileORM.COL_UPDATED, updated)
            values.put(ProfileORM.COL_SHOW_HELP, showHelp)
            values.put(ProfileORM.COL_BIRTHDAY, birthday)
            values.put(ProfileORM.COL_SYNCED, synced)
            values.put(ProfileORM.COL_COUNTRY, country)
            values.put(ProfileORM.COL_DISMISSED_ACTIVATION_CTA, dismissedActivationCta)
            values.put(ProfileORM.COL_EMAIL, email)
            values.put(ProfileORM.COL_GENDER, gender)
            values.put(ProfileORM.COL_DO_NOT_CONTACT, doNotContact)
            return values
        }

    /**
     * Hashes id alone, as equals compares id alone, so equal profiles hash alike.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
