/*
 * Backs a map search screen by forwarding Places autocomplete, place detail and state/county
 * lookups to MapSearchRepository and exposing the LiveData it returns. It also turns typed
 * coordinates into a custom location, runs property owner searches and keeps the recent search
 * list. One autocomplete session token is created on the first autocomplete request and reused by
 * later requests and by place detail lookups, so getPlaceDetail must come after
 * getPlacesAutocomplete. Search outcomes reach the UI only through propertySearchResponse as
 * Resource values. A search is saved only when its results are non-empty, and saving checks the
 * current recent-search snapshot to choose between inserting and replacing.
 */
package com.draronor.core.mvvm.search

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.room.entity.RecentMapSearchEntity
import com.draronor.core.data.room.entity.StatesAndCountiesEntity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import com.draronor.core.mvvm.search.models.MapSearchLocation
import com.draronor.core.providers.LocationProvider
import com.draronor.core.repository.SubscriptionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException

class MapSearchViewModel(
    private val mapSearchRepository: MapSearchRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val locationProvider: LocationProvider
) : ViewModel() {

    /**
     * Stays null until the first getPlacesAutocomplete call; getPlaceDetail dereferences it with
     * !!, so calling that first throws a NullPointerException.
     */
    private var placesAutocompleteToken: AutocompleteSessionToken? = null

    init {
        // Fetch location upon initialization
        viewModelScope.launch {
            // The returned location is discarded; this only runs one provider lookup when the view
            // model is created.
            fetchUserLocation()
        }
    }

    fun hasProAccess(): Boolean {
        return subscriptionRepository.subState.proUnlocked || subscriptionRepository.subState.proWhitetailUnlocked
    }

    var autoCompleteLiveData = mapSearchRepository.autoCompleteLiveData
    var stateCountyLiveData = mapSearchRepository.stateCountyLiveData.asLiveData()
    var placeDetailLiveData = mapSearchRepository.placeDetailLiveData
    var latLngParseLiveData: MutableLiveData<List<MapCoordsLocation>> = MutableLiveData()
    var propertySearchResponse = MutableLiveData<Resource<PropertySearchResponse?>>()

    fun locationPermissionGranted(): Boolean {
        // Records the permission state as a Crashlytics custom key before returning it, querying
        // the provider once for the key and again for the result.
        FirebaseCrashlytics.getInstance()
            .setCustomKey("location_permission_granted", locationProvider.isLocationPermissionGranted())
        return locationProvider.isLocationPermissionGranted()
    }

    // Fetch the most accurate and up-to-date location
    suspend fun fetchUserLocation(): Location? {
        return withContext(Dispatchers.IO) {
            // Every Error result becomes null with the same log line, so callers cannot tell why
            // no location came back.
            when (val result = locationProvider.getMostAccurateLocationAvailable()) {
                is HSResultNew.Error -> {
                    Timber.i("Location permission not granted during map search flow.")
                    null
                }
                is HSResultNew.Success -> result.data
            }
        }
    }

    var recentSearches = mapSearchRepository.getRecentSearches().asLiveData()

    fun getPlaceDetail(response: MapSearchLocation) {
        mapSearchRepository.getPlaceDetails(placesAutocompleteToken!!, response)
    }

    fun getPlacesAutocomplete(userInput: String, location: Location?) {
        var queryLocation: LatLng? = null
        // A null location leaves the autocomplete query without a location.
        queryLocation = location?.let { LatLng(it.latitude, location.longitude) }

        if (placesAutocompleteToken == null) {
            placesAutocompleteToken = mapSearchRepository.getAutocompleteToken()
        }

        // Replaces the exposed LiveData on each request, so an observer attached to an earlier
        // instance never sees this response.
        autoCompleteLiveData = mapSearchRepository.getAutoCompleteResponse(
            userInput,
            queryLocation,
            placesAutocompleteToken!!
        )
    }

    /**
     * A blank companyName means an individual search, otherwise a company search; a blank state
     * means a near-me search, otherwise a county search.
     */
    fun searchProperties(search: RecentMapSearchEntity) = viewModelScope.launch {
        val propertyType: MapSearchPropertyType = if (search.companyName.isNullOrEmpty()) {
            MapSearchPropertyType.INDIVIDUAL
        } else {
            MapSearchPropertyType.COMPANY
        }
        val searchType: MapSearchLocationType = if (search.state.isNullOrEmpty()) {
            MapSearchLocationType.NEARME
        } else {
            MapSearchLocationType.COUNTY
        }
        try {
            val response = mapSearchRepository.searchPropertyOwners(search, searchType, propertyType)
            // A null response posts nothing, so observers keep the previous value.
            response?.let {
                if (it.isSuccessful) {
                    try {
                        val body = it.body()
                        body?.let {
                            // A result with an empty data list is still posted as Success but is
                            // not added to recent searches; a null body posts nothing.
                            if (body.data.isNotEmpty()) {
                                saveSearchToDatabase(search)
                            }
                            propertySearchResponse.postValue(Resource.Success(data = body))
                        }
                    } catch (e: Throwable) {
                        Timber.d(e)
                    }
                } else {
                    // The HTTP status code becomes the message, so a 404 response posts Error with
                    // message "404".
                    propertySearchResponse.postValue(Resource.Error(message = it.code().toString()))
                }
            }
        } catch (t: Throwable) {
            // Timeouts and connection failures get fixed messages that observers can match; any
            // other failure posts its message and cause.
            if (t is SocketTimeoutException) {
                propertySearchResponse.postValue(Resource.Error(message = "SocketTimeoutException"))
            } else if (t is ConnectException) {
                propertySearchResponse.postValue(Resource.Error(message = "ConnectException"))
            } else {
                propertySearchResponse.postValue(
                    Resource.Error(
                        message = "${t.message}; caused by: ${t.cause}"
                    )
                )
            }
        }
    }

    private fun validateLat(lat: Double): Boolean {
        return lat >= -90 && lat <= 90
    }

    private fun validateLng(lng: Double): Boolean {
        return lng >= -180 && lng <= 180
    }

    /**
     * True only for values in -90..90, because that range lies inside the longitude range.
     */
    private fun validateBoth(coord: Double): Boolean {
        return validateLat(coord) && validateLng(coord)
    }

    /**
     * Parses input of the form "lat,lng" or "lat lng" and publishes it as a custom location,
     * swapping the values when only the second one can be a latitude.
     */
    fun parseLatLng(userInput: String) {
        var lat: String? = null
        var lng: String? = null

        //trim any spaces, then split on a comma, else on a space, else neither
        val inputCleaned = userInput.trim()
        // "34.5,-97.2" splits on the comma; "34.5 -97.2" has no comma and splits on the space;
        // "1,2,3" yields three parts on the comma and one on the space, so nothing is parsed.
        if (inputCleaned.split(",").size == 2) {
            val latsLngs = inputCleaned.split(",")
            lat = latsLngs[0]
            lng = latsLngs[1]
        } else if (inputCleaned.split(" ").size == 2) {
            val latsLngs = inputCleaned.split(" ")
            lat = latsLngs[0]
            lng = latsLngs[1]
        }
        if (lat != null && lng != null) {
            var parsedLat: Double? = null
            var parsedLng: Double? = null
            // If either part is not a number, a null remains and the check below publishes
            // nothing.
            try {
                parsedLat = lat.toDouble()
                parsedLng = lng.toDouble()
            } catch (e: Exception) {
                Timber.d("Failed to cast into double.")
            }
            // Both values must lie within ±180 and at least one within ±90; (120, 45) passes,
            // while (120, 100) is dropped.
            if (parsedLat != null && parsedLng != null
                && validateLng(parsedLng) && validateLng(parsedLat)
                    && (validateLat(parsedLat) || validateLat(parsedLng))) {

                // If there is a conflict on which is lat and lng that can be resolved then fine.
                if (validateBoth(parsedLat) && validateBoth(parsedLng)) {
                    //keep it as is
                } else if (validateLat(parsedLat)) {
                    //also keep it as is
                } else {
                    //they are flipped
                    val temp = parsedLat
                    // Reached only when the first value is outside ±90, so the second must be the
                    // latitude; (120, 45) becomes latitude 45, longitude 120.
                    parsedLat = parsedLng
                    parsedLng = temp
                }

                val latLngParsed = listOf(MapCoordsLocation(parsedLat, parsedLng, "Custom Location"))
                // setValue must run on the main thread, so parseLatLng has to be called from it;
                // unparsable input leaves the previous value in place.
                latLngParseLiveData.value = latLngParsed
                Timber.d("Match found: %s, %s   FROM %s", parsedLat.toString(), parsedLng.toString(), userInput)
            }
        }
    }

    fun saveSearchToDatabase(search: RecentMapSearchEntity) {
        //take an instant snapshot of the list and confirm we are not saving duplicate searches
        val recentSearchList = recentSearches.value
        var theSearch: RecentMapSearchEntity? = null
        recentSearchList?.let {
            for (s in it) {
                // Matches by the entity's equals; when several entries are equal, the last one is
                // the one replaced.
                if (s == search) {
                    theSearch = s
                }
            }
        }

        if (theSearch != null) {
            insertDuplicateRecentSearch(search, theSearch!!)
        } else {
            addRecentSearch(search)
        }
    }

    /**
     * Adds to the recent search list called when a new unique search is made.
     */
    private fun addRecentSearch(search: RecentMapSearchEntity) = viewModelScope.launch(Dispatchers.IO) {
        // Runs on the IO dispatcher so the database write stays off the main thread.
        mapSearchRepository.insertRecentSearch(search)
    }

    fun deleteRecentSearches() = viewModelScope.launch(Dispatchers.IO) {
        mapSearchRepository.deleteRecentSearches()
    }

    /**
     * Replaces an existing matching recent search with the new one.
     */
    private fun insertDuplicateRecentSearch(
        insertSearch: RecentMapSearchEntity,
        deleteSearch: RecentMapSearchEntity
    ) = viewModelScope.launch(Dispatchers.IO) {
        // Hands over both the new search and the stored equal entry so the repository can swap one
        // for the other.
        mapSearchRepository.insertDuplicateRecentSearch(insertSearch, deleteSearch)
    }
}
