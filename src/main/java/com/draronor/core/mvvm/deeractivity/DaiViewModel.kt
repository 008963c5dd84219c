/*
 * Loads DAI forecast files for the current hunt area and sets them out in the app's private "dai"
 * directory, so a WebView can open them by file URL. getDAIData watches the current hunt area. For
 * each area with a new remote ID it posts Loading, then the outcome of fetchDAIData, to
 * daiDataStatus. fetchDAIData fetches again only when isDaiCacheDirty reports the cache as stale,
 * and it refreshes shared dependencies when the response's version is higher than the stored one.
 * It then copies the dependency files and the per-area, per-day-count files to the top level,
 * which is where getWebViewUrl looks.
 */
package com.draronor.core.mvvm.deeractivity

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.DraronorApplication
import com.draronor.core.R
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.deeractivity.models.DaiRole
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.repository.HuntAreaRepository
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import timber.log.Timber

class DaiViewModel(
    private val application: DraronorApplication,
    private val daiRepository: DaiRepository,
    private val huntAreaRepository: HuntAreaRepository
) : ViewModel() {

    /**
     * Opened again on each access; it holds the cache lifetime in hours and the dependency version
     * that the checks below compare against.
     */
    private val prefs: SharedPreferences? get() = application.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
    private var lastKnownLocation: LatLng? = null
    /**
     * Holds the collector from the latest getDAIData call, so that starting a new one cancels the
     * previous one and only one collector posts status.
     */
    private var daiDataJob: Job? = null

    private val _daiDataStatus = MutableLiveData<HSResult<Unit>>()
    val daiDataStatus: LiveData<HSResult<Unit>> get() = _daiDataStatus

    /**
     * Only launches and returns the job, without suspending. collectLatest cancels a fetch still
     * in progress when a new hunt area arrives.
     */
    suspend fun getDAIData(daysCount: Int): Job = viewModelScope.launch {
        huntAreaRepository.currentHuntArea()
            .asFlow()
            .distinctUntilChanged { old, new -> old?.remoteID?.toLongOrNull() == new?.remoteID?.toLongOrNull() }
            .collectLatest { currentHuntArea ->
                if (currentHuntArea == null) {
                    // With no hunt area, an error is posted and the collector waits for the next
                    // emission without touching the disk.
                    _daiDataStatus.postValue(
                        HSResult.Error(
                            Throwable(
                                application.getString(
                                    R.string.whitetail_forecast_no_hunt_area_found
                                )
                            )
                        )
                    )
                    return@collectLatest
                }

                if (lastKnownLocation != currentHuntArea.location) {
                    lastKnownLocation = currentHuntArea.location
                }

                // postValue passes values to the main thread, so an observer may see only the
                // result if the fetch finishes before Loading is dispatched.
                _daiDataStatus.postValue(HSResult.Loading())
                _daiDataStatus.postValue(
                    fetchDAIData(currentHuntArea, daysCount)
                )
            }
    }.also {
        daiDataJob?.cancel()
        daiDataJob = it
    }

    private suspend fun fetchDAIData(currentHuntArea: HuntAreaExt, daysCount: Int): HSResult<Unit> {
        return try {
            // Layout: dai/dependencies holds shared files and dai/<area id>/<days>_day holds
            // per-area pages; for example, area 7 with 3 days uses dai/7/3_day.
            val deprecatedPath = application.getDir("dai", Context.MODE_PRIVATE)
            val depPath = File(deprecatedPath, "dependencies")
            val daysSpecificPath = File(deprecatedPath, "${currentHuntArea.id}").let {
                File(it, "${daysCount}_day")
            }
            daysSpecificPath.mkdirs()
            depPath.mkdir()

            // A missing value gives 0 hours, which makes any existing cache count as stale.
            val daiCachedHours: Int = prefs?.getInt("dai cached hours", 0) ?: 0

            val lastCachedFile by lazy {
                // Searches the day directory recursively and takes the first file named
                // last_cached.txt.
                daysSpecificPath.walk().find {
                    it.name.equals("last_cached.txt")
                }
            }

            if (isDaiCacheDirty(lastCachedFile, daiCachedHours)) {
                // A hunt area without a location is fetched at 0.0, 0.0.
                val response = daiRepository.fetchDAIData(
                    currentHuntArea.location?.latitude ?: 0.0,
                    currentHuntArea.location?.longitude ?: 0.0,
                    daysCount
                )

                if (response is HSResult.Error) {
                    val message = when (val throwable = response.throwable) {
                        is SocketTimeoutException, is ConnectException, is UnknownHostException -> {
                            application.getString(R.string.dai_network_exception)
                        }
                        is HSNetworkErrorException -> {
                            // HTTP 500 gets a generic localized message; other codes keep the
                            // exception's own message.
                            if (throwable.errorCode == 500) {
                                application.getString(R.string.code_500_error)
                            } else {
                                throwable.message
                            }
                        }
                        else -> throwable?.message
                    }

                    return HSResult.Error(Throwable(message))
                }

                if (response is HSResult.Success) {
                    val result = response.data
                    prefs?.edit()?.apply {
                        // A null cacheHours is stored as 0, which makes the next call fetch again.
                        putInt("dai cached hours", result.cacheHours ?: 0)
                        apply()
                    }

                    val isDependenciesDirty =
                        isDependenciesCacheDirty(result.dependencies.version)

                    if (isDependenciesDirty) {
                        // The day directory is created again after the deletion, because
                        // refreshDaiHtmlFiles writes into it further down.
                        daiRepository.deleteHuntAreaDirectories(deprecatedPath).also {
                            daysSpecificPath.mkdirs()
                        }

                        val refreshResult = daiRepository.refreshDaiDependencies(
                            data = result,
                            dir = depPath
                        )

                        // A failed dependency refresh returns before the HTML files are refreshed.
                        if (refreshResult is HSResult.Error) {
                            return HSResult.Error(refreshResult.throwable)
                        }
                    }

                    val htmlRefreshResult = daiRepository.refreshDaiHtmlFiles(
                        data = result,
                        dir = daysSpecificPath
                    )

                    if (htmlRefreshResult is HSResult.Error) {
                        return HSResult.Error(htmlRefreshResult.throwable)
                    }
                }
            } else {
                // The latest DAI data is already in cache.
            }

            // Replace the top-level files of the dai directory with the dependencies
            // and the files for the selected hunt area and day count.
            val basePath = application.getDir("dai", Context.MODE_PRIVATE)
            if (basePath.exists()) {
                basePath.delete()
            }
            // Only top-level files are deleted, so the dependencies folder and the area folders
            // stay. The copies that follow use copyTo without overwrite, so those names must be
            // gone first.
            deprecatedPath.listFiles()?.map {
                if (it.isFile) {
                    it.delete()
                }
            }
            depPath.listFiles()?.map {
                it.copyTo(File(deprecatedPath, it.name))
            }
            daysSpecificPath.listFiles()?.map {
                it.copyTo(File(deprecatedPath, it.name))
            }

            HSResult.Success(Unit)
        } catch (exception: Throwable) {
            // Cancellation from collectLatest or viewModelScope is rethrown rather than being
            // reported as an error.
            if (exception is CancellationException) throw exception
            Timber.e(exception, "Failed to fetch DAI data")
            HSResult.Error(exception)
        }
    }

    /**
     * Example: with 6 cache hours the limit is 21,600,000 ms, so a timestamp written 7 hours
     * (25,200,000 ms) ago is stale. A missing file is always stale, and text that won't parse
     * throws, which fetchDAIData turns into an Error.
     */
    private fun isDaiCacheDirty(lastCachedFile: File?, numCacheHours: Int): Boolean {
        return if (lastCachedFile != null) {
            val cacheTimestamp = lastCachedFile.readText().toLong()
            (System.currentTimeMillis() - cacheTimestamp) >
                    (numCacheHours * 3600 * 1000)
        } else {
            true
        }
    }

    private fun isDependenciesCacheDirty(
        newVersion: Long
    ): Boolean {
        // With no stored version the value is 0, so any positive version counts as newer; an equal
        // version keeps the cached dependencies.
        val currentVersion = prefs?.getLong("dai version2", 0L) ?: 0L
        return newVersion > currentVersion
    }

    fun getWebViewUrl(role: DaiRole): String? {
        val daiFolder = application.getDir("dai", Context.MODE_PRIVATE)

        return when (role) {
            DaiRole.SCREEN -> File(daiFolder, SUMMARY_FILE_NAME)
            DaiRole.SHEET -> File(daiFolder, CHARTS_FILE_NAME)
        }.takeIf { it.canRead() }?.let { "file://$it" }
    }

    companion object {
        const val SUMMARY_FILE_NAME = "summary.html"
        const val CHARTS_FILE_NAME = "charts.html"
    }
}
