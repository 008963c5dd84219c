/*
 * Keeps the four most recently used marker types for two kinds: map object markers with Int ids
 * and harvest markers with String ids, each stored as a comma-joined string in a Preferences
 * DataStore. Each getter collects the store and, on every emission, refills its in-memory deque
 * and publishes the resolved markers to uiState. Both getters write the same markerTypes field, so
 * the one that emitted last decides what the UI shows. updateRecentMarkers moves a chosen type to
 * the front of its deque and writes that deque back, which makes any running collector emit again.
 * Updates build on whatever a getter has already loaded into the deque.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RecentMarkersViewModel(private val dataStore: DataStore<Preferences>) : ViewModel() {

    /**
     * The SupervisorJob lets one launched coroutine fail without cancelling the others in this
     * scope.
     */
    private val viewModelJob = SupervisorJob()
    private val viewModelScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    /**
     * Caps each recent list at four entries; the getters also apply take(4) when reading.
     */
    private val dequeSize = 4
    private val mapMarkerTypes by lazy { ArrayDeque<Int>(dequeSize) }
    private val harvestMarkerTypes by lazy { ArrayDeque<String>(dequeSize) }

    private val mapMarkerTypeKey = stringPreferencesKey("marker_type_int_key")
    private val harvestMarkerTypeKey = stringPreferencesKey("marker_type_string_key")

    private val _uiState: MutableStateFlow<MarkerUiState> = MutableStateFlow(value = MarkerUiState())
    val uiState = _uiState.asStateFlow()

    fun getRecentMapMarkers(): Job {
        return viewModelScope.launch {
            dataStore.data.collect { preferences ->
                val typesString = preferences[mapMarkerTypeKey]

                // A missing or empty stored string falls back to four default markers.
                // listOfNotNull drops any default that is absent from mapObjectsMarkers, so fewer
                // than four can appear.
                val markers = if (typesString.isNullOrEmpty()) {
                    listOfNotNull(
                        mapObjectsMarkers[MapObjectMarkers.LEANER_TRIPOD_STAND.id],
                        mapObjectsMarkers[MapObjectMarkers.CLIMBER_STAND.id],
                        mapObjectsMarkers[MapObjectMarkers.FOOD_PLOT.id],
                        mapObjectsMarkers[MapObjectMarkers.PARKING.id]
                    )
                } else {
                    // For example, "9,5,9" resolves to the markers for 9, 5 and 9, and toSet
                    // leaves two of them. An id with no entry falls back to the map's first value.
                    typesString.split(",")
                        .map { type ->
                            mapObjectsMarkers[type.toInt()] ?: mapObjectsMarkers.values.first()
                        }
                        .toSet().take(4) //remove duplicates
                }

                    // The deque is rebuilt on every emission so it matches the stored order that
                    // updateRecentMarkers edits next. The cast requires every typeId here to be an
                    // Int.
                    mapMarkerTypes.clear()
                    mapMarkerTypes.addAll(markers.map { it.typeId as Int })
                    _uiState.update {
                        it.copy(markerTypes = markers)
                    }
            }
        }
    }

    /**
     * Works like getRecentMapMarkers, but String ids are looked up directly with no numeric
     * conversion.
     */
    fun getRecentHarvestMarkers(): Job {
        return viewModelScope.launch {
            dataStore.data.collect { preferences ->
                val typesString = preferences[harvestMarkerTypeKey]
                val markers = if (typesString.isNullOrEmpty()) {
                    listOfNotNull(
                        harvestMarkers[MarkerFeatureType.BUCK_HARVEST_TYPE.markerType],
                        harvestMarkers[MarkerFeatureType.DOE_HARVEST_TYPE.markerType],
                        harvestMarkers[MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType],
                        harvestMarkers[MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType]
                    )
                } else {
                    typesString.split(",")
                        .map { type ->
                            harvestMarkers[type] ?: harvestMarkers.values.first()
                        }
                        .toSet().take(4)
                }
                harvestMarkerTypes.clear()
                harvestMarkerTypes.addAll(markers.map { it.typeId as String })
                _uiState.update {
                    it.copy(markerTypes = markers)
                }
            }
        }
    }

    fun updateRecentMarkers(marker: MapMarkerType): Job {
        return viewModelScope.launch {
            val typeId = marker.typeId

            if (typeId is Int) {
                // A type that is already present moves to the front without eviction: [5,3,8,2]
                // plus 8 gives [8,5,3,2].
                if (mapMarkerTypes.contains(typeId)) {
                    mapMarkerTypes.remove(typeId)
                } else if (mapMarkerTypes.size >= dequeSize) {
                    // A new type evicts the oldest entry so the list stays at four: [5,3,8,2] plus
                    // 9 gives [9,5,3,8]. Eviction happens only once the deque already holds four
                    // entries.
                    mapMarkerTypes.removeLast()
                }
                mapMarkerTypes.addFirst(typeId)

            } else if (typeId is String) {
                if (harvestMarkerTypes.contains(typeId)) {
                    harvestMarkerTypes.remove(typeId)
                } else if (harvestMarkerTypes.size >= dequeSize) {
                    harvestMarkerTypes.removeLast()
                }
                harvestMarkerTypes.addFirst(typeId)
            }

            // Only the key for the kind that was touched is rewritten. A typeId that is neither
            // Int nor String changes no deque and writes nothing.
            dataStore.edit { preference ->
                if (typeId is Int) {
                    preference[mapMarkerTypeKey] = mapMarkerTypes.joinToString(separator = ",")
                } else if (typeId is String) {
                    preference[harvestMarkerTypeKey] = harvestMarkerTypes.joinToString(separator = ",")
                }
            }
        }
    }

    data class MarkerUiState(
        val markerTypes: List<MapMarkerType> = emptyList()
    )
}
