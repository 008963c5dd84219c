/*
 * Renders one photo cell of a lazy grid: the item at the given index is shown as a cropped, 98 dp
 * tall thumbnail loaded asynchronously, with the same placeholder drawable used while loading and
 * on error. Tapping the cell passes the item's full image URL, colorized URL and tags to the click
 * callback, but only while the thumbnail has not failed.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.draronor.core.R
import com.draronor.core.mvvm.commandintegration.models.ui.ImageUI

class PhotoGridItemContent(
    private val items: List<ImageUI>,
    private val onPhotoClick: (String, String, List<String>) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]

        // Starts true and becomes false once the thumbnail request fails; remember keeps it across
        // recompositions of this cell.
        val isImageLoadedState = remember { mutableStateOf(true) }

        val onClick = {
            if (isImageLoadedState.value) {
                onPhotoClick(item.imageUrl, item.colorizedImageUrl, item.imageTags)
            }
        }

        AsyncImage(
            ImageRequest.Builder(LocalContext.current).data(item.thumbnailUrl)
                .placeholder(R.drawable.command_gallery_placeholder)
                .error(R.drawable.command_gallery_placeholder)
                .crossfade(true).build(),
            contentDescription = "Thumbnail",
            onError = {
                isImageLoadedState.value = false
            },
            contentScale = ContentScale.Crop,
            modifier = Modifier.height(98.dp)
                .clickable(onClick = onClick)
        )
    }
}
