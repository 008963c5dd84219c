/*
 * Room row for one device image in command_device_images, linked to its device through the
 * device_id column and holding thumbnail, full and colorized URLs.
 */
package com.draronor.core.mvvm.commandintegration.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "command_device_images")
class CommandDeviceImagesEntity(
    @PrimaryKey
    val id: Int,
    @ColumnInfo("device_id")
    val deviceId: String,
    val thumbnailUrl: String,
    val imageUrl: String,
    val colorizedImageUrl: String,
    val imageTags: String,
    val createdAt: Long,
)
