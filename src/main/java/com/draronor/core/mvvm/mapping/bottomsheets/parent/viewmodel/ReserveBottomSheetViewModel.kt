/*
 * Builds the list of reservable stands for a bottom sheet by matching stored stand entities
 * against map markers whose tags hold MarkerModel data. A marker array is handed in through
 * setReservableStandMarkers. updateReservableStandsWithMarkerData then reads that array, empties
 * the published list, fetches the user's location and pairs each marker with the stands sharing
 * its remote id. Each match becomes a ReservableStandWithMarkerData carrying stand fields, marker
 * name, location, icon name and distance from the user.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel

import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.Marker
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.StandEntity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.providers.LocationProvider
import com.draronor.core.util.extensions.distanceTo
import com.draronor.maps.MarkerIconLookup

import kotlinx.coroutines.launch

import timber.log.Timber

class ReserveBottomSheetViewModel(
    val locationProvider: LocationProvider
) : ViewModel() {

    private val _reservableStandsWithMarkerData = MutableLiveData<ArrayList<ReservableStandWithMarkerData>>()
    val reservableStandsWithMarkerData: LiveData<ArrayList<ReservableStandWithMarkerData>>
        get() = _reservableStandsWithMarkerData

    /**
     * The update reads this value directly rather than observing it, and treats an unset array as
     * empty, which yields an empty result.
     */
    private val _reservableStandMarkers = MutableLiveData<LongSparseArray<Marker>?>()
    val reservableStandMarkers: LiveData<LongSparseArray<Marker>?>
    get() = _reservableStandMarkers

    fun setReservableStandMarkers(list: LongSparseArray<Marker>) {
        _reservableStandMarkers.postValue(list)
    }

    private fun clearStandMarkerData() {
        _reservableStandsWithMarkerData.value = ArrayList()
    }

    fun updateReservableStandsWithMarkerData(standList: List<StandEntity>) {

        viewModelScope.launch {

            // viewModelScope runs on the main thread, so setting value directly is allowed here.
            // Observers see an empty list while the location is fetched.
            clearStandMarkerData()

            val standMarkers = _reservableStandMarkers.value ?: LongSparseArray()
            val reservableStandsWithMarkerData = arrayListOf<ReservableStandWithMarkerData>()

            /**
             * We'll try to grab the user's location so we can update the values calculated for
             * "Distance from you"
             */
            val userLocation = when (val result = locationProvider.getMostAccurateLocationAvailable()) {

                is HSResultNew.Error -> null

                is HSResultNew.Success -> result.data

            }

            // LongSparseArray is indexed by slot, so keyAt(i) followed by a lookup gives the
            // marker stored at each position.
            for (i in 0 until standMarkers.size()) {

                val marker = standMarkers[standMarkers.keyAt(i)]

                // Untagged markers carry no MarkerModel and are skipped. A tag of any other type
                // would throw at the cast below.
                if (marker == null || marker.tag == null) continue

                val markerModel = marker.tag as MarkerModel

                // Only ids of zero or more are matched. Negative ids are logged and left out.
                if (markerModel.remoteId > -1) {

                    // Every stand is compared, so stands with duplicate ids yield duplicate
                    // entries, and the cost is markers times stands.
                    for (stand in standList) {

                        if (markerModel.remoteId == stand.standId.toLong()) {

                            // A matched marker without a location is skipped, since neither its
                            // position nor its distance could be filled.
                            if (markerModel?.location == null) continue

                            // This is null when the location lookup returned Error, so those
                            // entries carry no distance.
                            val distanceFromUser = userLocation?.distanceTo(markerModel.location!!)

                            reservableStandsWithMarkerData.add(
                                ReservableStandWithMarkerData(
                                    markerModel.remoteId.toInt(),
                                    stand.reservable,
                                    stand.timezone,
                                    stand.huntArea,
                                    markerModel.name,
                                    markerModel.location,
                                    MarkerIconLookup.getNameFromResource(
                                        MarkerIconLookup.getResourceFromIconType(
                                            markerModel.mType
                                        )
                                    ),
                                    distanceFromUser,
                                    markerModel.comment
                                )
                            )

                        }

                    }

                } else {

                    Timber.d("Unsync'd stand! Remote ID = ${markerModel.remoteId}")

                }

            }

            // Replaces the empty placeholder with the finished list.
            _reservableStandsWithMarkerData.value = reservableStandsWithMarkerData

        }

    }

}
