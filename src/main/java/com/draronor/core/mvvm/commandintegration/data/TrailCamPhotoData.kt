/*
 * Pairs an optional thumbnail URL with an optional photo URL.
 */
package com.draronor.core.mvvm.commandintegration.data

data class TrailCamPhotoData(
    val thumbnailUrl: String?,
    val photoUrl: String?
)
