/*
 * Keeps the local Room tables of hunt area memberships, membership requests and pending requests
 * in step with the server, and sends membership actions such as share, rank edit, accept, decline
 * and kick. Each fetch launches on a private IO scope and reads the Retrofit response body. It
 * then writes profiles first, then hunt areas where the payload carries them, then the membership
 * rows that refer to both, and last prunes rows the server did not return. Fetch methods return
 * before their work finishes and hand nothing back, so stored rows are read through the DAO
 * getters. Actions report through a suspend result or a Boolean completion callback.
 */
package com.draronor.core.repository

import com.google.gson.Gson
import com.draronor.core.data.gson.HuntareaShareResponse
import com.draronor.core.data.room.dao.HuntareaDao
import com.draronor.core.data.room.dao.HuntareaMembershipDao
import com.draronor.core.data.room.dao.HuntareaMembershipPendingRequestDao
import com.draronor.core.data.room.dao.HuntareaMembershipRequestDao
import com.draronor.core.data.room.dao.ProfileDao
import com.draronor.core.data.room.entity.HuntareaEntity
import com.draronor.core.data.room.entity.HuntareaMembershipEntity
import com.draronor.core.data.room.entity.HuntareaMembershipPendingRequestEntity
import com.draronor.core.data.room.entity.HuntareaMembershipRequestEntity
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.data.room.entity.ProfileEntity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.DraroNorRetrofitService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.awaitResponse
import timber.log.Timber

class HuntareaMembershipRepository(
    private val retrofitService: DraroNorRetrofitService,
    private val huntareaMembershipDao: HuntareaMembershipDao,
    private val huntareaMembershipRequestDao: HuntareaMembershipRequestDao,
    private val huntareaMembershipPendingRequestDao: HuntareaMembershipPendingRequestDao,
    private val profileDao: ProfileDao,
    private val huntareaDao: HuntareaDao,
    private val gson: Gson
) {
    /**
     * Every launch in this class runs on Dispatchers.IO, so DAO calls stay off the main thread and
     * completion callbacks are invoked on an IO worker thread; a caller that touches UI from a
     * callback has to switch threads itself.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)

    /**
     * These getters return the DAO's result unchanged and make no network call, so the fetch
     * methods below must run for the stored rows to reflect the server.
     */
    fun getAllHuntareaMembershipsWithProfile() = huntareaMembershipDao.getAllHuntareaMembershipsWithProfile()

    fun getAllHuntareaMembershipRequestsWithProfile() = huntareaMembershipRequestDao.getAllHuntareaMembershipRequestsWithProfile()

    fun getAllHuntareaMembershipPendingRequestsWithProfile() = huntareaMembershipPendingRequestDao.getAllHuntareaMembershipRequestsWithProfile()

    /**
     * Copies the localId of the stored row with the same remoteId onto the model, so the update
     * overwrites that row instead of adding a second one; the passed model is mutated in place.
     * The three helpers below follow the same pattern.
     */
    private fun upsertHuntareaMembershipRequest(model: HuntareaMembershipRequestEntity) {
        val existingRecord = huntareaMembershipRequestDao.selectByRemoteId(model.remoteId)
        if (existingRecord != null) {
            model.localId = existingRecord.localId
            huntareaMembershipRequestDao.update(model)
        } else {
            huntareaMembershipRequestDao.insert(model)
        }
    }

    private fun upsertHuntareaMembership(model: HuntareaMembershipEntity) {
        val existingRecord = huntareaMembershipDao.selectByRemoteId(model.remoteId)
        if (existingRecord != null) {
            model.localId = existingRecord.localId
            huntareaMembershipDao.update(model)
        } else {
            huntareaMembershipDao.insert(model)
        }
    }

    private fun upsertProfile(model: ProfileEntity) {
        val existingRecord = profileDao.selectByRemoteId(model.remoteId)
        if (existingRecord != null) {
            model.localId = existingRecord.localId
            profileDao.update(model)
        } else {
            profileDao.insert(model)
        }
    }

    private fun upsertHuntarea(model: HuntareaEntity) {
        val existingRecord = huntareaDao.selectByRemoteId(model.remoteId)
        if (existingRecord != null) {
            model.localId = existingRecord.localId
            huntareaDao.update(model)
        } else {
            huntareaDao.insert(model)
        }
    }

    /**
     * Returns at once. A null body, as Retrofit gives for a non-2xx reply, turns every step below
     * into a no-op, so nothing is written or deleted. Network and DAO exceptions are caught and
     * only logged.
     */
    fun fetchHuntareaMemberships() {
        repositoryScope.launch {
            try {
                val call = retrofitService.huntareaMemberships()
                val apiMemberships = call.awaitResponse().body()

                val remoteHuntareaIds: MutableSet<Int> = mutableSetOf()

                // Profiles go in before memberships, since each membership row stores a profile id
                // taken from the same payload.
                apiMemberships?.map { 
                    ProfileEntity(0, it.profile.id, it.profile.user.id, it.profile.user.email, it.profile.user.firstName, it.profile.user.lastName, it.profile.photo, it.profile.thumbnail) 
                }?.let {
                    profileDao.upsert(it)
                }

                apiMemberships?.map { HuntareaMembershipEntity(0, it.id, it.profile.id, it.huntareaId, it.rankId) }?.let {
                    huntareaMembershipDao.upsert(it)
                }

                // Collects each distinct hunt area id in the reply; for memberships 10 and 11 in
                // hunt areas 3 and 5, the set becomes {3, 5}.
                apiMemberships?.let { memberships ->
                    remoteHuntareaIds.addAll(memberships.map { it.huntareaId })
                }

                // Drop local memberships of the returned hunt areas that the server no longer lists
                val remoteIds = apiMemberships?.map { it.id }
                // With that reply, the loop calls the delete twice, for 3 and for 5, each time
                // with [10, 11]. An empty reply skips pruning, so local rows are kept when the
                // server lists no memberships.
                if (remoteIds != null && remoteIds.isNotEmpty()) {
                    for (remoteHuntareaId in remoteHuntareaIds) {
                        huntareaMembershipDao.deleteByHuntareaAndRemoteIds(remoteHuntareaId, remoteIds)
                    }
                }
            } catch (ex: Exception) {
                Timber.e("Exception fetching Huntarea membership.")
            }
        }
    }

    /**
     * Follows the same flow as the membership fetch. Each request carries a full hunt area object,
     * so hunt areas are upserted between profiles and requests. The request row takes its hunt
     * area id from that nested object.
     */
    fun fetchHuntareaMembershipRequests() {
        repositoryScope.launch {
            try {
                val call = retrofitService.huntareaMembershipRequests()
                val apiHuntareaMembershipRequests = call.awaitResponse().body()

                val remoteHuntareaIds: MutableSet<Int> = mutableSetOf()

                apiHuntareaMembershipRequests?.map { 
                    ProfileEntity(0, it.profile.id, it.profile.user.id, it.profile.user.email, it.profile.user.firstName, it.profile.user.lastName, it.profile.photo, it.profile.thumbnail) 
                }?.let {
                    profileDao.upsert(it)
                }

                apiHuntareaMembershipRequests?.map { 
                    HuntareaEntity(0, it.huntarea.id, it.huntarea.name, it.huntarea.geoposition, it.huntarea.description, it.huntarea.email) 
                }?.let {
                    huntareaDao.upsert(it)
                }

                apiHuntareaMembershipRequests?.map { 
                    HuntareaMembershipRequestEntity(0, it.id, it.profile.id, it.huntarea.id, it.rankId, it.status, it.inviter) 
                }?.let {
                    huntareaMembershipRequestDao.upsert(it)
                }

                apiHuntareaMembershipRequests?.let { membershipRequests ->
                    remoteHuntareaIds.addAll(membershipRequests.map { it.huntareaId })
                }

                // Passes only the reply's request ids to the delete. Unlike the membership fetch,
                // this also runs with an empty list when the server returns an empty array.
                apiHuntareaMembershipRequests?.map { it.id }?.let {
                    huntareaMembershipRequestDao.deleteByHuntareaAndRemoteIds(it)
                }
            } catch (ex: Exception) {
                Timber.e("Exception fetching Huntarea membership requests.")
            }
        }
    }

    /**
     * Loads the pending requests of one hunt area, given by its remote id, and stores profiles,
     * hunt areas and pending rows in that order.
     */
    fun fetchHuntareaPendingMemberships(huntareaRemoteId: Long) {
        repositoryScope.launch {
            try {
                val call = retrofitService.huntareaPendingMembershipRequests(huntareaRemoteId)
                val apiHuntareaMembershipRequests = call.awaitResponse().body()

                apiHuntareaMembershipRequests?.map {
                    ProfileEntity(0, it.profile.id, it.profile.user.id, it.profile.user.email, it.profile.user.firstName, it.profile.user.lastName, it.profile.photo, it.profile.thumbnail)
                }?.let {
                    profileDao.upsert(it)
                }

                apiHuntareaMembershipRequests?.map {
                    HuntareaEntity(0, it.huntarea.id, it.huntarea.name, it.huntarea.geoposition, it.huntarea.description, it.huntarea.email)
                }?.let {
                    huntareaDao.upsert(it)
                }

                apiHuntareaMembershipRequests?.map {
                    HuntareaMembershipPendingRequestEntity(it.profile.id, it.id, it.huntareaId, it.rankId, it.status, it.inviter)
                }?.let {
                    huntareaMembershipPendingRequestDao.upsert(it)
                }

                // Pruning here is keyed by profile ids rather than request ids and is scoped to
                // this hunt area; huntareaRemoteId is converted from Long to Int for the DAO.
                apiHuntareaMembershipRequests?.map { it.profile.id }?.let {
                    huntareaMembershipPendingRequestDao.pruneDeletedProfiles(huntareaRemoteId.toInt(), it)
                }
            } catch (ex: Exception) {
                Timber.e("Exception fetching pending Hunt Area membership")
            }
        }
    }

    /**
     * Unlike the launch-based methods, this suspends until the server replies and returns the
     * outcome. The block runs with the repository scope's context, so it runs on Dispatchers.IO.
     */
    suspend fun shareHuntarea(huntareaId: Int, email: String, rankName: String) : HSResultNew<HuntareaShareResponse> {
        return withContext(repositoryScope.coroutineContext) {
            try {
                val call = retrofitService.huntareaShare(huntareaId, email, rankName)
                val response = call.awaitResponse()

                val body = response.body()
                // A present body is a success. Otherwise the error body is parsed with the same
                // response type to get its message, which is paired with the HTTP status; a 404
                // reply yields an exception holding 404 and the server's message. Without an error
                // body, the result wraps a NullPointerException. Any thrown exception, including a
                // parse failure, becomes an Error through the catch.
                if (body != null) {
                    return@withContext HSResultNew.Success(body)
                } else {
                    response.errorBody()?.let {
                        val errorResponse = gson.fromJson(it.charStream(), HuntareaShareResponse::class.java)
                        val errorCode = response.code()
                        val huntarestandApiException = HSNetworkErrorException(errorCode, errorResponse.message)
                        return@withContext HSResultNew.Error(huntarestandApiException)
                    } ?: return@withContext HSResultNew.Error(NullPointerException())
                }
            } catch (fail: Exception) {
                return@withContext HSResultNew.Error(fail)
            }
        }
    }

    /**
     * Looks up the profile locally to send its email. When no stored profile has that remote id,
     * nothing is sent and completion is never invoked. Success means the body's status equals
     * "ok"; a non-2xx reply has no body and so reports false.
     */
    fun editHuntareaMembership(huntareaId: Int, profileId: Int, rank: HuntareaRank, completion: (success: Boolean) -> Unit) {
        repositoryScope.launch {
            try {
                val profile = profileDao.selectByRemoteId(profileId)
                if (profile != null) {
                    // The rank is sent as rank.name in lower case, while the local rows store
                    // rank.id.
                    val call = retrofitService.huntareaEditMembershipRank(huntareaId, profile.email, rank.name.lowercase())
                    val apiResponse = call.awaitResponse()

                    // These local rank updates run whatever the server replied; only the
                    // completion value reflects the reply. Only this hunt area's membership or
                    // pending invite of the profile takes the new rank.
                    huntareaMembershipDao.selectByHuntareaAndProfileId(huntareaId, profileId)?.let {
                        huntareaMembershipDao.update(it.copy(rankId = rank.id))
                    }
                    huntareaMembershipPendingRequestDao.selectByProfileId(profile.remoteId)?.pendingMembershipRequest?.takeIf { it.huntareaId == huntareaId }?.let {
                        huntareaMembershipPendingRequestDao.update(it.copy(rankId = rank.id))
                    }
                    completion(apiResponse.body()?.status == "ok")
                }
            } catch (ex: Exception) {
                completion(false)
                Timber.e("Exception updating rank.")
            }
        }
    }

    /**
     * Like decline and kick, this only tells the server; no local table changes, so callers need a
     * later fetch to see the effect. Success is a body whose status is "ok", and an exception
     * reports false.
     */
    fun acceptRequest(huntareaId: Int, completion: (success: Boolean) -> Unit) {
        repositoryScope.launch {
            try {
                val call = retrofitService.acceptHuntareaMembershipRequest(huntareaId, "")
                val apiResponse = call.awaitResponse()
                completion(apiResponse.body()?.status == "ok")
            } catch (ex: Exception) {
                completion(false)
                Timber.e("Exception sharing huntarea.")
            }
        }
    }

    /**
     * Mirrors acceptRequest against the decline endpoint, and the outcome is reported the same
     * way.
     */
    fun declineRequest(huntareaId: Int, completion: (success: Boolean) -> Unit) {
        repositoryScope.launch {
            try {
                val call = retrofitService.declineHuntareaMembershipRequest(huntareaId, "")
                val apiResponse = call.awaitResponse()
                completion(apiResponse.body()?.status == "ok")
            } catch (ex: Exception) {
                completion(false)
                Timber.e("Exception sharing huntarea.")
            }
        }
    }

    /**
     * Identifies the member by email rather than profile id, and nothing is removed locally here.
     */
    fun kickFromHuntarea(huntareaId: Int, email: String, completion: (success: Boolean) -> Unit) {
        repositoryScope.launch {
            try {
                val call = retrofitService.huntareaKick(huntareaId, email)
                val apiResponse = call.awaitResponse()

                completion(apiResponse.body()?.status == "ok")
            } catch (ex: Exception) {
                completion(false)
                Timber.e("Exception updating rank.")
            }
        }
    }

    /**
     * Only profileDao is cleared. The call runs on the caller's thread, unlike the launched
     * fetches.
     */
    fun deleteAll() {
        profileDao.deleteAll()
    }

    /**
     * Rank ids 1 to 4 map to the names that editHuntareaMembership sends in lower case.
     */
    companion object {
        const val OWNER = "owner"
        const val ADMIN = "admin"
        const val MEMBER = "member"
        const val VIEW = "view"
        const val REMOVE = "remove"

        val ranksMap = mapOf(
            1 to OWNER,
            2 to ADMIN,
            3 to MEMBER,
            4 to VIEW
        )

        /**
         * The spinner maps leave out id 1 (owner), so owner cannot be picked from them. The Remove
         * variant adds id 5, which has no entry in ranksMap.
         */
        val ranksMapSpinner = mapOf(
            2 to ADMIN,
            3 to MEMBER,
            4 to VIEW
        )

        val ranksMapSpinnerWithRemove = mapOf(
            2 to ADMIN,
            3 to MEMBER,
            4 to VIEW,
            5 to REMOVE
        )

        /**
         * Turns each entry into HuntareaRank(key, value) in the map's insertion order, which mapOf
         * keeps; ranksMapSpinner yields ranks for 2, 3 and 4 in that order.
         */
        fun getRanksSpinner(from: Map<Int, String>) = from.map { HuntareaRank(it.key, it.value) }
    }
}
