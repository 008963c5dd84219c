/*
 * Backs a screen for sharing the current hunt area in three ways: a debounced user search, sharing
 * with one user by email and rank, and sending an invite link through the system share sheet. The
 * UI observes the search results and a fetching flag as read-only StateFlows. searchJob keeps only
 * the newest search alive. Both share paths read the current hunt area's remote ID and stop early
 * when it is missing.
 */
package com.draronor.core.mvvm.sharing

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.draronor.core.R
import com.draronor.core.data.gson.HuntareaShareResponse
import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.util.extensions.getNetworkResult
import com.draronor.core.util.extensions.showLongToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

class ShareHuntAreaViewModel(
    private val huntAreaRepository: HuntAreaRepository,
    private val huntareaMembershipRepository: HuntareaMembershipRepository,
    private val draronorRetrofitService: DraroNorRetrofitService
): ViewModel() {

    private val _searchUsersResults = MutableStateFlow(listOf<UserSearchResponse>())
    val searchUsersResults: StateFlow<List<UserSearchResponse>> = _searchUsersResults.asStateFlow()
    private val _isFetchingResponse = MutableStateFlow(false)
    val isFetchingResponse: StateFlow<Boolean> = _isFetchingResponse.asStateFlow()

    /**
     * Holds the latest search so that each new call to searchForUsers cancels the previous one,
     * whether it is still in its delay or already fetching.
     */
    private var searchJob: Job? = null

    fun searchForUsers(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Short queries clear the results and the fetching flag without any request. For
            // example, "abcd" clears them, while "abcde" is sent after the 500 ms wait.
            if (query.length < 5) {
                _searchUsersResults.emit(listOf())
                _isFetchingResponse.update { false }
                return@launch
            }

            // Debounce: a newer query cancels this job while it waits
            delay(500)

            _isFetchingResponse.update { true }
            val hsNetworkResult = fetchUsers(query)

            // Failures are only logged and leave the earlier results in place, so the list keeps
            // the last successful search.
            when (hsNetworkResult) {
                is HSNetworkResult.UnknownError -> Timber.e("Unable to search for users.")
                is HSNetworkResult.NetworkError -> Timber.e("Unable to search for users.")
                is HSNetworkResult.ServerError -> Timber.e(hsNetworkResult.error?.errorMessage)
                is HSNetworkResult.Success -> _searchUsersResults.emit(hsNetworkResult.value)
            }
            // Runs after every outcome, so the flag is reset even when the search fails.
            _isFetchingResponse.update { false }
        }
    }

    /**
     * Only empties the results; it neither touches the fetching flag nor cancels searchJob.
     */
    fun clearSearch() {
        viewModelScope.launch {
            _searchUsersResults.emit(listOf())
        }
    }

    private suspend fun fetchUsers(query: String): HSNetworkResult<List<UserSearchResponse>> {
        return getNetworkResult(Dispatchers.IO) { draronorRetrofitService.profileSearch(query) }
    }

    /**
     * Runs in the ViewModel's scope context, so the share is tied to the ViewModel's lifetime. A
     * missing hunt area or remote ID is returned as an Error result rather than thrown.
     */
    suspend fun shareToUser(email: String, rankName: String): HSResultNew<HuntareaShareResponse> = withContext(viewModelScope.coroutineContext) {
        val currentHuntArea = huntAreaRepository.currentHuntArea().value
        val remoteID = currentHuntArea?.remoteID

        if (remoteID == null) {
            return@withContext HSResultNew.Error(Exception("Current Hunt Area is not set."))
        }

        huntareaMembershipRepository.shareHuntarea(
            remoteID.toInt(),
            email,
            rankName
        )
    }

    /**
     * A missing hunt area or remote ID is only logged. Network outcomes are shown to the user as
     * toasts on the given activity.
     */
    suspend fun shareByLink(activity: Activity) {
        val currentHuntArea = huntAreaRepository.currentHuntArea().value

        if (currentHuntArea == null) {
            Timber.e("Current Hunt Area is not set.")
            return
        }

        val huntId = currentHuntArea.remoteID

        if (huntId == null) {
            Timber.e("Current Hunt Area is not set.")
            return
        }

        val shareLinkResponse = getNetworkResult(Dispatchers.IO) { draronorRetrofitService.shareHuntArea(huntId) }

        when (shareLinkResponse) {
            is HSNetworkResult.UnknownError -> activity.showLongToast(R.string.network_error_unknown)
            is HSNetworkResult.NetworkError -> activity.showLongToast(R.string.network_error_connection)
            is HSNetworkResult.ServerError -> activity.showLongToast(shareLinkResponse.error?.errorMessage ?: activity.getString(R.string.network_error_unknown))
            is HSNetworkResult.Success -> {
                val link = shareLinkResponse.value.link
                // An unnamed hunt area still produces a message, using a placeholder in place of
                // the name.
                val message = "Join the Hunt Area \"${currentHuntArea.name ?: "[unnamed Hunt Area]"}\" on DraroNor!\n\n$link"

                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, message)
                    type = "text/plain"
                }

                // Passing a null title lets the system chooser use its default heading.
                activity.startActivity(Intent.createChooser(sendIntent, null))
            }
        }
    }

}
