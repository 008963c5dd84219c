package com.draronor.core.mvvm.commandintegration.models.api

import com.google.gson.annotations.SerializedName

/**
 * Model to hold the api response for image.
 *
 * @property deviceId
 * @property thumbnailUrl
 * @property imageUrl
 * @property colorizedImageUrl (Optional)
 * @property hqImageUrl  (Optional)
 * @property imageTags    (Optional)
 * @property createdAt
 */
data class Image(

    @SerializedName("device_id")
    val deviceId: String,

    @SerializedName("thumbnail_url")
    val thumbnailUrl: String,

    @SerializedName("image_url")
    val imageUrl: String,

    @SerializedName("colorized_url")
    val colorizedImageUrl: String?,

    @SerializedName("hq_url")
    val hqImageUrl: String?,

    @SerializedName("tags")
    val imageTags: List<CommandImageTag>?,

    @SerializedName("created_at")
    val createdAt: String?
)
