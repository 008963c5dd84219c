/*
 * Caches stand reservations. They are observed per stand in start order without soft-deleted rows,
 * refreshed by replacing the whole table, and loaded alongside hunt area rows through a relation.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations

@Dao
interface StandReservationDao: BaseDao<StandReservationEntity> {

    /**
     * LiveData re-runs the query whenever the reservations table changes, so observers receive the
     * new ordered list.
     */
    @Query("SELECT * FROM table_stand_reservations WHERE is_deleted = 0 AND remote_stand_id = :standId ORDER BY reservation_start ASC")
    fun getReservationsByStand(standId: Long): LiveData<List<StandReservationEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllReservations(reservations: List<StandReservationEntity>)

    @Query("DELETE FROM table_stand_reservations")
    fun deleteReservations()

    @Delete
    fun deleteReservation(reservationEntity: StandReservationEntity)

    @Query("DELETE FROM table_stand_reservations")
    fun deleteAll()

    /**
     * Deletes every reservation, not only those in the new list, and then inserts. Running both in
     * one transaction keeps the old rows if the insert fails.
     */
    @Transaction
    fun updateReservations(reservations: List<StandReservationEntity>){
        deleteReservations()
        insertAllReservations(reservations)
    }

    @Transaction
    @Query("SELECT * FROM table_huntarea WHERE huntarea_id IN(:huntArea) AND is_deleted=0")
    fun getStandsWithReservations(huntArea: Long): LiveData<List<StandsWithReservations>>

}
