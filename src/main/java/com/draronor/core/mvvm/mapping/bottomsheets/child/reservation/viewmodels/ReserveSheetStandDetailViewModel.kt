/*
 * Keeps one reservable stand as observable state: callers push it through the setter, and
 * observers read the read-only LiveData.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.reservation.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData

class ReserveSheetStandDetailViewModel : ViewModel() {
    private val _standWithReservations = MutableLiveData<ReservableStandWithMarkerData>()
    val standWithReservations: LiveData<ReservableStandWithMarkerData>
        get() = _standWithReservations

    fun setStandWithReservations(stand: ReservableStandWithMarkerData) {
        // postValue works off the main thread but delivers asynchronously, so quick repeated calls
        // may surface only the last stand.
        _standWithReservations.postValue(stand)
    }
}
