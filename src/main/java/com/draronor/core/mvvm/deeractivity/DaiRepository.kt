package com.draronor.core.mvvm.deeractivity

import android.content.Context
import android.content.SharedPreferences
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.HSResult.Error
import com.draronor.core.mvvm.HSResult.Success
import com.draronor.core.mvvm.deeractivity.models.DaiModel
import com.draronor.core.net.GisRetrofitService
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.DraroNorMediaRetrofitService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DaiRepository(
    context: Context,
    private val gisRetrofitService: GisRetrofitService,
    private val hsMediaRetrofitService: DraroNorMediaRetrofitService
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

    /**
     * Fetches updated data from our DAI host endpoint
     */
    suspend fun fetchDAIData(lat: Double, lon: Double, dayCount: Int): HSResult<DaiModel> = withContext(Dispatchers.IO) {
        try {
            // A "dai url" saved in preferences replaces the built-in template; either form carries
            // $y and $x placeholders for latitude and longitude.
            val baseRequestUrl = prefs.getString("dai url", null)
                ?: "https://gis.dai-maps.example/dai?format=json&lat=\$y&lon=\$x"

            // $y takes the latitude and $x the longitude, so lat 44.5 gives "lat=44.5".
            val urlWithLatLong = baseRequestUrl.replace("\$y", lat.toString())
                .replace("\$x", lon.toString())

            // A template with a $forecast_days placeholder gets it filled in; otherwise the count
            // is appended, e.g. dayCount 7 adds "&forecast_days=7".
            val fullRequestUrl = if (urlWithLatLong.contains("\$forecast_days")) {
                urlWithLatLong.replace("\$forecast_days", dayCount.toString())
            } else {
                "$urlWithLatLong&forecast_days=$dayCount"
            }

            val gisContentResponse = gisRetrofitService.getDAIData(fullRequestUrl)

            //The server is up and returned success, and the response body contains data.
            if (gisContentResponse.isSuccessful && gisContentResponse.body() != null) {
                return@withContext Success(gisContentResponse.body()!!)
            }

            //Either the server returned a bad response code, or the response body was null.. either way, return an error.
            var errorBodyString: String? = null
            // Reading the error body can itself throw; it is swallowed so the status code is still
            // reported, with a null body.
            try {
                errorBodyString = gisContentResponse.errorBody()?.string()
            } catch (ignored: Throwable) {}
            return@withContext Error(HSNetworkErrorException(gisContentResponse.code(), errorBodyString))
        } catch (t: Throwable) {
            return@withContext Error(t)
        }
    }

    /**
     * Fetches all of the file dependencies for this response from the media content service in parallel,
     * then fetches again any file that is still missing.
     */
    suspend fun refreshDaiDependencies(data: DaiModel, dir: File): HSResult<Boolean> = withContext(Dispatchers.IO) {
        // Keep a list of the jobs we create so that we can pause to join etc.
        val saveJobList = ArrayList<Job>()

        try {
            // Clear all files in the dependencies directory
            dir.listFiles()?.forEach { it.delete() }

            // Fetch all dependencies in parallel
            val rData = data.dependencies.urls
            for (url in rData) {
                val saveJob = launch {
                    fetchAndCacheDependency(url, dir)
                }
                saveJobList.add(saveJob)
            }

            // Wait for all initial fetches to complete
            saveJobList.joinAll()

            // Retry any missing files
            val rDataRetry = data.dependencies.urls
            for (url in rDataRetry) {
                // This name must match what cacheFile derives from the URL (text after the last
                // '/'), or present files would look missing.
                val localFileName = url.substringAfterLast('/')
                val localFile = File(dir, localFileName)

                // Only files still missing are fetched again, and only once; the second joinAll
                // covers these retries.
                if (!localFile.exists()) {
                    val saveJob = launch {
                        fetchAndCacheDependency(url, dir)
                    }
                    saveJobList.add(saveJob)
                }
            }

            // Wait for all retries to complete
            saveJobList.joinAll()

            // Check if any files are still missing
            var filesMissing = false
            // Only existence is checked, so any file that was written counts as fetched.
            for (url in data.dependencies.urls) {
                val localFileName = url.substringAfterLast('/')
                val localFile = File(dir, localFileName)
                if (!localFile.exists()) {
                    filesMissing = true
                }
            }

            // Handle the case where some files were missing even after retry
            if (filesMissing) {
                // Returning here leaves the stored "dai version2" unchanged, so the cached version
                // only advances when every file is present.
                return@withContext Error(Throwable("One or more files needed were not fetched."))
            }

            // Save the version of the dependencies we have cached
            prefs.edit().putLong("dai version2", data.dependencies.version).apply()
            return@withContext Success(true)
        } catch (t: Throwable) {
            Timber.e(t, "Failed to refresh dai dependencies")
            return@withContext Error(t)
        }
    }

    /**
     * Refreshes local html files
     */
    suspend fun refreshDaiHtmlFiles(data: DaiModel, dir: File): HSResult<Boolean> = withContext(Dispatchers.IO) {
        // Keep a list of the jobs we create so that we can pause to join etc.
        val saveJobList = ArrayList<Job>()

        try {
            // Clear all files in the directory
            dir.listFiles()?.forEach { it.delete() }

            // Write the charts and summary html files in parallel, when present
            data.charts?.let { putCharts ->
                saveJobList.add(launch {
                    cacheFile(dir, "charts.html", putCharts.html)
                })
            }
            data.summary?.let { putSummary ->
                saveJobList.add(launch {
                    cacheFile(dir, "summary.html", putSummary.html)
                })
            }

            // Both files must exist, otherwise the refresh counts as failed
            saveJobList.joinAll()
            // A null charts or summary writes no file, so either being absent makes this refresh
            // fail.
            if (File(dir, "charts.html").exists() && File(dir, "summary.html").exists()) {

                // Save the time the html files were cached
                cacheFile(dir, "last_cached.txt", System.currentTimeMillis().toString())
                // The last_cached.txt timestamp is written only after both html files exist.
                return@withContext Success(true)
            } else {
                return@withContext Error(Throwable("Error retrieving html data"))
            }
        } catch (t: Throwable) {
            Timber.e(t, "Failed to refresh DAI html files")
            return@withContext Error(t)
        }
    }

    /**
     * Fetches a dependency and saves it when the response has a body
     */
    private suspend fun fetchAndCacheDependency(url: String, dependenciesDirectory: File) {
        try {
            val mediaResponse: Response<ResponseBody> = hsMediaRetrofitService.downloadDAIFile(url)

            // A failed response, missing body or network error writes nothing and throws nothing;
            // the caller's existence checks catch the gap.
            if (mediaResponse.isSuccessful && mediaResponse.body() != null) {
                val responseBody = mediaResponse.body()!!
                responseBody.byteStream().use { inputStream ->
                    cacheFile(dependenciesDirectory, url, inputStream)
                }
            }
        } catch (e: IOException) {
            // A connection dropped mid-download leaves a partial file, which must not count as
            // fetched.
            File(dependenciesDirectory, url.substringAfterLast('/')).delete()
        }
    }

    /**
     * Cache an InputStream to local storage
     */
    private fun cacheFile(dependenciesDirectory: File, fileName: String, inputStream: InputStream) {
        // Only the text after the last '/' is used, so a full URL becomes a bare file name inside
        // the directory.
        val file = File(dependenciesDirectory, fileName.substringAfterLast('/'))
        FileOutputStream(file).use { output ->
            inputStream.copyTo(output)
        }
    }

    /**
     * Cache a string to local storage
     */
    private fun cacheFile(dependenciesDirectory: File, fileName: String, fileContents: String) {
        // Unlike the stream version, the name is used as given.
        val file = File(dependenciesDirectory, fileName)
        file.writeText(fileContents)
    }

    /**
     * Clears out all hunt area directories, keeping the dependencies directory.
     */
    fun deleteHuntAreaDirectories(dir: File) {
        val directoriesToDelete = dir.listFiles()
        directoriesToDelete?.let {
            for (directory in directoriesToDelete) {
                // The "dependencies" directory and plain files directly under dir are kept; every
                // other subdirectory is emptied and removed.
                if (directory.isDirectory && directory.name != "dependencies") {
                    // Delete files within the directory
                    directory.listFiles()?.forEach { it.delete() }
                    // Delete the directory itself
                    directory.delete()
                }
            }
        }
    }
}
