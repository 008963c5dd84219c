/*
 * Extends the trail camera placement entity with a mutable thumbnail URL and photo count, passing
 * all twelve placement fields straight through to the parent constructor.
 */
package com.draronor.core.data.room.entity

class TrailCamPlacementEntityWithPhoto(
    id: Long,
    cam: String?,
    placed: String?,
    huntArea: Int,
    geoposition: String,
    title: String?,
    type: String?,
    geometry: String?,
    orientation: Int?,
    created: String,
    model: String?,
    isActive: Boolean,
    var thumbnailUrl: String?,
    var photoCount: Int
) : TrailCamPlacementEntity(
    id, cam, placed, huntArea, geoposition, title, type, geometry,
    orientation, created, model, isActive
)
