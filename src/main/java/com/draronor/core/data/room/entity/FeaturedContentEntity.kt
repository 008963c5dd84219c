package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is not generated, so each row must carry its own featuredContentId.
 */
@Entity(tableName = "featuredContent")
data class FeaturedContentEntity (
    @PrimaryKey val featuredContentId: Int,
    val title: String?,
    val description: String?,
    val image: String?,
    val resource: String?,
    val action: String?,
    var showInFeaturedList: Boolean = true, // Toggle to display in feature
    var strIdentifier: String = "", // Used to identify resource file
)
