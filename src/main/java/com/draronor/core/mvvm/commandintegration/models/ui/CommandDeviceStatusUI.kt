/*
 * Builds the display model for one camera's status row, either from a Command device entity or
 * from a map marker with an optional trail camera summary. Both factories fill the same data class
 * through shared helpers, which turn coordinates, battery and signal strings, and epoch
 * milliseconds into display text or drawable resource ids. Any field a factory leaves out keeps
 * its constructor default.
 */
package com.draronor.core.mvvm.commandintegration.models.ui

import com.draronor.core.R
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.commandintegration.data.CommandDeviceEntityWithThumbnail
import com.draronor.core.mvvm.commandintegration.data.ReducedTrailCam
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

/**
 * batteryLevel and signalLevel hold drawable resource ids, or -1 when the source string was empty.
 * draroNorTrailCamId stays 0 for Command devices and holds the marker's primary key for map trail
 * cameras.
 */
data class CommandDeviceStatusUI(
    val deviceId: String = "",
    val deviceType: String = "",
    val title: String = "",
    val subtitle: String = "",
    val imageUrl: String = "",
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val formattedLocation: String = "",
    val batteryLevel: Int = R.drawable.battery_level_unknown,
    val batteryLevelString: String = "",
    val signalLevel: Int = R.drawable.signal_level_0,
    val dateTime: String = "",
    val imageCount: Int = 0,
    val camIcon: Int = R.drawable.ic_command_cam,
    val profileId: Long = 0,
    val isExternalOwner: Boolean = false,
    val draroNorTrailCamId: Long = 0
) {

    companion object {
        /**
         * Convert data to ui
         */
        fun fromCommandDeviceEntityWithPhoto(entity: CommandDeviceEntityWithThumbnail): CommandDeviceStatusUI {
            // draroNorTrailCamId stays 0 and camIcon keeps the Command camera icon.
            return CommandDeviceStatusUI(
                deviceId = entity.deviceId,
                deviceType = entity.deviceType,
                title = entity.name,
                subtitle = entity.model,
                formattedLocation = getFormattedLocation(entity.lat, entity.lon),
                lat = entity.lat,
                lon = entity.lon,
                imageUrl = entity.thumbnailUrl ?: "",
                batteryLevel = getBatteryLevelAsset(entity.batteryLevel),
                signalLevel = getSignalStrengthAsset(entity.signalStrength),
                dateTime = getFormattedDateTime(entity.lastSync),
                imageCount = entity.imageCount,
                profileId = entity.profileId,
                isExternalOwner = entity.isExternalOwner
            )
        }

        /**
         * trailCam may be null, so subtitle and imageUrl fall back to empty strings and imageCount
         * falls back to 0. Battery and signal are always passed "", so both become -1.
         * isExternalOwner takes the value of canEdit.
         */
        fun fromMarkerAndTrailCam(
            marker: MarkerModel,
            trailCam: ReducedTrailCam? = null,
            canEdit: Boolean
        ): CommandDeviceStatusUI {
            // A marker without a location yields coordinates 0.0, 0.0. Its formatted location is
            // then "0.000000, 0.000000" rather than an empty string.
            return CommandDeviceStatusUI(
                deviceId = marker.remoteId.toString(),
                deviceType = MarkerFeatureType.TRAIL_CAM_TYPE.markerType,
                // Use camera name if one has been assigned, otherwise fallback to generic "Trail Camera" title
                title = if (marker.name.isNullOrEmpty()) "Trail Camera" else marker.name!!,
                // If trailcam not null, use camera model name, otherwise default to empty string.
                subtitle = trailCam?.model ?: "",
                imageUrl = trailCam?.thumbnailUrl ?: "",
                lat = marker.location?.latitude ?: 0.0,
                lon = marker.location?.longitude ?: 0.0,
                formattedLocation = getFormattedLocation(
                    marker.location?.latitude ?: 0.0,
                    marker.location?.longitude ?: 0.0
                ),
                batteryLevel = getBatteryLevelAsset(""),
                signalLevel = getSignalStrengthAsset(""),
                // If marker has been updated, use that time.
                // Otherwise, use marker creation time by default.
                dateTime = getFormattedDateTime(
                    if (marker.msUpdated == 0L) marker.msTime else marker.msUpdated),
                imageCount = trailCam?.photoCount ?: 0,
                camIcon = R.drawable.ic_map_object_trail_camera,
                profileId = marker.profileId,
                isExternalOwner = canEdit,
                draroNorTrailCamId = marker.primaryKey,
            )
        }

        /**
         * Returns "" if either coordinate is null; otherwise each value is rounded to six
         * decimals. For example, 45.5 and -93.25 give "45.500000, -93.250000". String.format uses
         * the default locale, so the decimal separator can differ by device.
         */
        fun getFormattedLocation(lat: Double?, lon: Double?): String {
            if (lat == null || lon == null) {
                return ""
            }
            val latFormatted = String.format("%.6f", lat)
            val lonFormatted = String.format("%.6f", lon)
            return "$latFormatted, $lonFormatted"
        }

        /**
         * Maps the device's level string to a battery icon. An empty string gives -1 instead of a
         * resource id. Level_25 and Level_15 share the level 1 icon. Null and any unlisted string
         * give the unknown icon.
         */
        private fun getBatteryLevelAsset(batteryLevel: String?): Int {
            return when (batteryLevel) {
                "" -> -1
                "Level_75" -> R.drawable.battery_level_4
                "Level_55" -> R.drawable.battery_level_3
                "Level_45" -> R.drawable.battery_level_2
                null -> R.drawable.battery_level_unknown
                "Level_25" -> R.drawable.battery_level_1
                "Level_15" -> R.drawable.battery_level_1
                "Level_5" -> R.drawable.battery_level_0
                else -> R.drawable.battery_level_unknown
            }
        }

        /**
         * An empty string gives -1. Null and unrecognized strings fall to the level 0 icon, not to
         * an unknown icon as the battery mapping does.
         */
        private fun getSignalStrengthAsset(signalStrength: String?): Int {
            return when (signalStrength) {
                "" -> -1
                "Excellent" -> R.drawable.signal_level_4
                "Good" -> R.drawable.signal_level_3
                "Fair" -> R.drawable.signal_level_2
                "Poor" -> R.drawable.signal_level_1
                else -> R.drawable.signal_level_0
            }
        }

        /**
         * Treats the value as epoch milliseconds and prints it in the device's default time zone
         * on a 12-hour clock with AM/PM. For example, 0 in a UTC zone prints "01/01/70 12:00 AM".
         * Null gives "".
         */
        fun getFormattedDateTime(dateTime: Long?): String {
            return if (dateTime != null) {
                val curDateTime = DateTime(dateTime, DateTimeZone.getDefault())
                val dateTimeFormatter = DateTimeFormat.forPattern("MM/dd/yy hh:mm a")
                dateTimeFormatter.print(curDateTime)
            } else {
                ""
            }
        }
    }
}
