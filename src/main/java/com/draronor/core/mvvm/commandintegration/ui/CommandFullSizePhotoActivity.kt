/*
 * Shows one image full-screen, loaded with Coil from a URL passed in the launching Intent, and can
 * switch to a second, colorized URL. onCreate reads both extras once, before composition. The
 * Compose content keeps a saveable boolean that decides which of the two URLs the image request
 * loads. A button flips that boolean and is shown only when the colorized URL is not blank. The
 * window's height size class decides how the image is scaled.
 */
package com.draronor.core.mvvm.commandintegration.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.draronor.core.R

class CommandFullSizePhotoActivity : AppCompatActivity() {
    /**
     * Intent extra keys under which a caller passes the URLs; onCreate turns a missing URL extra
     * into an empty string.
     */
    companion object {
        const val IMAGE_URL = "IMAGE_URL"
        const val COLORIZED_IMAGE_URL = "COLORIZED_IMAGE_URL"
        const val IMAGE_TAGS = "IMAGE_TAGS"
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fullSizeImageUrl: String = intent.getStringExtra(IMAGE_URL).orEmpty()
        val colorizedImageUrl: String = intent.getStringExtra(COLORIZED_IMAGE_URL).orEmpty()

        setContent {
            // rememberSaveable keeps the choice through activity recreation, such as a rotation,
            // so the colorized view stays selected.
            var colorizedIsActive by rememberSaveable { mutableStateOf(false) }
            // In a compact-height window (typically a phone in landscape), FillBounds stretches
            // the image to the whole box and ignores its aspect ratio. Otherwise Fit keeps the
            // ratio and may leave empty bands.
            val scaleMode = if (calculateWindowSizeClass(this).heightSizeClass == WindowHeightSizeClass.Compact) {
                ContentScale.FillBounds
            } else {
                ContentScale.Fit
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives this box all of the column's remaining height.
                Box(modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Flipping colorizedIsActive recomposes with a new request, which crossfades
                    // from the old image to the new one. The same placeholder drawable shows while
                    // loading and if loading fails.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(if (colorizedIsActive) colorizedImageUrl else fullSizeImageUrl)
                            .placeholder(R.drawable.command_gallery_placeholder)
                            .error(R.drawable.command_gallery_placeholder)
                            .crossfade(true)
                            .build(),
                        contentDescription = "FullPhotoImage",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize(),
                        contentScale = scaleMode
                    )
                    // colorizedIsActive can only become true through this button, so while the
                    // colorized URL is blank the request always uses the full-size URL.
                    if (colorizedImageUrl.isNotBlank()) {
                        IconButton(
                            onClick = { colorizedIsActive = !colorizedIsActive },
                            modifier = Modifier
                                .padding(16.dp)
                                .align(Alignment.TopEnd)
                        ) {
                            // The icon shows the current state: the "on" drawable while the
                            // colorized image is displayed.
                            val colorize = if (colorizedIsActive) {
                                R.drawable.ic_colorized_on
                            } else {
                                R.drawable.ic_colorized_off
                            }
                            Image(
                                painterResource(colorize),
                                contentDescription = "",
                                modifier = Modifier.size(32.dp)
                            )
                        }
                    }
                }

            }
        }
    }
}
