/*
 * Maps trail-camera photo data and stored device-image rows onto one UI image model; photo data
 * has no colorized image or tags, so those stay empty, and null photo URLs become empty strings.
 */
package com.draronor.core.mvvm.commandintegration.models.ui

import com.draronor.core.mvvm.commandintegration.data.TrailCamPhotoData
import com.draronor.core.mvvm.commandintegration.models.db.CommandDeviceImagesEntity

data class ImageUI(
    val thumbnailUrl: String,
    val imageUrl: String,
    val colorizedImageUrl: String,
    val imageTags: List<String>
) {
    companion object {
        fun fromTrailCamPhoto(entity: TrailCamPhotoData): ImageUI {
            return ImageUI(
                thumbnailUrl = entity.thumbnailUrl ?: "",
                imageUrl = entity.photoUrl ?: "",
                colorizedImageUrl = "",
                imageTags = listOf())
        }

        /**
         * Tags come from a comma-separated string with blank pieces dropped: "a,,b" gives [a, b],
         * and an empty string gives an empty list.
         */
        fun fromCommandDevicesImages(image: CommandDeviceImagesEntity): ImageUI {
            return ImageUI(
                thumbnailUrl = image.thumbnailUrl,
                imageUrl = image.imageUrl,
                colorizedImageUrl = image.colorizedImageUrl,
                imageTags = image.imageTags.split(",").filter { it.isNotBlank() }
            )
        }
    }
}
