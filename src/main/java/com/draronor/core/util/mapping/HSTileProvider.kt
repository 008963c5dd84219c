/*
 * Serves map tiles from an on-disk cache and fills that cache in the background. getTile reads the
 * cached bytes for a tile path. On a miss it returns null at once, and downloadAndCache starts an
 * IO-dispatcher coroutine that builds the tile URL, fetches the image and inserts it under the
 * same cache path, so a later request for that tile finds it. The downloads map, guarded by its
 * own lock, holds one job per URL so repeated misses for a tile in flight start no second fetch.
 * TileData chooses the URL template and, for monthly imagery, the month written into it.
 */
package com.draronor.core.util.mapping

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.draronor.core.data.model.maps.TileLayerItem
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.net.MapTileImageService
import com.draronor.core.util.HSCache
import com.draronor.core.util.extensions.getNetworkResult
import java.io.IOException
import java.text.DecimalFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class HSTileProvider(
    private val tileData: TileData,
    private val cache : HSCache,
    private val mapTileImageService: MapTileImageService,
    private val tileWidth: Int,
    private val tileHeight: Int,
    private val isImperial: Boolean) : TileProvider {

    /**
     * In-flight download jobs keyed by tile URL. It is read and written only inside
     * synchronized(downloads), because getTile callers and finishing coroutines can run on
     * different threads.
     */
    private val downloads = hashMapOf<String, Job>()
    private val scope = CoroutineScope(Dispatchers.IO)


    /**
     * Does no network work itself: it yields a Tile only on a cache hit, and otherwise null while
     * the download runs.
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
         val bytes = fetchBitmapBytes(x,y,zoom)
        return bytes?.let {
            Tile(tileWidth, tileHeight, it)
        }
    }

    private fun fetchBitmapBytes(
        x: Int,
        y: Int,
        zoom: Int
    ): ByteArray? {

        val tileLayerId = tileData.tileLayerItem.id ?: ""
        val file = cache.get(getTileCachePath(x, y, zoom))
        // A miss falls through to null after queuing the download, so the bytes become available
        // only on a later call.
        if(file?.exists() == true){
            return file.readBytes()
        }else{
            downloadAndCache(tileLayerId, x, y, zoom)
        }

        return null
    }

    private fun downloadAndCache(
        tileLayerId : String,
        x: Int,
        y: Int,
        zoom: Int) {
        val url = getTileUrl(x, y, zoom)
        if(url.isNullOrBlank()){
            return
        }

        // Checking and inserting under one lock keeps two misses for the same URL from launching
        // two downloads.
        synchronized(downloads) {
        if(!downloads.containsKey(url)){
            downloads[url] = scope.launch {
                val tileResponse = getNetworkResult(Dispatchers.IO) {
                        mapTileImageService.getTileImage(url)
                    }
                when (tileResponse) {
                    is HSNetworkResult.UnknownError -> {
                        Timber.e("Unknown error fetching bitmap for map tile for $tileLayerId (x: $x, y: $y, zoom: $zoom)")
                    }
                    is HSNetworkResult.NetworkError -> {
                        Timber.e("Network error fetching bitmap for map tile for $tileLayerId (x: $x, y: $y, zoom: $zoom)")
                    }
                    is HSNetworkResult.ServerError -> {
                        val code = tileResponse.code
                        val errorMessage = tileResponse.error?.errorMessage
                        Timber.e("Server error fetching bitmap for map tile for $tileLayerId (x: $x, y: $y, zoom: $zoom) code: $code error: $errorMessage")
                    }
                    is HSNetworkResult.Success -> {
                        // A null body, or an IOException while reading the body, ends the
                        // coroutine without caching anything.
                        val bytes = try {
                            tileResponse.value?.bytes() ?: return@launch
                        } catch (e: IOException) {
                            Timber.e(e, "Error reading bytes from map tile bitmap response.")
                            return@launch
                        }
                        cache.insert(
                            bytes,
                            getTileCachePath(x, y, zoom)
                        )
                    }
                }
                // Clears the entry so a later miss can fetch this URL again.
                synchronized(downloads) { downloads.remove(url) }
            }
        }
        }


    }

    fun getTileCachePath(x: Int, y: Int, zoom: Int) : String{
        // For layer id "sat", zoom 5, x 3 and y 7 this gives "sat/5/3_7.bmp". The same path is
        // used for both lookup and insert.
        return tileData.tileLayerItem.id.orEmpty()+"/$zoom/${x}_${y}.bmp"
    }


    private fun getTileUrl(x: Int, y: Int, zoom: Int): String? {
        var urlFormat = tileData.tileLayerItem.url
        // The unit-specific template replaces the base url only when it is non-null; otherwise the
        // base url stays.
        if (isImperial) {
            tileData.tileLayerItem.imperialUrl?.let {
                urlFormat = it
            }
        } else {
            tileData.tileLayerItem.metricUrl?.let {
                urlFormat = it
            }
        }
        urlFormat?.let {
            val zoomRange = tileData.tileLayerItem.zRange
            // Zoom levels outside zRange, with both bounds inclusive, get no URL and therefore no
            // download.
            if ((zoom <= zoomRange.max) && (zoom >= zoomRange.min)) {
                return if(tileData is TileData.MonthlySatellite) {
                    var month = tileData.planetMonth
                    var year = tileData.planetYear

                    if(month == null || year == null) {
                        // Build the URL of the tile using the current monthly/daily dates
                        // If the current day is >= dayOffset, then use last month
                        val cal = Calendar.getInstance()
                        // The month stays zero-based, as Calendar.MONTH gives it. For example, on
                        // the 20th of March with dayOffset 15 the calendar moves back one month to
                        // February, giving MONTH 1 and "01". On the 10th it moves back two months
                        // to January, giving "00".
                        if (cal.get(Calendar.DAY_OF_MONTH) >= tileData.dayOffset) {
                            cal.add(Calendar.MONTH, -1)
                        } else {
                            cal.add(Calendar.MONTH, -2)
                        }
                        month = DecimalFormat("00").format(cal.get(Calendar.MONTH))
                        year = cal.get(Calendar.YEAR).toString()
                    }

                    // An out-of-range month becomes "00". One is then added to make a one-based
                    // two-digit month, so "01" becomes "02" for February.
                    if ((month?.toInt()?:0) < 0 || (month?.toInt()?:1) > 11) {
                        month = "00"
                    }
                    month = ((month?.toInt()?:1) + 1).toString()
                    month = DecimalFormat("00").format(month.toInt())

                    // "$yyyy" must be replaced before "$y", or the "$y" pass would turn it into
                    // the tile row followed by "yyy".
                    return urlFormat!!.replace("\$yyyy", year.orEmpty())
                        .replace("\$mm", month.orEmpty())
                        .replace("\$z", "$zoom")
                        .replace("\$y", "$y")
                        .replace("\$x", "$x")
                }else {
                    urlFormat!!.replace("\$z", "$zoom")
                        .replace("\$y", "$y")
                        .replace("\$x", "$x")
                }
            } else {
                return null
            }
        }?:return null
    }

    /**
     * Default fills only $z, $y and $x. MonthlySatellite also fills $yyyy and $mm, taking them
     * from planetMonth and planetYear when both are set, or otherwise from the current date
     * shifted according to dayOffset.
     */
    sealed class TileData(val tileLayerItem: TileLayerItem){
        class Default(tileLayerItem: TileLayerItem) : TileData(tileLayerItem)
        class MonthlySatellite(tileLayerItem: TileLayerItem, val dayOffset: Int, val planetMonth: String?, val planetYear: String?) : TileData(tileLayerItem)
    }
}
