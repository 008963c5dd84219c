/*
 * Wraps GIS and backend Retrofit calls, plus a Room cache of shared map objects, in suspend
 * functions that run on the IO dispatcher and hand back result wrappers instead of throwing. Most
 * fetches follow one path: call the service, turn a successful non-null body into Success, and
 * otherwise read the error body into an HSNetworkErrorException carrying the HTTP status code.
 * fetchSharedObject checks the DAO before the network and stores what it downloads, so later calls
 * for the same UUID are answered locally.
 */
package com.draronor.core.mvvm.mapping

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.DraronorApplication
import com.draronor.core.R
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.model.ParcelAvailabilityModel
import com.draronor.core.data.room.dao.SharedMapObjectDao
import com.draronor.core.data.room.entity.SharedMapObjectEntity
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.net.GisRetrofitService
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.net.responses.ShareObjectResponse
import com.draronor.core.util.extensions.getNetworkResult
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MappingRepository(
    private val application: DraronorApplication,
    private val gisRetrofitService: GisRetrofitService,
    internal val draroNorRetrofitService: DraroNorRetrofitService,
    private val sharedMapObjectDao: SharedMapObjectDao
) {
    suspend fun fetchVectorQuery(url: String): HSResultNew<List<VectorQueryObject>> = withContext(Dispatchers.IO) {
        // Only a thrown exception, such as a failed connection, returns early here; an HTTP error
        // status comes back as a Response and is handled below.
        val response = try {
            gisRetrofitService.getVectorQueryResponse(url)
        } catch (e: Exception) {
            return@withContext HSResultNew.Error(e)
        }

        // A 2xx response with a null body is not counted as success and falls through to the error
        // path, so a 204 becomes an error carrying code 204.
        if (response.isSuccessful) {
            val vectorQueryObject = response.body()

            if (vectorQueryObject != null) {
                return@withContext HSResultNew.Success(vectorQueryObject)
            }
        }

        // Reading the error body can itself throw; that is swallowed so the status code is still
        // reported, just with a null message.
        val errorBody = try {
            response.errorBody()?.string()
        } catch (e: Throwable) {
            null
        }

        return@withContext HSResultNew.Error(HSNetworkErrorException(response.code(), errorBody))
    }

    suspend fun fetchSoilData(wktData: String): HSResultNew<List<VectorQueryObject>> = withContext(Dispatchers.IO) {
        val response = try {
            draroNorRetrofitService.getSoilData(wktData)
        } catch (e: Exception) {
            return@withContext HSResultNew.Error(e)
        }

        if (response.isSuccessful) {
            val vectorQueryObject = response.body()

            if (vectorQueryObject != null) {
                // Only the objects list is returned, whereas fetchVectorQuery returns the body as
                // it stands.
                return@withContext HSResultNew.Success(vectorQueryObject.objects)
            }
        }

        val errorBody = try {
            response.errorBody()?.string()
        } catch (e: Throwable) {
            null
        }

        return@withContext HSResultNew.Error(HSNetworkErrorException(response.code(), errorBody))
    }

    suspend fun fetchCountyAvailability(location: LatLng): HSResult<List<ParcelAvailabilityModel>> = withContext(Dispatchers.IO) {
        val response = try {
            // The location is sent as separate latitude and longitude with latlongType fixed to
            // "wkt"; Throwable is caught here, not just Exception, so errors also become
            // HSResult.Error.
            gisRetrofitService.getCountyAvailability(latitude = location.latitude, longitude = location.longitude, latlongType = "wkt")
        } catch (t: Throwable) {
            return@withContext HSResult.Error(t)
        }

        if (response.isSuccessful) {
            val countyAvailabilityList = response.body()

            if (countyAvailabilityList != null) {
                return@withContext HSResult.Success(countyAvailabilityList)
            }
        }

        val errorBody = try {
            response.errorBody()?.string()
        } catch (t: Throwable) {
            null
        }

        return@withContext HSResult.Error(HSNetworkErrorException(response.code(), errorBody))
    }

    /**
     * The request and the mapping of its outcome are both left to getNetworkResult, and its
     * variants reach the caller unchanged.
     */
    suspend fun fetchShareUrl(remoteId: Long, lastUpdated: Long): HSNetworkResult<ShareObjectResponse> = getNetworkResult(Dispatchers.IO) {
        return@getNetworkResult draroNorRetrofitService.fetchShareUrl(remoteId, lastUpdated)
    }

    // Served from the local database when cached; otherwise fetched from the server and stored.
    suspend fun fetchSharedObject(objectUuid: String): HSResultNew<SharedMapObjectEntity> = withContext(Dispatchers.IO) {
        // Any stored entity for this UUID is returned without contacting the server.
        val dbResult: SharedMapObjectEntity? = sharedMapObjectDao.fetchByUuid(objectUuid)

        if (dbResult != null) {
            return@withContext HSResultNew.Success(dbResult)
        }

        val networkResult = getNetworkResult(Dispatchers.IO) {
            draroNorRetrofitService.fetchSharedObject(objectUuid)
        }

        when (networkResult) {
            is HSNetworkResult.Success -> {
                val sharedMapObject = networkResult.value.mapObject
                // Storing before returning means the next call with the same UUID hits the cache
                // above.
                sharedMapObjectDao.insert(sharedMapObject)

                return@withContext HSResultNew.Success(sharedMapObject)
            }
            is HSNetworkResult.ServerError -> {
                // A missing status code is reported as 0 and a missing error payload as a null
                // message.
                return@withContext HSResultNew.Error(HSNetworkErrorException(networkResult.code ?: 0, networkResult.error?.errorMessage))
            }
            HSNetworkResult.NetworkError -> {
                // A connectivity failure becomes an IOException with a localized message, so
                // callers can tell it apart from server errors by its type.
                return@withContext HSResultNew.Error(IOException(application.getString(R.string.network_error_connection)))
            }
            HSNetworkResult.UnknownError -> {
                return@withContext HSResultNew.Error(Exception(application.getString(R.string.network_error_unknown)))
            }
        }
    }
}
