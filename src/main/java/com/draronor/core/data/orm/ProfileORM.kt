/*
 * Stores profiles as ProfileModel rows and manages four link tables that tie profiles to hunt
 * areas, friends, search terms and friend requests. Each save-style method first stores the
 * profile through the inherited save, then writes a link row with CONFLICT_REPLACE, so a
 * conflicting row is replaced rather than added a second time. Read methods return raw cursors
 * over the profiles table, filtered or joined through a link table and sorted case-insensitively
 * by last name, then first name. The clear methods delete only link rows and leave profile rows in
 * place, so clearing and then saving rebuilds a list from fresh data.
 */
package com.draronor.core.data.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.draronor.core.data.ORM
import com.draronor.core.data.model.ProfileModel

class ProfileORM(db: SQLiteDatabase) : ORM<ProfileModel>(db, TABLE) {
    /**
     * Link-table columns such as profile_id, huntarea_id, terms, rank and expires are written as
     * literals in the methods below, not as constants here.
     */
    companion object {
        val TABLE = "profiles"
        val TABLE_USER_SEARCH = "user_search"
        val TABLE_FRIENDS_OF = "friends_of"
        val TABLE_FRIEND_REQUESTS = "friend_requests"
        val TABLE_MEMBERS_OF_HUNTAREA = "members_of_huntarea"
        val COL_ACTIVE = "active"
        val COL_APPLICATION_ID = "application_id"
        val COL_BIRTHDAY = "birthday"
        val COL_CITY = "city"
        val COL_COUNTRY = "country"
        val COL_CONFIRMATION_CODE = "confirmation_code"
        val COL_CURRENT_SURVEY = "current_survey"
        val COL_DEFAULT_HUNTAREA_ID = "default_huntarea_id"
        val COL_DEFAULT_CLUB_ID = "default_club_id"
        val COL_DISMISSED_ACTIVATION_CTA = "dismissed_activation_cta"
        val COL_EMAIL = "email"
        val COL_FIRST_NAME = "first_name"
        val COL_GENDER = "gender"
        val COL_ID = "id"
        val COL_LAST_NAME = "last_name"
        val COL_PHOTO = "photo"
        val COL_REPORTALL_PARCEL_COUNT = "reportall_parcel_count"
        val COL_SESSION_COUNT = "session_count"
        val COL_STATE = "state"
        val COL_MIGRATE = "migrate"
        val COL_THUMBNAIL = "thumbnail"
        val COL_TIMEZONE = "timezone"
        val COL_UPDATED = "updated"
        val COL_USER_ID = "user_id"
        val COL_SHOW_HELP = "show_help"
        val COL_SYNCED = "synced"
        val COL_TUTORIAL_STATE = "tutorial_state"
        val COL_USERNAME = "username"
        val COL_DO_NOT_CONTACT = "do_not_contact"
    }

    /**
     * Reads whatever row the cursor currently points at; the caller positions it.
     */
    override fun build(cursor: Cursor): ProfileModel {
        return ProfileModel(cursor)
    }

    /**
     * A null or empty id returns null without querying. The join yields each member's profile
     * columns plus that member's link columns, including rank, ordered by last name, first name
     * and then email, all ignoring case.
     */
    fun getMembersOf(huntarea_remote_id: String?): Cursor? {
        if (huntarea_remote_id == null || huntarea_remote_id.length == 0) {
            return null
        }
        val query = String.format("SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE %s = ? ORDER BY %s COLLATE NOCASE, %s COLLATE NOCASE, %s COLLATE NOCASE",
                TABLE,
                TABLE_MEMBERS_OF_HUNTAREA,
                TABLE,
                COL_ID,
                TABLE_MEMBERS_OF_HUNTAREA,
                "profile_id",
                "huntarea_id",
                COL_LAST_NAME,
                COL_FIRST_NAME,
                COL_EMAIL)
        return DB.rawQuery(query, arrayOf(huntarea_remote_id))
    }

    fun clearMembers(huntarea_remote_id: String) {
        DB.delete(TABLE_MEMBERS_OF_HUNTAREA, "huntarea_id = ?", arrayOf(huntarea_remote_id))
    }

    /**
     * Unlike saveFriend, the member link is written even when the profile save fails, and the
     * returned flag reflects only the profile save.
     */
    fun saveMember(huntarea_remote_id: String, model: ProfileModel, rank: String): Boolean {
        val result = save(model)
        val values = ContentValues()
        values.put("huntarea_id", huntarea_remote_id)
        values.put("profile_id", model.id)
        values.put("rank", rank)
        // Saving the same member again replaces the conflicting row, which is how a new rank
        // overwrites an old one.
        DB.insertWithOnConflict(TABLE_MEMBERS_OF_HUNTAREA, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return result
    }

    /**
     * The subquery gathers the ids this profile links to. Because IN filters the profiles table, a
     * profile appears once even if it is linked more than once.
     */
    fun getFriendsOf(profile_id: String): Cursor {
        val query = String.format("SELECT * FROM %s WHERE %s IN(SELECT %s FROM %s WHERE %s = ?) ORDER BY %s COLLATE NOCASE, %s COLLATE NOCASE",
                TABLE,
                COL_ID,
                "profile_id_to",
                TABLE_FRIENDS_OF,
                "profile_id_from",
                COL_LAST_NAME,
                COL_FIRST_NAME)
        return DB.rawQuery(query, arrayOf(profile_id))
    }

    fun clearFriends(profileId: String) {
        DB.delete(TABLE_FRIENDS_OF, "profile_id_from = ?", arrayOf(profileId))
    }

    fun saveFriend(profileId: String, model: ProfileModel): Boolean {
        val result = save(model)
        // The friend link is only written after the profile row has been stored.
        if (result) {
            val values = ContentValues()
            values.put("profile_id_from", profileId)
            values.put("profile_id_to", model.id)
            DB.insertWithOnConflict(TABLE_FRIENDS_OF, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        return result
    }

    /**
     * The two Long ids are concatenated into the WHERE clause as numbers, with no bind arguments.
     */
    fun deleteFriend(profileIdFrom: Long, profileIdTo: Long) {
        DB.delete(TABLE_FRIENDS_OF, "profile_id_from = " + profileIdFrom + " AND profile_id_to = " + profileIdTo, null)
    }

    /**
     * Terms are matched with LIKE, so % and _ act as wildcards. Without them the match is a
     * case-insensitive equality. The alias inside the subquery only renames the column that IN
     * compares against.
     */
    fun getSearchResults(terms: String): Cursor {
        val query = String.format("SELECT * FROM %s WHERE %s IN(SELECT %s FROM %s WHERE %s LIKE ? COLLATE NOCASE) ORDER BY %s COLLATE NOCASE, %s COLLATE NOCASE",
                TABLE,
                COL_ID,
                "profile_id as " + COL_ID,
                TABLE_USER_SEARCH,
                "terms",
                COL_LAST_NAME,
                COL_FIRST_NAME)
        return DB.rawQuery(query, arrayOf(terms))
    }

    fun clearSearchResults(terms: String) {
        // Deletion uses a case-insensitive equality rather than LIKE, so wildcards in terms are
        // matched literally here.
        DB.delete(TABLE_USER_SEARCH, "terms = ? COLLATE NOCASE", arrayOf(terms))
    }

    fun saveSearchResult(terms: String, model: ProfileModel): Boolean {
        val result = save(model)
        if (result) {
            val values = ContentValues()
            values.put("terms", terms)
            values.put("profile_id", model.id)
            DB.insertWithOnConflict(TABLE_USER_SEARCH, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        return result
    }

    /**
     * Builds a WHERE clause for the inherited getAll, which takes no bind arguments, so profileId
     * is inlined as a quoted literal with its quotes doubled. The clause carries its own ORDER BY,
     * so it must come last in the statement getAll builds.
     */
    fun getPendingFriends(profileId: String): List<ProfileModel?>? {
        val where = java.lang.String.format(
                "%s IN(SELECT %s FROM %s WHERE %s LIKE '%s' COLLATE NOCASE) ORDER BY %s COLLATE NOCASE, %s COLLATE NOCASE",
                COL_ID,
                "profile_id_from as " + COL_ID,
                TABLE_FRIEND_REQUESTS,
                "profile_id_to",
                profileId.replace("'", "''"),
                COL_LAST_NAME,
                COL_FIRST_NAME)
        return super.getAll(where)
    }

    /**
     * Incoming requests: matches rows addressed to profileId and returns the senders' profiles.
     */
    fun getPendingFriendRequests(profileId: String): Cursor {
        val query = String.format("SELECT * FROM %s WHERE %s IN(SELECT %s FROM %s WHERE %s LIKE ? COLLATE NOCASE) ORDER BY %s COLLATE NOCASE, %s COLLATE NOCASE",
                TABLE,
                COL_ID,
                "profile_id_from as " + COL_ID,
                TABLE_FRIEND_REQUESTS,
                "profile_id_to",
                COL_LAST_NAME,
                COL_FIRST_NAME)
        return DB.rawQuery(query, arrayOf(profileId))
    }

    /**
     * Outgoing requests: matches rows sent by profileId and returns the recipients' profiles,
     * mirroring getPendingFriendRequests.
     */
    fun getSentFriendRequests(profileId: String): Cursor {
        val query = String.format("SELECT * FROM %s WHERE %s IN(SELECT %s FROM %s WHERE %s LIKE ? COLLATE NOCASE) ORDER BY %s COLLATE NOCASE, %s COLLATE NOCASE",
                TABLE,
                COL_ID,
                "profile_id_to as " + COL_ID,
                TABLE_FRIEND_REQUESTS,
                "profile_id_from",
                COL_LAST_NAME,
                COL_FIRST_NAME)
        return DB.rawQuery(query, arrayOf(profileId))
    }

    /**
     * Removes both incoming and outgoing requests for the profile, so it resets both lists at
     * once.
     */
    fun clearPendingFriendRequests(profileId: String) {
        DB.delete(TABLE_FRIEND_REQUESTS, "profile_id_to = ?", arrayOf(profileId))
        DB.delete(TABLE_FRIEND_REQUESTS, "profile_id_from = ?", arrayOf(profileId))
    }

    fun insertPendingRequest(profileId: String, model: ProfileModel, expiration: String): Boolean {
        val result = save(model)
        if (result) {
            val values = ContentValues()
            // A pending request is stored with the model as sender and profileId as recipient;
            // insertRequestSent stores the reverse direction.
            values.put("profile_id_from", model.id)
            values.put("profile_id_to", profileId)
            values.put("expires", expiration)
            DB.insertWithOnConflict(TABLE_FRIEND_REQUESTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        return result
    }

    fun insertRequestSent(profileId: String, model: ProfileModel, expiration: String): Boolean {
        val result = save(model)
        if (result) {
            val values = ContentValues()
            values.put("profile_id_from", profileId)
            values.put("profile_id_to", model.id)
            values.put("expires", expiration)
            DB.insertWithOnConflict(TABLE_FRIEND_REQUESTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        return result
    }

    fun changeRank(huntarea_id: String, email: String, rank: String) {
        // Quotes are doubled so the e-mail stays a single SQL string literal
        val profile = findWhere("LOWER(" + COL_EMAIL + ") = LOWER('" + email.replace("'", "''") + "')") ?: return

        // If no profile matches the email, the method returns before reaching this point and
        // nothing changes.
        val data = ContentValues()
        data.put("rank", rank)

        // Only an existing membership row is updated; if the profile is not a member of this hunt
        // area, no row is inserted. The numeric id is converted to a string for the bind argument.
        DB.update(TABLE_MEMBERS_OF_HUNTAREA, data, "profile_id = ? AND huntarea_id = ?", arrayOf(profile.id.toString(), huntarea_id))
    }
}
