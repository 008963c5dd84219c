/*
 * Declares the Retrofit calls of the GIS service. Methods with a path resolve against the client's
 * base URL, and those taking @Url go to the server-given address as is; @Query values are appended
 * to either. Call-returning methods send nothing until the caller executes or enqueues them. The
 * suspend ones return the Response, which the caller must check for an HTTP error.
 */
package com.draronor.core.net

import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.gson.gis.ParcelInfoCountyResponse
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.gson.gis.StatesOfCountryResponse
import com.draronor.core.data.gson.gis.UserCurrentCountyResponse
import com.draronor.core.data.model.ParcelAvailabilityModel
import com.draronor.core.mvvm.deeractivity.models.DaiModel

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The GIS service. Several calls take an absolute URL handed out by the server (phone-home
 * preferences, map items, earlier query results); an absolute @Url replaces the base URL.
 */
interface GisRetrofitService {

    /**
     * lat and lon are added to the query of the given URL, next to any query it already has.
     */
    @GET
    fun getCurrentCounty(
        @Url url: String,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double
    ): Call<List<UserCurrentCountyResponse>>

    /**
     * country is URL-encoded into the path, and the trailing slash is part of the endpoint.
     */
    @GET("parcel_coverage/{country}/")
    fun getStatesOfCountry(@Path("country") country: String): Call<List<StatesOfCountryResponse>>

    @GET("parcel_coverage/{country}/{state}/")
    fun getCountiesOfState(
        @Path("country") country: String,
        @Path("state") state: String
    ): Call<List<ParcelInfoCountyResponse>>

    @GET("parcel_availability/")
    suspend fun getCountyAvailability(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("fmt") latlongType: String
    ): Response<List<ParcelAvailabilityModel>>

    /**
     * Any query must already be in url, since this method adds none.
     */
    @GET
    suspend fun getVectorQueryResponse(@Url url: String): Response<List<VectorQueryObject>>

    @GET
    suspend fun getDAIData(@Url url: String): Response<DaiModel>

    /**
     * Property owner search; url is the PREF_PARCEL_SEARCH_URL handed out by phone-home.
     */
    @GET
    suspend fun searchPropertyOwners(
        @Url url: String,
        @QueryMap parameters: Map<String, String>
    ): Response<PropertySearchResponse>

    /**
     * A parcel in the shape of a vector query result; url is the PREF_PARCEL_DEATAIL_SEARCH_URL
     * handed out by phone-home.
     */
    @GET
    suspend fun getPropertyOwnerDetail(
        @Url url: String,
        @Query("parcel_id") parcelId: Long
    ): Response<List<VectorQueryObject>>
}
