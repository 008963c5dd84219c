/*
 * Copies four fields of a placement-with-photo entity into a smaller, non-null record.
 */
package com.draronor.core.mvvm.commandintegration.data

import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto

data class ReducedTrailCam(
    val id: Long = 0,
    val model: String = "",
    val thumbnailUrl: String = "",
    val photoCount: Int = 0
) {
    companion object {
        /**
         * Maps a null model or thumbnailUrl to an empty string, so no field of the result is null.
         */
        fun fromTrailCamWithPhoto(entity: TrailCamPlacementEntityWithPhoto) =
            ReducedTrailCam(
                id = entity.id,
                model = entity.model ?: "",
                thumbnailUrl = entity.thumbnailUrl ?: "",
                photoCount = entity.photoCount
            )
    }
}
