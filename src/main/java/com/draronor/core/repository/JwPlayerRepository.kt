/*
 * Loads a playlist from the playlist API and exposes it, along with its first item, through
 * LiveData. fetchPlaylist runs on a new thread. It first tries a file cache, which counts as fresh
 * while the stored update time is within JW_CACHE_MAX_TIME of the clock. It calls the network only
 * if the cache yields nothing parsable. Network responses are written back to the file and stamp
 * the update time in user settings. The first item's image and title are also kept in user
 * settings, so fetchLastItem can answer without the file or the network while the cache is fresh.
 */
package com.draronor.core.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.draronor.core.data.model.jwplayer.PlaylistItemModel
import com.draronor.core.data.model.jwplayer.PlaylistModel
import com.draronor.core.mvvm.delegate.IClockDelegate
import com.draronor.core.mvvm.delegate.IFileCacheDelegate
import com.draronor.core.mvvm.delegate.UserSettingsDelegate
import com.draronor.core.net.JwPlayerRetrofitService
import okhttp3.ResponseBody
import timber.log.Timber

class JwPlayerRepository(
    private val jwPlayerRetrofitService: JwPlayerRetrofitService,
    private val userSettingsDelegate: UserSettingsDelegate,
    private val clockDelegate: IClockDelegate,
    private val fileCacheDelegate: IFileCacheDelegate
) {
    companion object {
        /**
         * Cache lifetime compared against clock differences: 1000 * 60 * 60 = 3,600,000, which is
         * an hour if the clock counts milliseconds.
         */
        const val JW_CACHE_MAX_TIME = 1000 * 60 * 60
        const val JW_CACHE_FILE_NAME = "jwPlayerCache.json"
    }

    /**
     * Raw JSON of the last posted playlist. It is written from the fetch thread and used to skip
     * reposting identical content.
     */
    private var _playListJson: String? = null
    private val _playListLiveData = MutableLiveData<PlaylistModel>()
    /**
     * Receives the playlist's first item, either from a fetch or rebuilt from the cached title and
     * image.
     */
    private val _lastItemData = MutableLiveData<PlaylistItemModel>()

    fun playlist(): LiveData<PlaylistModel> {
        return _playListLiveData
    }

    fun lastItem(): LiveData<PlaylistItemModel> {
        return _lastItemData
    }

    /**
     * True while less than JW_CACHE_MAX_TIME has passed since the stored time. For example, with a
     * stored time of 1,000 and now at 3,601,000, the difference equals the limit, so the cache is
     * stale.
     */
    private fun cacheIsValid(): Boolean {
        val lastCachedTime = userSettingsDelegate.jwCacheLastUpdateTime
        val now = clockDelegate.now()

        return now - lastCachedTime < JW_CACHE_MAX_TIME
    }

    /**
     * The update time is stamped only after the write returns, so a failed write keeps the
     * previous timestamp. Failures are recorded to Crashlytics rather than thrown.
     */
    private fun writeToFileCache(body: String) {
        try {
            fileCacheDelegate.writeCacheByName(JW_CACHE_FILE_NAME, body)
            val now = clockDelegate.now()
            userSettingsDelegate.jwCacheLastUpdateTime = now
            Timber.tag("jw").d("Writing new cached update time")
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Returns null without touching the file when the timestamp is stale. Otherwise it returns
     * whatever the delegate reads, which may itself be null.
     */
    private fun readFileCache(): String? {
        if (!cacheIsValid()) {
            Timber.tag("jw").d("Cache is too old")
            return null
        }

        val jwJson: String? = fileCacheDelegate.readCacheByName(JW_CACHE_FILE_NAME)
        Timber.tag("jw").d("Returning cached data.")
        return jwJson
    }

    /**
     * Saves the values that fetchLastItem later uses to rebuild an item without fetching.
     */
    private fun cacheDynamicHomeScreenSquareContent(item: PlaylistItemModel) {
        userSettingsDelegate.jwDynamicHomeScreenSquareImageUrl = item.image
        userSettingsDelegate.jwDynamicHomeScreenSquareText = item.title
    }

    /**
     * Maps snake_case JSON keys to camelCase fields. Any parse exception is recorded and becomes
     * null, so callers treat bad JSON like a cache miss.
     */
    private fun playlistFromJson(json: String): PlaylistModel? {
        return try {
            GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(json, PlaylistModel::class.java)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }

    /**
     * Removes the file and the stored item fields, and resets the timestamp to 0. cacheIsValid
     * treats 0 as stale once the clock reads at least JW_CACHE_MAX_TIME.
     */
    fun clearCache() {
        Timber.tag("jw").d("Clearing JW cache.")
        fileCacheDelegate.clearCacheByName(JW_CACHE_FILE_NAME)
        userSettingsDelegate.jwDynamicHomeScreenSquareImageUrl = null
        userSettingsDelegate.jwDynamicHomeScreenSquareText = null
        userSettingsDelegate.jwCacheLastUpdateTime = 0L
    }

    /**
     * Posts the item from user settings when the timestamp is fresh and both title and image are
     * stored. Otherwise it falls back to fetchPlaylist, which posts an item only if the playlist
     * JSON changed.
     */
    fun fetchLastItem() {
        val cachedImage = userSettingsDelegate.jwDynamicHomeScreenSquareImageUrl
        val cachedTitle = userSettingsDelegate.jwDynamicHomeScreenSquareText
        val cacheIsBad = cachedImage == null || cachedTitle == null

        if (cacheIsValid() && !cacheIsBad) {
            if (!cacheIsBad) {
                // cacheIsBad being false guarantees both values are non-null at this point.
                val item = PlaylistItemModel(cachedTitle!!, cachedImage!!)
                _lastItemData.postValue(item)
            }
            return
        }

        fetchPlaylist()
    }

    /**
     * Returns immediately; all work runs on a new thread, so results arrive only through postValue
     * on the LiveData.
     */
    fun fetchPlaylist() {
        Timber.tag("jw").d("Starting fetch thread")
        Thread(Runnable {
            var playlist: PlaylistModel? = null
            var playlistJson: String? = null
            // A stale or missing cache yields null here, which forces the network branch.
            val cachedPlaylistJson: String? = readFileCache()

            if (cachedPlaylistJson != null) {
                playlist = playlistFromJson(cachedPlaylistJson)
                playlistJson = cachedPlaylistJson
            }

            // The network is used when the cache was unusable or its JSON failed to parse.
            if (playlist == null) {
                try {
                    // A null body makes !! throw. The catch records it and leaves playlist null,
                    // so nothing is posted.
                    val body: ResponseBody = jwPlayerRetrofitService.getPlaylist("XA84hTaD").execute().body()!!
                    val responseJson = body.string()
                    Timber.tag("jw").d("Received response from JW api.")
                    playlistJson = responseJson
                    playlist = playlistFromJson(responseJson)
                    // The response is written and timestamped regardless of whether it parsed.
                    writeToFileCache(responseJson)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            //Post value of playlist and last item IF the playlist is not the same json as the last fetch
            if (playlist != null) {
                // Posts only when the JSON text differs from the last posted text, so rereading an
                // unchanged cache posts nothing. An empty playlist still posts the model but no
                // last item.
                if (playlistJson != this._playListJson) {
                    this._playListLiveData.postValue(playlist!!)
                    playlist!!.playlist.firstOrNull()?.let { this._lastItemData.postValue(it) }
                }

                // Set after the comparison, so the next fetch compares against this run's JSON.
                this._playListJson = playlistJson

                //Attempt to cache the dynamic content. If it fails, move on
                try {
                    // Index 0 throws on an empty playlist. The catch records it and leaves the
                    // stored title and image unchanged.
                    cacheDynamicHomeScreenSquareContent(playlist!!.playlist[0])
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }).start()
    }
}
