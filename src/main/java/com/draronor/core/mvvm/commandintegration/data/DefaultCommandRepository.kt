/*
 * Syncs hunt-area devices and their images from a network service into two local DAOs, and reads
 * them back for the UI. Each fetch launches one parallel request per hunt area or device, keeps
 * only responses that succeeded and carried a body, then writes the mapped entities in a single
 * batch. Devices are read back as a Flow of devices with thumbnails, and images as pages of
 * ImageUI. Deleting a trail cam calls the network first and removes the local row only when that
 * call succeeds.
 */
package com.draronor.core.mvvm.commandintegration.data

import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.commandintegration.models.api.DeviceStatusResponse
import com.draronor.core.mvvm.commandintegration.models.api.Image
import com.draronor.core.mvvm.commandintegration.models.db.CommandDeviceEntity
import com.draronor.core.mvvm.commandintegration.models.db.CommandDeviceImagesEntity
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesDao
import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesImagesDao
import com.draronor.core.mvvm.commandintegration.models.ui.ImageUI
import com.draronor.core.util.extensions.getCommandResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import org.joda.time.format.DateTimeFormat

class DefaultCommandRepository(
	private val commandRetrofitService: CommandRetrofitService,
	private val commandDevicesDao: CommandDevicesDao,
	private val commandDevicesImagesDao: CommandDevicesImagesDao
) : CommandRepository {

	// Fetch Devices with Thumbnail Image
	override fun fetchDevicesFromDB(huntAreaId: Long): Flow<List<CommandDeviceEntityWithThumbnail>> {
		// The DAO Flow is returned as is, with no dispatcher switch, so the DAO decides where the
		// query runs.
		return commandDevicesDao.getDevicesWithThumbnailByHuntArea(huntAreaId)
	}

	override suspend fun fetchDeviceIds(huntAreaId: Long): List<String> {
		return withContext(Dispatchers.IO) {
			commandDevicesDao.getDeviceIds(huntAreaId)
		}
	}

	override suspend fun fetchDeviceStatusAndSaveLocally(huntAreaIds: List<Long>) {
		// Only hunt areas whose request succeeded are recorded here, so the ids passed to the DAO
		// never include an area whose request failed.
		val idList: ArrayList<Long> = arrayListOf()
		val deviceStatus: ArrayList<List<DeviceStatusResponse>> = arrayListOf()

		withContext(Dispatchers.IO) {
			// One async per hunt area, and awaitAll waits for all of them. For example, with three
			// areas where one request fails, idList gets two ids and the two device lists are
			// flattened into one.
			huntAreaIds
				.map { huntAreaId ->
					async {
						val deviceStatusData = getCommandResult(dispatcher = Dispatchers.IO) {
							commandRetrofitService.fetchDeviceStatus(huntAreaId)
						}
						// Any failure or a missing body is reported as a server error
						val huntAreaResult: HSNetworkResult<DevicesWithId> = if (deviceStatusData is HSNetworkResult.Success) {
							deviceStatusData.value.body()?.let {
								HSNetworkResult.Success(DevicesWithId(huntAreaId, it))
							} ?: HSNetworkResult.ServerError()
						} else {
							HSNetworkResult.ServerError()
						}
						huntAreaResult
					}

				}.awaitAll()
				.filterIsInstance<HSNetworkResult.Success<DevicesWithId>>()
				.forEach { huntAreaResult ->
					idList.add(huntAreaResult.value.huntAreaId)
					deviceStatus.add(huntAreaResult.value.list)
				}

			// This is reached even when every request failed, in which case both lists are empty.
			saveDevicesLocally(idList, deviceStatus.flatten())
		}
	}

	private suspend fun saveDevicesLocally(idList: List<Long>, deviceStatus: List<DeviceStatusResponse>) {
		var deviceEntityList: ArrayList<CommandDeviceEntity> = arrayListOf()

		deviceStatus.forEach {
			// Devices flagged as deleted are left out, so they are never written back.
			if (!it.isDeleted) {
				// Nullable response fields fall back to empty strings, 0.0 coordinates, a lastSync
				// of 0 and an image count of 0.
				deviceEntityList.add(
					CommandDeviceEntity(
						id = 0,
						huntareaId = it.huntAreaId,
						deviceType = it.deviceType,
						deviceId = it.deviceId,
						profileId = it.profileId,
						name = it.name ?: "",
						model = it.model ?: "",
						lat = it.lat ?: 0.0,
						lon = it.lon ?: 0.0,
						batteryLevel = it.batteryLevel ?: "",
						signalStrength = it.signalStrength ?: "",
						lastSync = it.lastSync ?: 0.toLong(),
						imageCount = it.imageCount ?: 0,
						isExternalOwner = it.isExternalOwner
					)
				)
			}
		}
		commandDevicesDao.deleteByIdAndSaveDevices(idList, deviceEntityList)
	}

	// Fetch Images from Network
	override suspend fun fetchImagesAndSaveLocally(
		huntAreaId: Long,
		deviceIdList: List<String>,
		offset: Int,
		pageSize: Int,
		deleteCache: Boolean
	) {
		// This holds the device ids whose image request succeeded, and is used later for the
		// optional cache delete.
		val idList: ArrayList<String> = arrayListOf()
		val images: ArrayList<List<Image>> = arrayListOf()

		withContext(Dispatchers.IO) {
			// Every device is asked for the same offset and pageSize, so one call loads the same
			// page for all devices.
			deviceIdList
				.map { deviceId ->
					async {
						val imagesListData = getCommandResult(dispatcher = Dispatchers.IO) {
							commandRetrofitService.fetchImages(huntAreaId, deviceId, offset, pageSize)
						}
						// Any failure or a missing body is reported as a server error
						val imageListResult: HSNetworkResult<ImagesWithId> = if (imagesListData is HSNetworkResult.Success) {
							imagesListData.value.body()?.let {
								HSNetworkResult.Success(ImagesWithId(deviceId, it))
							} ?: HSNetworkResult.ServerError()
						} else {
							HSNetworkResult.ServerError()
						}
						imageListResult
					}

				}.awaitAll()
				.filterIsInstance<HSNetworkResult.Success<ImagesWithId>>()
				.forEach { imageListResult ->
					idList.add(imageListResult.value.deviceId)
					images.add(imageListResult.value.list)
				}

			saveImagesLocally(idList, images.flatten(), deleteCache)

		}

	}


	private suspend fun saveImagesLocally(idsList: List<String>, imagesList: List<Image>, deleteCache: Boolean) {
		var commandDeviceImagesList: ArrayList<CommandDeviceImagesEntity> = arrayListOf()

		imagesList.forEach {
			// The HQ URL wins when it is non-blank. For example, an hqImageUrl of "" falls back to
			// imageUrl. Tags become a comma list, so tags buck and doe give "buck,doe". A missing
			// createdAt becomes "", which parseDate turns into 0.
			commandDeviceImagesList.add(
				CommandDeviceImagesEntity(
					id = 0,
					deviceId = it.deviceId,
					thumbnailUrl = it.thumbnailUrl,
					imageUrl = if (!it.hqImageUrl.isNullOrBlank()) it.hqImageUrl else it.imageUrl,
					colorizedImageUrl = it.colorizedImageUrl ?: "",
					imageTags = it.imageTags?.map { imageTag ->
						imageTag.name
					}?.joinToString(",") ?: "",
					createdAt = parseDate(it.createdAt ?: "")
				)
			)
		}

		// With deleteCache, cached images are removed only for devices that answered, before the
		// new page is inserted. Without it, the page is added to the existing rows.
		if (deleteCache) commandDevicesImagesDao.deleteByIds(idsList)
		commandDevicesImagesDao.insert(commandDeviceImagesList)
	}


	// Fetch Images from DB
	override suspend fun fetchPhotosPerDeviceFromDB(deviceId: String, offset: Int, pageSize: Int): List<ImageUI> {
		return commandDevicesImagesDao.getImagesById(deviceId, offset, pageSize).map { ImageUI.fromCommandDevicesImages(it) }
	}

	override suspend fun deleteTrailCamFromHuntArea(huntAreaId: Long, deviceId: String): HSNetworkResult<Unit> {
		// The error variants are mapped one to one and leave the database untouched. The local
		// device row is removed only on Success.
		return when (val result = getCommandResult(dispatcher = Dispatchers.IO) {
			commandRetrofitService.deleteDevice(huntAreaId, deviceId)
		}) {
			HSNetworkResult.UnknownError -> HSNetworkResult.UnknownError
			HSNetworkResult.NetworkError -> HSNetworkResult.NetworkError
			is HSNetworkResult.ServerError -> HSNetworkResult.ServerError(result.code, result.error)
			is HSNetworkResult.Success -> {
				commandDevicesDao.deleteDeviceFromHuntArea(huntAreaId, deviceId)
				HSNetworkResult.Success(Unit)
			}
		}
	}

	private fun parseDate(dateTime: String) : Long {
		// Any string that does not match this pattern, including an empty one, throws inside the
		// try block, and the method then returns 0.
		val dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")

		try {
			val imageDateTime = dtf.parseDateTime(dateTime)
			return imageDateTime.millis
		} catch (ex: Exception){
		}
		return 0
	}

}
