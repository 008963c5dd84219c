package com.draronor.core.net.responses

import com.draronor.core.data.room.entity.SharedMapObjectEntity
import com.google.gson.annotations.SerializedName

/**
 * A map object someone shared by link, as the share link's uuid returns it.
 */
data class SharedObjectResponse(
    @SerializedName("status_code") val statusCode: Int,
    @SerializedName("map_object") val mapObject: SharedMapObjectEntity
)
