/*
 * Supports a map screen. It wraps two parcel lookups from MapSearchRepository into Resource
 * results and holds the marker date filter and the filter selection as LiveData. HTTP failures
 * become an Error carrying the status code, and thrown errors become an Error naming the
 * exception. The visibility helpers read the current date filter to show or hide each Google Maps
 * marker.
 */
package com.draronor.core.mvvm.mapping

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.Marker
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.model.instance.MarkerDateFilter
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.search.MapSearchRepository
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.HashMap
import java.util.concurrent.CancellationException
import timber.log.Timber

class HuntMapViewModel(
    private val mapSearchRepository: MapSearchRepository
) : ViewModel() {

    /**
     * Starts with a default filter, so the visibility helpers normally have a filter to consult.
     */
    private var _markerDateFilter = MutableLiveData(MarkerDateFilter())
    private var _markerFilterSelection = MutableLiveData(hashMapOf<String, Boolean>())

    val markerDateFilter: LiveData<MarkerDateFilter> get() = _markerDateFilter
    val markerFilterSelection: LiveData<HashMap<String, Boolean>> get() = _markerFilterSelection

    /**
     * Returns null only when the repository itself returns no response.
     */
    suspend fun searchByMailingAddress(parcelId: Long): Resource<PropertySearchResponse>? {
        return try {
            mapSearchRepository.searchByMailingAddress(parcelId)?.let { response ->
                when(response.isSuccessful) {
                    // A successful response with a null body becomes "Unknown error".
                    true ->  response.body()?.let { Resource.Success(data = it) }
                        ?: Resource.Error(message = "Unknown error")
                    // A failed status becomes its code as text, so a 404 yields the message "404".
                    false ->  Resource.Error(message = response.code().toString())
                }
            }
        } catch (error: Throwable) {
            Timber.d(error)
            // Unlike searchPropertyOwnerDetail, this method has no cancellation case, so a
            // cancellation falls to the last branch and becomes an Error.
            when (error) {
                is SocketTimeoutException -> Resource.Error(message = "SocketTimeoutException")
                is ConnectException -> Resource.Error(message = "ConnectException")
                else -> Resource.Error(message = "${error.message}; caused by: ${error.cause}")
            }
        }
    }

    suspend fun searchPropertyOwnerDetail(parcelId: Long): Resource<VectorQueryObject>? {
        return try {
            mapSearchRepository.searchPropertyOwnerDetail(parcelId)?.let { response ->
                when(response.isSuccessful) {
                    // Only the first element of the body list is returned. An empty list throws
                    // here, and the catch turns that into an Error holding the exception message.
                    true ->  response.body()?.let { Resource.Success(data = it[0]) }
                        ?: Resource.Error(message = "Unknown error")
                    false ->  Resource.Error(message = response.code().toString())
                }
            }
        } catch (error: Throwable) {
            Timber.d(error)
            when (error) {
                is SocketTimeoutException -> Resource.Error(message = "SocketTimeoutException")
                is ConnectException -> Resource.Error(message = "ConnectException")
                is CancellationException -> { null }
                else -> Resource.Error(message = "${error.message}; caused by: ${error.cause}")
            }
        }
    }

    /**
     * Both updaters use postValue, so they can be called from any thread. Observers get the value
     * later on the main thread, and if several values are posted before dispatch, only the last
     * one is delivered.
     */
    fun updateMarkerDateFilter(markerDateFilter: MarkerDateFilter) = this._markerDateFilter.postValue(markerDateFilter)
    fun updateFilterSelection(hashMap: HashMap<String, Boolean>) = this._markerFilterSelection.postValue(hashMap)

    /**
     * Pass a sighting to [sightingIsVisible] for the response.
     * @param marker The Google [Marker]
     * @param sightingModel The corresponding [SightingModel]
     */
    fun setSightingsMarkerVisibility(
        marker: Marker,
        sightingModel: SightingModel
    ) {
        // Without a filter value the marker stays visible.
        marker.isVisible = markerDateFilter.value?.sightingIsVisible(sightingModel) ?: true
    }

    /**
     * Pass a marker to [markerIsVisible] for the response.
     * @param marker The Google [Marker]
     * @param markerModel The corresponding [MarkerModel]
     */
    fun setMapMarkerVisibility(
        marker: Marker,
        markerModel: MarkerModel
    ) {
        marker.isVisible = markerDateFilter.value?.markerIsVisible(markerModel) ?: true
    }
}
