/*
 * Joins three repository LiveData streams (memberships, pending invites and the current hunt area)
 * into one list for display. Membership actions and fetches pass straight through to the
 * repositories. Whenever any of the three streams changes, updateList rebuilds the whole list. A
 * set of profile ids, marked while a rank edit is in flight, flags those rows as syncing. A
 * StateFlow carries the dialog alert.
 */
package com.draronor.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.HuntareaMembershipPendingRequestWithProfile
import com.draronor.core.data.room.entity.HuntareaMembershipRequestWithProfile
import com.draronor.core.data.room.entity.HuntareaMembershipWithProfile
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.sharing.models.Alert
import com.draronor.core.mvvm.sharing.models.ViewState
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.HuntareaMembershipRepository

import java.util.Collections

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Memberships and invites of the current hunt area for the sharing screens. The member list holds
 * the members of the current hunt area under one header and the invites still pending under
 * another.
 */
class HuntareaMembershipViewModel(
    private val huntareaMembershipRepository: HuntareaMembershipRepository,
    private val huntAreaRepository: HuntAreaRepository,
    private val authorizationDelegate: AuthorizationDelegate,
) : ViewModel() {

    /**
     * Row types of the member list, so the screen renders headers and users from one list.
     */
    sealed class ListItem {
        data class SectionHeader(val text: String) : ListItem()

        /**
         * A member (or invited profile) of a hunt area. userRemoteId and huntareaProfileId are the
         * profile's server id; userId is the id of the profile's user.
         */
        data class UserItem(
            val userId: Int,
            val userRemoteId: Int,
            val huntareaProfileId: Int,
            val huntareaRemoteId: Int,
            val email: String,
            val firstName: String,
            val lastName: String,
            val photo: String?,
            val thumbnail: String?,
            val rankId: Int,
            val isSyncing: Boolean = false,
        ) : ListItem()
    }

    /**
     * Holds the alert state. update copies the state, so its other fields stay as they are.
     */
    private val _viewState = MutableStateFlow(ViewState())
    val viewState = _viewState.asStateFlow()

    /**
     * Fetched once at construction, so the mediator's sources and updateList read the same
     * LiveData instances.
     */
    private val memberships = huntareaMembershipRepository.getAllHuntareaMembershipsWithProfile()
    private val pendingMemberships = huntareaMembershipRepository.getAllHuntareaMembershipPendingRequestsWithProfile()

    /**
     * Profiles whose rank change or removal is waiting for the server; their rows show progress.
     */
    private val syncingProfileIds: MutableSet<Int> = Collections.synchronizedSet(mutableSetOf())

    /**
     * The sources are observed only while the list has an active observer. Each emission rebuilds
     * from the stored value of all three streams, so the emitted argument itself is ignored.
     */
    private val _huntAreaMembers = MediatorLiveData<MutableList<ListItem>>().apply {
        addSource(memberships) { updateList() }
        addSource(pendingMemberships) { updateList() }
        addSource(huntAreaRepository.currentHuntArea()) { updateList() }
    }
    val huntAreaMembers: LiveData<MutableList<ListItem>> = _huntAreaMembers

    fun currentHuntArea(): LiveData<HuntAreaExt> = huntAreaRepository.currentHuntArea()

    fun getAllHuntareaMembershipRequestsWithProfile(): LiveData<List<HuntareaMembershipRequestWithProfile>> =
        huntareaMembershipRepository.getAllHuntareaMembershipRequestsWithProfile()

    /**
     * Rebuilds the member list from the stored memberships of the current hunt area. Without a
     * synced current hunt area the list is empty.
     */
    fun updateList() {
        // remoteID is a string. A missing or non-numeric value gives an empty list, while "42"
        // selects the memberships with huntareaId 42.
        val huntareaId = huntAreaRepository.currentHuntArea().value?.remoteID?.toIntOrNull()
        if (huntareaId == null) {
            // Uses postValue, not setValue, because updateList also runs from completions off the
            // main thread. Several posts before delivery collapse into the last one.
            _huntAreaMembers.postValue(mutableListOf())
            return
        }

        // A source that hasn't emitted yet counts as empty.
        val members = (memberships.value ?: emptyList())
            .filter { it.huntareaMembership.huntareaId == huntareaId }
            .sortedBy { it.huntareaMembership.rankId }
            .map { it.toUserItem() }
        // Invites keep the repository's order.
        val pending = (pendingMemberships.value ?: emptyList())
            .filter { it.pendingMembershipRequest.huntareaId == huntareaId }
            .map { it.toUserItem() }

        val list = mutableListOf<ListItem>()
        // A header is added only when rows follow it. With no members and no invites the list is
        // empty, with no headers.
        if (members.isNotEmpty()) {
            list.add(ListItem.SectionHeader(MEMBERS_HEADER))
            list.addAll(members)
        }
        if (pending.isNotEmpty()) {
            list.add(ListItem.SectionHeader(PENDING_HEADER))
            list.addAll(pending)
        }
        _huntAreaMembers.postValue(list)
    }

    /**
     * isSyncing is read when the row is built, so a row changes only on the next rebuild.
     */
    private fun HuntareaMembershipWithProfile.toUserItem() = ListItem.UserItem(
        userId = profile.userId,
        userRemoteId = profile.remoteId,
        huntareaProfileId = huntareaMembership.profileId,
        huntareaRemoteId = huntareaMembership.huntareaId,
        email = profile.email,
        firstName = profile.firstName,
        lastName = profile.lastName,
        photo = profile.photo,
        thumbnail = profile.thumbnail,
        rankId = huntareaMembership.rankId,
        isSyncing = syncingProfileIds.contains(huntareaMembership.profileId)
    )

    private fun HuntareaMembershipPendingRequestWithProfile.toUserItem() = ListItem.UserItem(
        userId = profile.userId,
        userRemoteId = profile.remoteId,
        huntareaProfileId = pendingMembershipRequest.profileId,
        huntareaRemoteId = pendingMembershipRequest.huntareaId,
        email = profile.email,
        firstName = profile.firstName,
        lastName = profile.lastName,
        photo = profile.photo,
        thumbnail = profile.thumbnail,
        rankId = pendingMembershipRequest.rankId,
        isSyncing = syncingProfileIds.contains(pendingMembershipRequest.profileId)
    )

    /**
     * These calls pass straight to the repositories and return nothing. The list only changes when
     * a source LiveData emits.
     */
    fun fetchHuntareaMemberships() {
        huntareaMembershipRepository.fetchHuntareaMemberships()
    }

    fun fetchPendingHuntareaMemberships(huntareaRemoteId: Int) {
        // The repository takes the id as a Long.
        huntareaMembershipRepository.fetchHuntareaPendingMemberships(huntareaRemoteId.toLong())
    }

    fun fetchHuntareaMembershipRequests() {
        huntareaMembershipRepository.fetchHuntareaMembershipRequests()
    }

    fun acceptHuntareaMembershipRequest(huntareaId: Int, completion: (success: Boolean) -> Unit) {
        huntareaMembershipRepository.acceptRequest(huntareaId, completion)
    }

    fun declineHuntareaMembershipRequest(huntareaId: Int, completion: (success: Boolean) -> Unit) {
        huntareaMembershipRepository.declineRequest(huntareaId, completion)
    }

    /**
     * Refetches hunt areas only, not memberships.
     */
    fun shallowSync() {
        huntAreaRepository.fetchHuntAreas()
    }

    /**
     * The row shows progress until the completion, which runs off the main thread; callers
     * rebuild the list with updateList() from it.
     */
    fun editHuntareaMembership(huntareaId: Int, profileId: Int, rank: HuntareaRank, completion: (success: Boolean) -> Unit) {
        // The row is marked and the list rebuilt before the request, so the row shows progress at
        // once.
        setSyncing(profileId)
        huntareaMembershipRepository.editHuntareaMembership(huntareaId, profileId, rank) { success ->
            syncingProfileIds.remove(profileId)
            // The id is removed before completion runs, so a rebuild from completion shows the row
            // idle again.
            completion(success)
        }
    }

    /**
     * Unlike a rank edit, the row isn't marked as syncing while this runs.
     */
    fun kickFromHuntarea(huntareaId: Int, email: String, completion: (success: Boolean) -> Unit) {
        huntareaMembershipRepository.kickFromHuntarea(huntareaId, email, completion)
    }

    /**
     * The set is synchronized because completions change it off the main thread while updateList
     * reads it.
     */
    private fun setSyncing(profileId: Int) {
        syncingProfileIds.add(profileId)
        updateList()
    }

    /**
     * update applies the copy atomically and keeps the rest of the ViewState.
     */
    fun showShareHuntAreaDialog() {
        _viewState.update { it.copy(alert = Alert.ShareHuntArea) }
    }

    fun cancelShareDialog() {
        _viewState.update { it.copy(alert = null) }
    }

    companion object {
        private const val MEMBERS_HEADER = "Members"
        private const val PENDING_HEADER = "Pending Invites"
    }
}
