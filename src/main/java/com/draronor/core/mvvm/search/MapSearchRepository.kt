/*
 * Backs the map search screen with three sources. Address text goes to Google Places:
 * getAutoCompleteResponse posts predictions to autoCompleteLiveData, and getPlaceDetails turns a
 * picked prediction into coordinates in placeDetailLiveData, with both calls sharing a token from
 * getAutocompleteToken. Owner and parcel searches go to the GIS service at URLs stored in the
 * sync_file preferences. Recent searches and the states-and-counties list come from Room DAOs.
 * Places work is asynchronous and reports through LiveData, while the GIS calls are suspend
 * functions that return the Retrofit response.
 */
package com.draronor.core.mvvm.search

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import com.draronor.core.constants.PhonehomeConstants
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.room.dao.RecentMapSearchDao
import com.draronor.core.data.room.dao.StatesAndCountiesDao
import com.draronor.core.data.room.entity.RecentMapSearchEntity
import com.draronor.core.data.room.entity.StatesAndCountiesEntity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import com.draronor.core.mvvm.search.models.MapSearchLocation
import com.draronor.core.net.GisRetrofitService
import com.draronor.core.providers.LocationProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import kotlinx.coroutines.flow.Flow
import retrofit2.Response
import timber.log.Timber

/**
 * Map search: address suggestions and places (Google Places, one session token per search),
 * property owner searches on the GIS service, and the recent searches kept on the device.
 */
class MapSearchRepository(
    private val context: Context,
    private val gisRetrofitService: GisRetrofitService,
    private val recentMapSearchDao: RecentMapSearchDao,
    statesAndCountiesDao: StatesAndCountiesDao,
    private val locationProvider: LocationProvider
) {

    /**
     * Suggestions for the text typed last; empty when none were found or Places is unavailable.
     */
    val autoCompleteLiveData = MutableLiveData<List<MapCoordsLocation>>()

    /**
     * The place a picked suggestion stands for, with its coordinates.
     */
    val placeDetailLiveData = MutableLiveData<MapCoordsLocation>()

    /**
     * Taken from the DAO once, at construction; collectors receive the states and counties as the
     * DAO emits them.
     */
    val stateCountyLiveData: Flow<List<StatesAndCountiesEntity>> = statesAndCountiesDao.getStatesAndCounties()

    /**
     * Opened on first use. It holds the GIS search URLs read below and is the same preferences
     * file that WebViewActivity reads session values from.
     */
    private val syncPrefs by lazy { context.getSharedPreferences("sync_file", Context.MODE_PRIVATE) }

    /**
     * Places needs the Maps API key of the manifest (com.google.android.geo.API_KEY); without it
     * address search finds nothing.
     */
    private val placesClient: PlacesClient? by lazy {
        // Any failure while reading the metadata or setting up Places is logged and yields null,
        // so callers treat Places as unavailable instead of crashing. Because lazy caches its
        // result, a null here stays null for the life of this repository.
        try {
            // Places is process-wide, so it is initialised here only if nothing has done so yet.
            if (!Places.isInitialized()) {
                val apiKey = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString(MAPS_API_KEY)
                if (apiKey.isNullOrEmpty()) {
                    Timber.w("No Maps API key; address search is unavailable.")
                    return@lazy null
                }
                Places.initializeWithNewPlacesApiEnabled(context.applicationContext, apiKey)
            }
            // The client uses the key Places was initialised with, whether that happened here or
            // earlier.
            Places.createClient(context)
        } catch (e: Exception) {
            Timber.e(e, "Places is unavailable.")
            null
        }
    }

    /**
     * Call once for each search. The same token must go to every autocomplete request and to the
     * final place lookup, so that Places counts them as one session.
     */
    fun getAutocompleteToken(): AutocompleteSessionToken = AutocompleteSessionToken.newInstance()

    /**
     * Looks up suggestions for the typed text; they arrive in autoCompleteLiveData, which is
     * returned. With the user's location, suggestions carry their distance from it.
     */
    fun getAutoCompleteResponse(
        query: String,
        location: LatLng?,
        token: AutocompleteSessionToken
    ): MutableLiveData<List<MapCoordsLocation>> {
        // Read once into a local, so the null check also covers the calls below.
        val client = placesClient
        // A blank query or a missing client clears the suggestions without a network call, for
        // example after the text field is emptied.
        if (client == null || query.isBlank()) {
            autoCompleteLiveData.postValue(emptyList())
            return autoCompleteLiveData
        }

        // The token groups this request with the others of the same search; setOrigin is called
        // only when a location is known.
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .setSessionToken(token)
            .apply { location?.let { setOrigin(it) } }
            .build()

        // Answers arrive asynchronously and postValue hands them to the main thread. When requests
        // overlap, the one that finishes last decides what the LiveData holds.
        client.findAutocompletePredictions(request)
            .addOnSuccessListener { response ->
                autoCompleteLiveData.postValue(response.autocompletePredictions.map { prediction ->
                    MapSearchLocation(
                        prediction.placeId,
                        prediction.getFullText(null).toString(),
                        prediction.distanceMeters
                    )
                })
            }
            .addOnFailureListener { e ->
                Timber.d(e, "Address suggestions failed.")
                // Posting an empty list on failure replaces older suggestions, so stale results
                // are not left on screen.
                autoCompleteLiveData.postValue(emptyList())
            }
        // Every path returns the same LiveData instance, so observers of the field and of the
        // return value see the same updates.
        return autoCompleteLiveData
    }

    /**
     * Looks up where the suggestion is; the result arrives in placeDetailLiveData. The token ends
     * the search session the suggestions belonged to.
     */
    fun getPlaceDetails(token: AutocompleteSessionToken, location: MapSearchLocation) {
        // Without Places nothing is posted, and placeDetailLiveData keeps its previous value.
        val client = placesClient ?: return
        // Only the location and the display name are requested, the two fields the result needs.
        val request = FetchPlaceRequest.builder(location.placeId, listOf(Place.Field.LOCATION, Place.Field.DISPLAY_NAME))
            .setSessionToken(token)
            .build()

        client.fetchPlace(request)
            .addOnSuccessListener { response ->
                val latLng = response.place.location ?: return@addOnSuccessListener
                // The suggestion's own text is preferred as the label; the place's display name is
                // used only when that text is null.
                placeDetailLiveData.postValue(
                    MapCoordsLocation(latLng.latitude, latLng.longitude, location.text ?: response.place.displayName)
                )
            }
            .addOnFailureListener { e -> Timber.d(e, "Place lookup failed.") }
    }

    /**
     * Owners by name (individual) or company within a county, or near the user when the search
     * has no state. Null when the search service is not configured (phone-home has not run).
     */
    suspend fun searchPropertyOwners(
        search: RecentMapSearchEntity,
        searchType: MapSearchLocationType,
        propertyType: MapSearchPropertyType
    ): Response<PropertySearchResponse>? {
        // The URL is read on every call, so one saved later is picked up without recreating the
        // repository.
        val url = syncPrefs.getString(PhonehomeConstants.PREF_PARCEL_SEARCH_URL, null) ?: return null

        // search_type and owner_type are always sent; every other key is sent only when it has a
        // usable value.
        val parameters = mutableMapOf(
            "search_type" to searchType.type,
            "owner_type" to propertyType.type
        )
        // Null or blank text fields are left out; for example, a companyName of "  " adds no
        // company_name key.
        search.firstName?.takeIf { it.isNotBlank() }?.let { parameters["first_name"] = it }
        search.lastName?.takeIf { it.isNotBlank() }?.let { parameters["last_name"] = it }
        search.companyName?.takeIf { it.isNotBlank() }?.let { parameters["company_name"] = it }
        search.stateAbbr?.takeIf { it.isNotBlank() }?.let { parameters["state"] = it }
        search.county?.takeIf { it.isNotBlank() }?.let { parameters["county"] = it }
        // The screen stores an empty area field as 0, which bounds nothing.
        search.minArea?.takeIf { it > 0 }?.let { parameters["min_area"] = it.toString() }
        // With minArea 0 and maxArea 40, only max_area is sent.
        search.maxArea?.takeIf { it > 0 }?.let { parameters["max_area"] = it.toString() }

        // Only near-me searches send coordinates; the other search types send none.
        if (searchType == MapSearchLocationType.NEARME) {
            // Coordinates saved with the search take precedence, so a search that already has them
            // is not located again.
            val latLng = if (search.lat != null && search.lng != null) {
                LatLng(search.lat, search.lng)
            } else {
                // Asks the location provider for its best fix; on an error latLng stays null.
                when (val result = locationProvider.getMostAccurateLocationAvailable()) {
                    is HSResultNew.Success -> LatLng(result.data.latitude, result.data.longitude)
                    is HSResultNew.Error -> null
                }
            }
            // Without coordinates the request is still sent, only without lat and lon.
            latLng?.let {
                parameters["lat"] = it.latitude.toString()
                parameters["lon"] = it.longitude.toString()
            }
        }

        // The raw Retrofit response is returned, so the caller checks the HTTP status and the
        // body.
        return gisRetrofitService.searchPropertyOwners(url, parameters)
    }

    /**
     * The other parcels whose owner has the same mailing address as this parcel's.
     */
    suspend fun searchByMailingAddress(parcelId: Long): Response<PropertySearchResponse>? {
        // Same endpoint as searchPropertyOwners, sent with only the ADDRESS search type and the
        // parcel id.
        val url = syncPrefs.getString(PhonehomeConstants.PREF_PARCEL_SEARCH_URL, null) ?: return null
        return gisRetrofitService.searchPropertyOwners(
            url,
            mapOf(
                "search_type" to MapSearchLocationType.ADDRESS.type,
                "parcel_id" to parcelId.toString()
            )
        )
    }

    /**
     * The details of one parcel come from a separate URL stored under its own preference key; the
     * result is likewise null until that URL exists.
     */
    suspend fun searchPropertyOwnerDetail(parcelId: Long): Response<List<VectorQueryObject>>? {
        val url = syncPrefs.getString(PhonehomeConstants.PREF_PARCEL_DETAIL_SEARCH_URL, null) ?: return null
        return gisRetrofitService.getPropertyOwnerDetail(url, parcelId)
    }

    /**
     * The five oldest kept searches.
     */
    fun getRecentSearches(): Flow<List<RecentMapSearchEntity>> = recentMapSearchDao.getRecentSearches()

    /**
     * Insert, delete and replace go straight to the DAO. These functions are not suspend, so the
     * thread they run on is up to the caller and the DAO.
     */
    fun insertRecentSearch(search: RecentMapSearchEntity) {
        recentMapSearchDao.insert(search)
    }

    fun deleteRecentSearches() {
        recentMapSearchDao.deleteAll()
    }

    /**
     * Puts the new search in place of the equal older one.
     */
    fun insertDuplicateRecentSearch(insertSearch: RecentMapSearchEntity, deleteSearch: RecentMapSearchEntity) {
        // Both entities go to the DAO in a single call, which removes the older entry and inserts
        // the new one.
        recentMapSearchDao.insertDuplicate(insertSearch, deleteSearch)
    }

    companion object {
        /**
         * The manifest meta-data name under which the Maps key is read.
         */
        private const val MAPS_API_KEY = "com.google.android.geo.API_KEY"
    }
}
