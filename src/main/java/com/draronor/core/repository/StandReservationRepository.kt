package com.draronor.core.repository

import androidx.lifecycle.LiveData

import com.draronor.core.data.room.dao.StandDao
import com.draronor.core.data.room.dao.StandReservationDao
import com.draronor.core.data.room.entity.StandEntity
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations
import com.draronor.core.net.DraroNorRetrofitService

import java.io.IOException

import retrofit2.HttpException

import timber.log.Timber

/**
 * Reads are LiveData from Room. Fetches write server data into Room, so observers update without
 * waiting on the fetch.
 */
class StandReservationRepository(
    private val retrofitService: DraroNorRetrofitService,
    private val standResDao: StandReservationDao,
    private val standDao: StandDao
) {

    /**
     * This will return reservations by their corresponding stand. This will be LiveData
     * so we can observe it and update UI as the data changes
     */
    fun getReservationsByStand(standId: Long): LiveData<List<StandReservationEntity>> {
        return standResDao.getReservationsByStand(standId)
    }

    /**
     * This will fetch the stands by the defined hunt area. This will be LiveData
     * so we can observe it and update UI as the data changes
     */
    fun getStandsByHuntArea(huntArea: Long): LiveData<List<StandEntity>> {
        Timber.d("this hunt area: $huntArea")
        return standDao.getStandsForHuntArea(huntArea)
    }

    /**
     * This will fetch the stands and reservations for the hunt area all at once as a single function
     */
    fun fetchStandsAndReservations(huntArea: Long) {
        // Returns at once; the work runs on its own thread.
        fetchReservableStands(huntArea)
    }

    fun getStandsWithReservations(huntArea: Long): LiveData<List<StandsWithReservations>> {
        return standResDao.getStandsWithReservations(huntArea)
    }

    /**
     * This function will make the call and try to delete a reservation
     */
    fun deleteReservation(reservation: Long, reservationEntity: StandReservationEntity) {

        // Try deleting on backend server first
        try {
            // execute() blocks, so this must not run on the main thread. A non-2xx reply returns
            // normally here, and the local row is still deleted below.
            retrofitService.deleteReservation(reservation).execute()
        } catch (ex: HttpException) {
            Timber.d(ex)
        } catch (ex: IOException) {
            Timber.d(ex)
        }

        // Then delete from database
        try {
            standResDao.deleteReservation(reservationEntity)
        } catch (ex: IOException) {
            Timber.d(ex)
        }
    }

    /**
     * This function will try to retrieve all of the reservable stands for a given hunt area.
     * This will run in the background and doesn't have to be observed as we can operate
     * upon the LiveData of the database
     */
    private fun fetchReservableStands(huntArea: Long) {
        // Each call starts a new thread. Nothing here stops two fetches for the same area from
        // running at once.
        val thread = Thread {
            val listStands = mutableListOf<StandEntity>()
            val listStandReservations = mutableListOf<StandReservationEntity>()
            try {
                val standsRespCall = retrofitService.standsByHuntArea(huntArea).execute()
                // A non-2xx response has no body. Then listOfStands is null, both lists stay
                // empty, and the update calls get empty lists.
                val standsResp = standsRespCall.body()
                val listOfStands = standsResp?.result
                Timber.d("list of stands: $listOfStands")
                listOfStands?.forEach { reservableStand ->
                    listStands.add(
                        StandEntity(
                            reservableStand.id,
                            reservableStand.reservable,
                            reservableStand.timeZone,
                            huntArea.toInt()
                        )
                    )
                }

                // Put retrieved stands in database
                standDao.updateStands(listStands)

                // Once all of the stands have been created, check for reservations to link stand
                listOfStands?.forEach { reservableStand ->
                    reservableStand.reservations.forEach { reservation ->
                        listStandReservations.add(
                            StandReservationEntity(
                                reservation.id,
                                reservableStand.id,
                                reservation.reserver,
                                reservation.start,
                                reservation.end,
                                reservation.firstName,
                                reservation.lastName,
                                reservation.email,
                                reservableStand.timeZone
                            )
                        )
                    }
                }
                // Put retrieved stand reservation in database
                standResDao.updateReservations(listStandReservations)
            } catch (ex: IOException) {
                // Only IOException is caught, and execute() throws it before any database write,
                // so the database is left as it was.
                Timber.e("IO Exception getting reservable stands")
            }
        }
        thread.start()
    }

    /**
     * Goes through the reservation DAO only; the stand DAO is not called here.
     */
    fun deleteAll() {
        standResDao.deleteAll()
    }
}
