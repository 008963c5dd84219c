/*
 * Keeps shared view-model state for hunt-area screens by merging hunt areas from the repository
 * with the sync work reported by WorkManager into adapter list items, and exposes socket status
 * and subscription checks. Both sources are watched with observeForever from init, and each change
 * rebuilds the whole list through updateHuntAreasList. Those observers must be removed in
 * onCleared.
 */
package com.draronor.core.mvvm.base

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.draronor.core.DraronorApplication
import com.draronor.core.R
import com.draronor.core.adapter.HuntAreaAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.enum_.HuntAreaRank
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.draronor.core.providers.WebSocketProvider
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.SubscriptionRepository
import kotlinx.coroutines.flow.SharedFlow

// Class to contain commonly used logic in ViewModels
class BaseViewModel(
    private val application: DraronorApplication,
    private val huntAreaRepository: HuntAreaRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val webSocketProvider: WebSocketProvider,
    private val hideAdditionalInfo: Boolean = false,
) : ViewModel() {
    val subState: SharedFlow<SubscriptionState> = subscriptionRepository.subStateFlow

    private val _huntAreasList = MutableLiveData<List<HuntAreaAdapter.ListItem>>()
    val huntAreasList: LiveData<List<HuntAreaAdapter.ListItem>>
        get() = _huntAreasList

    val webSocketStatus: LiveData<WebSocketProvider.State> = webSocketProvider.stateFlow.asLiveData()

    /**
     * Ids of hunt areas with enqueued or running sync work. The work observer replaces it as a
     * whole, and updateHuntAreasList reads it to set each item's syncing flag.
     */
    private var syncingHuntAreas : Set<Long> = setOf()

    private val huntAreasSource: LiveData<List<HuntAreaExt>> = huntAreas()
    private val huntAreasObserver = Observer<List<HuntAreaExt>> { updateHuntAreasList() }
    private val syncWorkInfos: LiveData<List<WorkInfo>>
    private val syncWorkObserver: Observer<List<WorkInfo>>

    init {
        huntAreasSource.observeForever(huntAreasObserver)

        val workManager = WorkManager.getInstance(application)
        // Collect the ids of all hunt areas reported by pending or running sync work
        syncWorkInfos = workManager.getWorkInfosByTagLiveData("Hunt Area Sync")
        // The ids of every active work item are merged. For example, progress arrays [1,2] and
        // [2,3] give {1,2,3}. Work without an "all_syncing_ids" array is dropped by mapNotNull.
        syncWorkObserver = Observer { list ->
            syncingHuntAreas = list?.let {
                it.filter { item ->
                    item.state == WorkInfo.State.ENQUEUED || item.state == WorkInfo.State.RUNNING
                }
            }?.mapNotNull { item ->
                item.progress.getLongArray("all_syncing_ids")
            }?.let { list ->
                if (list.isNotEmpty()) {
                    list.reduce { acc, longs -> acc + longs }.toSet()
                } else {
                    setOf()
                }
            } ?: setOf()
            updateHuntAreasList()
        }
        syncWorkInfos.observeForever(syncWorkObserver)
    }

    /**
     * observeForever is not tied to a lifecycle, so without these removals the sources would keep
     * calling this view model after it is cleared.
     */
    override fun onCleared() {
        huntAreasSource.removeObserver(huntAreasObserver)
        syncWorkInfos.removeObserver(syncWorkObserver)
        super.onCleared()
    }

    fun huntAreas(): LiveData<List<HuntAreaExt>> {
        return huntAreaRepository.huntAreas()
    }

    fun currentHuntArea(): LiveData<HuntAreaExt> {
        return huntAreaRepository.currentHuntArea()
    }

    fun setCurrentHuntArea(currentHuntArea: HuntAreaExt) {
        huntAreaRepository.setCurrentHuntArea(currentHuntArea)
        // Reloads the hunt areas after the current one changes.
        huntAreaRepository.loadHuntAreas()
    }

    private fun updateHuntAreasList() {
        val huntAreas = huntAreas().value ?: listOf()
        val listItems =
            if (hideAdditionalInfo) {
                huntAreas.sortedBy { it.getRank() }.map {
                    HuntAreaAdapter.ListItem(
                        it,
                        syncingHuntAreas.contains(it.id),
                        it.getRank() != HuntAreaRank.View,
                        false,
                        false,
                        false
                    )
                }
            } else {
                huntAreas.map { HuntAreaAdapter.ListItem(it, syncingHuntAreas.contains(it.id)) }
            }
        // postValue can be called from any thread. If several posts arrive before the main thread
        // dispatches them, only the latest value is delivered.
        _huntAreasList.postValue(listItems)
    }

    fun syncHuntArea(huntArea: HuntAreaExt, isManual: Boolean) {
        huntAreaRepository.syncHuntArea(huntArea.id, isManual)
    }

    fun syncCurrentHuntArea() {
        // Does nothing while the current hunt area has no loaded value.
        currentHuntArea().value?.let {
            syncHuntArea(it, true)
        }
    }

    fun getProSubscriptionText(context: Context): String {
        // Whitetail is checked first, so it wins when both are unlocked. Neither unlocked gives an
        // empty string.
        return when {
            hasProWhitetail() -> context.getString(R.string.pro_whitetail)
            hasProAccess() -> context.getString(R.string.pro)
            else -> ""
        }
    }

    fun hasPro(): Boolean = subscriptionRepository.subState.proUnlocked

    fun hasProAccess(): Boolean = hasPro() || hasProWhitetail()

    fun hasProWhitetail(): Boolean = subscriptionRepository.subState.proWhitetailUnlocked
}
