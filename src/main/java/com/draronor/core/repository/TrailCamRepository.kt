/*
 * Keeps a local Room copy of the trail cam placements and photos of a hunt area in step with the
 * server. fetchPlacementsAndPhotos starts two background threads, and each one calls the Retrofit
 * service synchronously, maps the response into entities and replaces the stored rows. The getters
 * only return DAO Flows or counts, so callers observe the database and see changes once the
 * threads write to it. Neither fetch reports back to its caller, and an IOException is only
 * logged.
 */
package com.draronor.core.repository

import com.draronor.core.data.room.dao.TrailCamPhotoDao
import com.draronor.core.data.room.dao.TrailCamPlacementDao
import com.draronor.core.data.room.entity.TrailCamPhotoEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.mvvm.commandintegration.data.TrailCamPhotoData
import com.draronor.core.net.DraroNorRetrofitService

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

class TrailCamRepository(
    private val draroNorRetrofitService: DraroNorRetrofitService,
    private val trailCamPlacementDao: TrailCamPlacementDao,
    private val trailCamPhotoDao: TrailCamPhotoDao
) : TrailCamRepositoryInterface {

    /**
     * Holds the hunt area of the most recent fetchPlacementsAndPhotos call, with -1 before any
     * call.
     */
    private var previousHuntArea: Long = -1
    override fun getTrailCamPlacementsWithPhoto(huntArea: Long): Flow<List<TrailCamPlacementEntityWithPhoto>> {
        return trailCamPlacementDao.getTrailCamPlacementsWithPhoto(huntArea)
    }

    override fun fetchPlacementsAndPhotos(huntArea: Long) {
        // Both fetches run on their own threads, so this returns at once and the two writes may
        // finish in either order.
        fetchTrailCamPlacements(huntArea)
        fetchTrailCamPhotos(huntArea)
        previousHuntArea = huntArea
    }

    private fun fetchTrailCamPlacements(huntArea: Long) {
        val thread = Thread {
            try {
                val camPlacementList = draroNorRetrofitService.getCamPlacements(huntArea).execute().body()
                // A null body leaves the stored placements untouched, while an empty list clears
                // the hunt area.
                if (camPlacementList != null) {
                    val camPlacementEntities = camPlacementList.map {
                        TrailCamPlacementEntity(it.id,
                            it.cam, it.placed, it.huntarea,
                            it.geoposition, it.title, it.type, it.geometry, it.orientation,
                            it.created, it.model, it.isActive)
                    }
                    // Clear out all the current placements before we re-insert
                    trailCamPlacementDao.deleteForHuntArea(huntArea)
                    // The delete runs before this insert, so placements that are missing from the
                    // response are dropped from the hunt area.
                    trailCamPlacementDao.insert(*camPlacementEntities.toTypedArray())
                }
            } catch (ex: IOException) {
                Timber.e("IO Exception getting placements")
            }
        }
        thread.start()
    }

    override fun getTrailCamPhotos(feature: Long): Flow<List<TrailCamPhotoEntity>> {
        return trailCamPhotoDao.getTrailCamPhotos(feature)
    }

    override fun getTrailCamPhotosByTakenDesc(id: Long): Flow<List<TrailCamPhotoData>> {
        return trailCamPhotoDao.getTrailCamPhotosByTakenDesc(id)
    }

    override suspend fun getPhotosCountPerId(id: Long): Int {
        return trailCamPhotoDao.getPhotosCountPerId(id)
    }

    private fun fetchTrailCamPhotos(huntArea: Long) {
        val thread = Thread {
            try {
                val camPhotoList = draroNorRetrofitService.getCamPhotos(huntArea).execute().body()
                val photoList: MutableList<TrailCamPhotoEntity> = mutableListOf()
                var featureId = 0L
                camPhotoList?.forEach {
                    // Pressure is converted from millibars to inches of mercury, for example 1013
                    // times 0.02953 gives about 29.91.
                    val photo = TrailCamPhotoEntity(
                        it.id,
                        it.photo,
                        it.photoUrl,
                        it.feature,
                        it.taken,
                        it.created,
                        it.private,
                        it.sync,
                        it.temperature,
                        it.windSpeed,
                        it.windBearing,
                        it.windGust,
                        it.visibility,
                        it.pressure * MILLIBARS_TO_INCHES_OF_MERCURY,
                        it.weatherIcon,
                        it.weatherText,
                        it.illumination,
                        it.moonPhase,
                        it.sunrise,
                        it.sunset,
                        it.moonrise,
                        it.moonSet,
                        it.animalInPhoto,
                        it.thumbnailUrl,
                        it.sizeMb
                    )
                    photoList.add(photo)
                    // Clear out all the photos of the cam feature before we re-insert.
                    if (it.feature != featureId) {
                        // A delete runs each time the feature differs from the previous photo's
                        // feature, so the features 5, 5, 7 delete 5 and then 7. Every delete
                        // happens before the single insert, so a repeated feature only deletes
                        // again. Because featureId starts at 0, leading photos of feature 0
                        // trigger no delete.
                        trailCamPhotoDao.deletePhotos(it.feature)
                    }
                    featureId = it.feature
                }
                // A null body inserts an empty list and deletes nothing, so the stored photos stay
                // as they were.
                trailCamPhotoDao.insertAllPhotos(photoList)
            } catch (ex: IOException) {
                Timber.e("IOException getting photos")
            }
        }
        thread.start()
    }

    companion object {
        private const val MILLIBARS_TO_INCHES_OF_MERCURY = 0.02953f
    }
}
