/*
 * Adapts markers, trail-cam placements and Command device records from two repositories into
 * CommandDeviceStatusUI and ImageUI values for the UI. Marker mapping runs on the IO dispatcher
 * and reads only one snapshot of each repository flow with first(). The observe methods and
 * fetchDevicesFromDB return live flows that re-map every emission. Stealth cam paging reads the
 * local cache first and downloads only when the requested page is empty, so callers have to read
 * again to see the downloaded photos.
 */
package com.draronor.core.mvvm.commandintegration.domain

import com.draronor.core.R
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.enum_.HuntAreaRank
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.commandintegration.data.CommandRepository
import com.draronor.core.mvvm.commandintegration.data.ReducedTrailCam
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import com.draronor.core.mvvm.commandintegration.models.ui.ImageUI
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.repository.TrailCamRepositoryInterface
import com.draronor.maps.MarkerIconLookup

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class CommandDeviceDataProvider(
    private val commandRepository: CommandRepository,
    private val trailCamRepository: TrailCamRepositoryInterface
) {

    suspend fun mapMarkersToDeviceStatusUI(
        markers: List<MarkerModel>,
        rank: HuntAreaRank,
    ) = withContext(Dispatchers.IO) {
        val trailCams = markers.filter { MarkerIconLookup.isTrailcam(it.mType) }

        // Only the first trail cam's huntareaId is checked, so all markers are taken to share that
        // hunt area. With no trail cams or an id of 0, the repository is skipped and every marker
        // is mapped with no trail-cam data.
        if ((trailCams.firstOrNull()?.huntareaId ?: 0L) != 0L) {
            val privileged = rank.isPrivileged()
            val trailCamPhotos = trailCamRepository.getTrailCamPlacementsWithPhoto(trailCams.first().huntareaId)
                .map { photos -> photos.map(ReducedTrailCam.Companion::fromTrailCamWithPhoto) }

            // Placements are keyed by their id as a string so they can be matched against
            // marker.remoteId.toString(). A marker with no matching placement gets null, and if
            // two placements share an id, the later one wins.
            val reducedTrailCams = trailCamPhotos.first().associateBy(
                keySelector = { it.id.toString() },
                valueTransform = { it },
            )

            trailCams.map { marker ->
                CommandDeviceStatusUI.fromMarkerAndTrailCam(marker, reducedTrailCams[marker.remoteId.toString()], privileged)
            }
        } else {
            val privileged = rank.isPrivileged()
            trailCams.map { CommandDeviceStatusUI.fromMarkerAndTrailCam(it, null,privileged) }
        }
    }

    suspend fun transformMarkerModelToCommandDeviceStatus(
        marker: MarkerModel,
        rank: HuntAreaRank,
    ): CommandDeviceStatusUI {
        val privileged = rank.isPrivileged()
        // Only the photo count is fetched here, so the ReducedTrailCam carries just that count and
        // every other constructor parameter keeps its default.
        val count = trailCamRepository.getPhotosCountPerId(marker.remoteId)
        return CommandDeviceStatusUI.fromMarkerAndTrailCam(marker, ReducedTrailCam(photoCount = count), privileged)
    }

    /**
     * Fetch the images for this trail cam from the DB
     */
    suspend fun fetchHSTrailCamPhotos(deviceId: Long?): List<ImageUI> {
        // A null id returns an empty list without querying the repository.
        if (deviceId == null) {
            return emptyList()
        }

        // Only the first emission of the photo flow is used, so later database changes never reach
        // the returned list.
        return trailCamRepository.getTrailCamPhotosByTakenDesc(deviceId).first().map(ImageUI.Companion::fromTrailCamPhoto)
    }

    /**
     * Fetch stealth cam images from the db cache; when none are cached, download and save them
     * and return an empty list
     */
    suspend fun fetchStealthCamPhotos(huntAreaId: Long, deviceId: String, offset: Int, pageSize: Int): List<ImageUI> {
        val savedPhotos = commandRepository.fetchPhotosPerDeviceFromDB(deviceId, offset, pageSize)

        if (savedPhotos.isNotEmpty()) {
            return savedPhotos
        }

        // The downloaded page is saved for later reads. This call still returns empty, so the
        // photos appear only on a later fetch with the same offset and pageSize.
        commandRepository.fetchImagesAndSaveLocally(huntAreaId, listOf(deviceId), offset, pageSize, false)

        return emptyList()
    }

    fun fetchDevicesFromDB(huntAreaId: Long): Flow<List<CommandDeviceStatusUI>> {
        return commandRepository.fetchDevicesFromDB(huntAreaId)
            .map { devices -> devices.map(CommandDeviceStatusUI.Companion::fromCommandDeviceEntityWithPhoto) }
    }

    /**
     * The hunt area's Command devices, following the database.
     */
    fun observeCommandDevices(huntAreaId: Long): Flow<List<CommandDeviceStatusUI>> = fetchDevicesFromDB(huntAreaId)

    /**
     * The hunt area's own trail cameras (their placements with the latest photo), following the
     * database.
     */
    fun observeTrailCams(huntAreaId: Long): Flow<List<CommandDeviceStatusUI>> {
        return trailCamRepository.getTrailCamPlacementsWithPhoto(huntAreaId).map { placements ->
            placements.map { placement ->
                val location = runCatching { placement.latLong }.getOrNull()
                CommandDeviceStatusUI(
                    deviceId = placement.id.toString(),
                    deviceType = MarkerFeatureType.TRAIL_CAM_TYPE.markerType,
                    title = if (placement.title.isNullOrEmpty()) "Trail Camera" else placement.title!!,
                    subtitle = placement.model ?: "",
                    imageUrl = placement.thumbnailUrl ?: "",
                    lat = location?.latitude ?: 0.0,
                    lon = location?.longitude ?: 0.0,
                    formattedLocation = CommandDeviceStatusUI.getFormattedLocation(location?.latitude, location?.longitude),
                    dateTime = CommandDeviceStatusUI.getFormattedDateTime(placement.placementDate?.time),
                    imageCount = placement.photoCount,
                    camIcon = R.drawable.ic_map_object_trail_camera
                )
            }
        }
    }

    suspend fun fetchImagesAndSaveLocally(huntAreaId: Long, offset: Int, pageSize: Int, deleteCache: Boolean) {
        // The hunt area's device ids are looked up first, then images for all of them are
        // requested in a single call that shares the same paging and cache flag.
        val deviceIds = commandRepository.fetchDeviceIds(huntAreaId)
        commandRepository.fetchImagesAndSaveLocally(huntAreaId, deviceIds, offset, pageSize, deleteCache)
    }

    suspend fun fetchDeviceStatusAndSaveLocally(huntAreaIds: List<Long>) {
        commandRepository.fetchDeviceStatusAndSaveLocally(huntAreaIds)
    }

    suspend fun deleteTrailCam(huntAreaId: Long, deviceId: String): HSNetworkResult<Unit> {
        return commandRepository.deleteTrailCamFromHuntArea(huntAreaId, deviceId)
    }

    fun getImageCount(count: Int?): String {
        // The number is formatted with US grouping, so 12345 becomes "12,345". A null count gives
        // an empty string.
        return count?.let { NumberFormat.getIntegerInstance(Locale.US).format(count) } ?: ""
    }
}
