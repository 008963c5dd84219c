/*
 * Plays a remote playlist in a JW Player view. On create it asks the repository to fetch the
 * playlist and observes the result. Each time the observer fires, it turns every playlist entry
 * into a player PlaylistItem and sets up the view from activity_media_lodge. The activity forwards
 * its lifecycle callbacks to that view, switches fullscreen to match orientation, and makes Back
 * leave fullscreen first.
 */
package com.draronor.core.mvvm.jwplayer

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Observer
import com.draronor.core.R
import com.draronor.core.data.model.jwplayer.PlaylistItemModel
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.repository.JwPlayerRepository
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.configuration.PlayerConfig
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem
import org.koin.android.ext.android.inject
import timber.log.Timber

class JwPlayerActivity : BaseActivity() {

    // region Fields

    // Screen Tracking
    override val analyticsScreenName: String = "JW Player (HSM)"

    // Repository
    private val jwPlayerRepository: JwPlayerRepository by inject()

    // endregion

    // region Lifecycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fetch our playlist and start listening for it
        jwPlayerRepository.fetchPlaylist()
        // Observing before setContentView works because LiveData only delivers once this activity
        // is at least started, which is after onCreate returns, so the player view exists by the
        // time the observer looks it up.
        listenForPlaylist()

        setContentView(R.layout.activity_media_lodge)
    }

    // endregion

    // region Listeners

    private fun listenForPlaylist() {

        // Every emission builds a fresh config and calls setup again, so a refreshed playlist
        // replaces the one already playing. An empty playlist still sets up the player, just with
        // no items.
        jwPlayerRepository.playlist().observe(this, Observer { playlistModel ->

            Timber.tag("jw").d("Observer fired for JW Playlist")

            // Build up our list of media items
            val mediaItemList = mutableListOf<PlaylistItem>()

            // Loop over each of the content objects
            playlistModel.playlist.forEach { contentObject: PlaylistItemModel ->

                // Create a new playlistItemBuilder
                val playlistItemBuilder = PlaylistItem.Builder()

                // Set the builder properties
                playlistItemBuilder.description(contentObject.description)
                playlistItemBuilder.file(contentObject.getBestFilePath())
                playlistItemBuilder.image(contentObject.image)
                playlistItemBuilder.title(contentObject.title)

                // Add our new playlist item to the list
                mediaItemList.add(playlistItemBuilder.build())
            }

            // Create the player config
            val playerConfig = PlayerConfig.Builder()
                .playlist(mediaItemList) // assign our playlist item list to our player config
                .controls(true)
                .displayDescription(true)
                .displayTitle(true)
                .nextUpDisplay(true)
                .build()
            // The view is looked up by id on every use instead of being cached in a field.
            findViewById<JWPlayerView>(R.id.playerView).setup(playerConfig)
        })
    }

    // endregion

    // region Activity Lifecylce Methods


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each branch checks the current state first, so fullscreen only changes when it differs
        // from the new orientation. Orientations other than landscape or portrait leave it
        // untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!findViewById<JWPlayerView>(R.id.playerView).fullscreen) {
                findViewById<JWPlayerView>(R.id.playerView).setFullscreen(true, true)
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (findViewById<JWPlayerView>(R.id.playerView).fullscreen) {
                findViewById<JWPlayerView>(R.id.playerView).setFullscreen(false, true)
            }
        }
    }

    /**
     * Each lifecycle callback runs the activity's own handling through super first and then passes
     * the same event to the player view, so playback starts, pauses and is released along with the
     * screen.
     */
    override fun onStart() {
        super.onStart()
        findViewById<JWPlayerView>(R.id.playerView).onStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<JWPlayerView>(R.id.playerView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<JWPlayerView>(R.id.playerView).onPause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<JWPlayerView>(R.id.playerView).onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<JWPlayerView>(R.id.playerView).onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves fullscreen first instead of being passed on
            if (findViewById<JWPlayerView>(R.id.playerView).fullscreen) {
                findViewById<JWPlayerView>(R.id.playerView).setFullscreen(false, false)
                // Not calling super means the default Back handling never starts for this press,
                // so the activity stays open and only fullscreen ends.
                return false
            }
        }
        // Other keys, and Back when not in fullscreen, get the default behaviour, so Back then
        // closes the activity.
        return super.onKeyDown(keyCode, event)
    }
    // endregion

}
