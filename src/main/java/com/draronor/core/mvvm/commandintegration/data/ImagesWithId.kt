/*
 * Pairs a device id with a list of its images.
 */
package com.draronor.core.mvvm.commandintegration.data

import com.draronor.core.mvvm.commandintegration.models.api.Image

data class ImagesWithId(
    val deviceId: String,
    val list: List<Image>
)
