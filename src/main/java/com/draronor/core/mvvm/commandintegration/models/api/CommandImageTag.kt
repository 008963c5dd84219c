package com.draronor.core.mvvm.commandintegration.models.api

import com.google.gson.annotations.SerializedName

/**
 * Model to hold a tag the Command API puts on an image (what the camera recognised in it).
 *
 * @property name
 */
data class CommandImageTag(

    @SerializedName("name")
    val name: String
)
