/*
 * Shows a weapon's picture in a 96 by 32 dp box, loaded asynchronously with Coil from the weapon's
 * image link after the link is rewritten to https.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.util.extensions.imageLink

internal class WeaponImage(
    private val weapon: WeaponsModel
) {
    @Composable
    operator fun invoke() {
        // Always load the image over https, even when the stored link uses http
        val imageLink = weapon.imageLink.replace("http://", "https://")
        // The current Android context is needed to build the Coil image request.
        val context = LocalContext.current

        // Fit keeps the picture's aspect ratio inside the box, so it may leave empty space on one
        // axis, and with crossfade off the picture appears at once.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context)
                .data(imageLink)
                .crossfade(false)
                .build(),
            contentDescription = "Selected image",
            modifier = Modifier.width(96.dp).height(32.dp),
            contentScale = ContentScale.Fit
        )
    }
}
