/*
 * Turns two repository flows, the stored offline map entities and the download percentages keyed
 * by map id, into display rows published through LiveData. Each collector keeps its latest
 * snapshot in a field and then rebuilds the whole list, so a change on either side re-derives
 * every row's state. Rename and delete first look up the entity by the row's id and do nothing if
 * it is not found. Refresh hands the id to the repository and rebuilds at once from the cached
 * snapshots.
 */
package com.draronor.core.mvvm.offlinemaps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.DraronorApplication
import com.draronor.core.R
import com.draronor.core.data.room.entity.OfflineMapEntity
import com.draronor.core.repository.OfflineMapsRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OfflineMapListViewModel(
    private val application: DraronorApplication,
    private val offlineMapsRepository: OfflineMapsRepository
) : ViewModel() {

    companion object {
        const val DEFAULT_ZOOM_COEFFICIENT = 4
    }

    sealed class OfflineListItemState {
        object Pending : OfflineListItemState()
        data class Downloading(val percentage: Float): OfflineListItemState()
        data class Refreshing(val percentage: Float): OfflineListItemState()
        object Finished : OfflineListItemState()
    }

    class OfflineListItem(
        val id: Int,
        val name: String,
        val sizeInMb: String,
        val createdDate: String,
        val hasAllTiles: Boolean,
        var state: OfflineListItemState
    )

    private val _listItems = MutableLiveData<List<OfflineListItem>>()
    val listItems = _listItems as LiveData<List<OfflineListItem>>

    val isMigratingFromSharedPrefs: StateFlow<Boolean> = offlineMapsRepository.isMigratingFromSharedPrefs

    /**
     * Whole-list snapshots replaced by the collectors below; updateList reads both, so each must
     * hold the latest value before it runs.
     */
    private var offlineMaps = listOf<OfflineMapEntity>()
    private var downloadingMaps: HashMap<Int, Float> = hashMapOf()

    /**
     * Separate coroutines let each flow be collected on its own, and collectLatest drops an
     * unfinished rebuild when a newer value arrives.
     */
    init {
        viewModelScope.launch {
            offlineMapsRepository.offlineMaps.collectLatest {
                offlineMaps = it
                updateList()
            }
        }
        viewModelScope.launch {
            offlineMapsRepository.downloadingMaps.collectLatest {
                downloadingMaps = it
                updateList()
            }
        }
    }

    /**
     * The immediate rebuild uses the cached snapshots, so any state change the repository makes
     * shows up only when its flows emit.
     */
    fun refresh(mapId: Int) {
        offlineMapsRepository.refresh(mapId)
        updateList()
    }

    /**
     * Suspends for the lookup, and if no entity matches the id the call returns without renaming.
     */
    suspend fun rename(listItem: OfflineListItem, newName: String) {
        offlineMapsRepository.getOfflineMapEntity(listItem.id)?.let { entity ->
            offlineMapsRepository.rename(entity, newName)
        }
    }

    suspend fun delete(listItem: OfflineListItem) {
        offlineMapsRepository.getOfflineMapEntity(listItem.id)?.let { entity ->
            offlineMapsRepository.delete(entity)
        }
    }

    private fun updateList() {
        val entities = offlineMaps

        // The state follows a precedence: an id in downloadingMaps is Downloading even when the
        // map already has a size. Otherwise a positive size gives Finished, and zero or less gives
        // Pending. For example, id 5 mapped to 0.4 yields Downloading(0.4).
        val offlineMaps = entities.map { offlineMapEntity ->
            var state: OfflineListItemState = OfflineListItemState.Pending

            if (downloadingMaps.keys.any { it == offlineMapEntity.id }) {
                val percentage = downloadingMaps[offlineMapEntity.id] ?: 0f
                state = OfflineListItemState.Downloading(percentage)
            } else if (offlineMapEntity.sizeInBytes > 0) {
                state = OfflineListItemState.Finished
            }

            OfflineListItem(
                id = offlineMapEntity.id,
                name = offlineMapEntity.name,
                sizeInMb = "${offlineMapEntity.sizeInBytes / 1024 / 1024} MB",
                createdDate = application.getString(R.string.offline_maps_list_item_downloaded).format(
                    timestampToDateString(offlineMapEntity.createdAt)
                ),
                hasAllTiles = offlineMapEntity.hasAllTiles,
                state = state
            )
        }

        // updateList may be called from any thread, and setValue requires the main thread.
        // postValue accepts any thread, and rapid posts collapse to the latest list.
        _listItems.postValue(offlineMaps)
    }

    /**
     * The timestamp is taken as seconds and scaled to milliseconds for Date. A new formatter is
     * built on each call, and the US locale fixes the month abbreviations.
     */
    private fun timestampToDateString(time: Long): String = SimpleDateFormat("MMM dd, yyyy", Locale.US).run { format(Date(time * 1000)) }

    data class OfflineMap(
        val ne: LatLng,
        val sw: LatLng,
        val initialZoom: Int,
        val name: String,
        val time: Long = System.currentTimeMillis() / 1000
    ) {
        /**
         * Equality compares only the two corners and the zoom, so maps differing just in name or
         * time are equal; hashCode mixes the same three fields to stay consistent with it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as OfflineMap

            if (ne != other.ne) return false
            if (sw != other.sw) return false
            if (initialZoom != other.initialZoom) return false

            return true
        }

        override fun hashCode(): Int {
            var result = ne.hashCode()
            result = 31 * result + sw.hashCode()
            result = 31 * result + initialZoom
            return result
        }

        /**
         * Unlike equals and hashCode, the text form still includes name and time.
         */
        override fun toString(): String {
            return "OfflineMap(ne=$ne, sw=$sw, initialZoom=$initialZoom, name=$name, time=$time)"
        }
    }
}
