/*
 * Exposes a featured playlist and a tutorial video as state flows that start as null and are
 * filled in by background work started at construction. The constructor first removes a legacy
 * preferences file, then launches two coroutines on the IO dispatcher that run with no ordering
 * between them. The playlist coroutine emits whatever id and title were cached locally, then, if
 * the sync preferences hold a playlist URL, fetches playlist details over Retrofit, caches the id
 * and title, and emits the fresh values. The tutorial coroutine reads a video id from the sync
 * preferences, falling back to a built-in default, and emits it with a thumbnail URL.
 */
package com.draronor.core.repository

import android.content.Context
import com.draronor.core.data.model.youtubeplayer.Thumbnails
import com.draronor.core.net.YoutubePlayerRetrofitService
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

class YoutubePlayerRepository(
    private val context: Context,
    private val youtubeRetrofitService: YoutubePlayerRetrofitService
) {
    data class YoutubePlaylistInfo(
        val id: String,
        val title: String,
        val thumbnail: String
    )

    data class YoutubeVideoInfo(
        val id: String,
        val thumbnail: String
    )

    /**
     * Holds the cached featured id and title; opened lazily, so the preferences file is only read
     * on first use inside a coroutine.
     */
    private val prefs by lazy {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Read-only source of the playlist URL and the tutorial video id; nothing here writes to it.
     */
    private val phoneHomePrefs by lazy {
        context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
    }

    /**
     * Launching from this scope keeps construction from blocking on preference reads or the
     * network call.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)

    private val _featuredPlaylistInfo = MutableStateFlow<YoutubePlaylistInfo?>(null)
    val featuredPlaylistInfo: StateFlow<YoutubePlaylistInfo?> = _featuredPlaylistInfo.asStateFlow()

    private val _tutorialVideoInfo = MutableStateFlow<YoutubeVideoInfo?>(null)
    val tutorialVideoInfo: StateFlow<YoutubeVideoInfo?> = _tutorialVideoInfo.asStateFlow()

    /**
     * Deletion runs synchronously before either coroutine is launched.
     */
    init {
        deleteOldYoutubePrefsFile()
        fetchFeaturedVideoInfo()
        setTutorialVideoInfo()
    }

    private fun deleteOldYoutubePrefsFile() {
        val file = File("/data/data/com.draronor.core/shared_prefs/Youtube Info.xml")
        // Exceptions are logged and swallowed, so a failed delete never stops construction.
        try {
            if (file.exists()) {
                file.delete()
                Timber.i("Successfully deleted old Youtube Info prefs file.")
            }
        } catch (e: SecurityException) {
            Timber.e(e, "Read access denied when trying to delete old Youtube Info prefs file.")
        } catch (e: IOException) {
            Timber.e(e, "Error trying to delete old Youtube Info prefs file.")
        }
    }

    private fun setTutorialVideoInfo() {
        repositoryScope.launch {
            val tutorialId = phoneHomePrefs.getString(
                "PREF_YOUTUBE_TUTORIAL_VIDEO_ID", DEFAULT_TUTORIAL_VIDEO_ID
            )
            // Emission is skipped only if the stored value comes back null; a missing key yields
            // the default id.
            tutorialId?.let {
                val thumbnailUrl = thumbnailForVideoId(tutorialId)
                _tutorialVideoInfo.emit(
                    YoutubeVideoInfo(
                        id = tutorialId,
                        thumbnail = thumbnailUrl
                    )
                )
            }
        }
    }

    private fun fetchFeaturedVideoInfo() {
        repositoryScope.launch {
            // Cached values are emitted before the network call. With an empty cache this still
            // emits an entry with an empty id and title.
            loadStoredInfo()

            // Without a stored URL, the cached entry emitted above remains the final value.
            val url = phoneHomePrefs.getString("PREF_YOUTUBE_PLAYLIST_URL", null) ?: return@launch

            val call = youtubeRetrofitService.getPlaylistInfo(url)
            try {
                // execute() is a blocking call, which is acceptable here because the coroutine
                // runs on the IO dispatcher.
                val result = call.execute()
                if (!result.isSuccessful) {
                    val errorMessage = result.errorBody()?.string() ?: "Unknown error"
                    Timber.e("The request for fetching the featured YouTube video info was unsuccessful with message: $errorMessage")
                    return@launch
                }

                val body = result.body() ?: return@launch
                // Only the first item is used; an empty list ends the work and leaves the cached
                // value in place.
                val item = body.items.getOrNull(0) ?: return@launch
                val snippet = item.snippet ?: return@launch
                val playlistID = snippet.playlistId
                val title = snippet.title
                val thumbnail = snippet.thumbnails?.let { thumbnails ->
                    highestResAvailable(thumbnails)
                } ?: ""

                // Only the id and title are persisted. On the next start, the thumbnail is rebuilt
                // from the id by thumbnailForVideoId.
                cacheFeaturedYoutubeInfo(title = title, playlistId = playlistID)
                _featuredPlaylistInfo.emit(
                    YoutubePlaylistInfo(
                        id = playlistID,
                        title = title,
                        thumbnail = thumbnail
                    )
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private suspend fun loadStoredInfo() {
        withContext(Dispatchers.IO) {
            val id = prefs.getString(FEATURED_PLAYLIST_ID, "") ?: ""
            val title = prefs.getString(FEATURED_TITLE, "") ?: ""
            val thumbnail = thumbnailForVideoId(id)
            _featuredPlaylistInfo.emit(
                YoutubePlaylistInfo(
                    id = id,
                    title = title,
                    thumbnail = thumbnail
                )
            )
        }
    }

    private suspend fun cacheFeaturedYoutubeInfo(
        title: String,
        playlistId: String
    ) {
        withContext(Dispatchers.IO) {
            // apply() updates the in-memory preferences immediately and writes to disk
            // asynchronously.
            prefs.edit()
                .putString(FEATURED_TITLE, title)
                .putString(FEATURED_PLAYLIST_ID, playlistId)
                .apply()
        }
    }

    // Picks the URL of the largest thumbnail present, or "" if there is none.
    private fun highestResAvailable(thumbnails: Thumbnails): String {
        // For example, if maxres and standard are null but high is present, the URL from high is
        // returned.
        @Suppress("ComplexRedundantLet")
        return thumbnails.maxres?.let { it.url }
            ?: thumbnails.standard?.let { it.url }
            ?: thumbnails.high?.let { it.url }
            ?: thumbnails.medium?.let { it.url }
            ?: thumbnails.default?.let { it.url }
            ?: ""
    }

    /**
     * The id is inserted unchecked, so an empty id still produces a URL string.
     */
    private fun thumbnailForVideoId(videoId: String): String = "https://img.youtube.com/vi/${videoId}/0.jpg"

    companion object {
        private const val PREF_FILE_NAME = "youtube_video_info"
        /**
         * FEATURED_TITLE and FEATURED_PLAYLIST_ID are written by cacheFeaturedYoutubeInfo and read
         * back by loadStoredInfo.
         */
        private const val FEATURED_TITLE = "featured_title"
        private const val FEATURED_PLAYLIST_ID = "featured_playlist_id"
        private const val DEFAULT_TUTORIAL_VIDEO_ID = "3ReDkDD_s8s"
    }
}
