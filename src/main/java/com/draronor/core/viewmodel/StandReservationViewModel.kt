/*
 * Exposes stand and reservation data from StandReservationRepository to the UI, mostly by
 * forwarding calls straight through. The read methods return the repository's LiveData unchanged.
 * The string overload of getStandsByHuntArea parses a hunt-area id and starts a repository fetch.
 * deleteReservation runs inside viewModelScope on the IO dispatcher, so it is cancelled if the
 * view model is cleared.
 */
package com.draronor.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.draronor.core.data.room.entity.StandEntity
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations
import com.draronor.core.repository.StandReservationRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * View model to help with stand reservations
 */
class StandReservationViewModel internal constructor(private val standReservationRepository: StandReservationRepository) :
    ViewModel() {
    private val _currentStand: MutableLiveData<Long> = MutableLiveData<Long>()
    fun updateCurrentStand(standId: Long) {
        // This uses setValue, so the caller must be on the main thread.
        _currentStand.value = standId
    }

    fun getStandsAndReservations(huntArea: Long): LiveData<List<StandsWithReservations>> =
        standReservationRepository.getStandsWithReservations(huntArea)

    fun getStandsByHuntArea(huntAreaString: String?) {
        // A null or empty string returns without fetching, and non-numeric text such as "12a"
        // makes toLong throw NumberFormatException. Unlike the Long overload, this returns nothing
        // and only starts a fetch.
        if (huntAreaString.isNullOrEmpty()) return
        fetchStandsAndReservations(huntAreaString.toLong())
    }




    fun getReservationsByStand(stand: Long): LiveData<List<StandReservationEntity>> =
        standReservationRepository.getReservationsByStand(stand)

    fun getStandsByHuntArea(huntArea: Long): LiveData<List<StandEntity>> =
        standReservationRepository.getStandsByHuntArea(huntArea)

    fun fetchStandsAndReservations(huntArea: Long) {
        standReservationRepository.fetchStandsAndReservations(huntArea)
    }

    fun deleteReservation(reservation: Long, resEntity: StandReservationEntity) {
        // The launch returns at once, so the delete may still be running when this method returns.
        viewModelScope.launch(Dispatchers.IO) {
            standReservationRepository.deleteReservation(
                reservation,
                resEntity
            )
        }
    }
}
