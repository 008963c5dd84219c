/*
 * Hands weather overlay LiveData from WeatherOverlayRepository to the UI and runs overlay resets
 * off the main thread.
 */
package com.draronor.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.draronor.core.data.room.entity.WeatherOverlayEntity
import com.draronor.core.repository.WeatherOverlayRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * View model for weather overlay information
 */
class WeatherOverlayViewModel internal constructor(private val weatherOverlayRepository: WeatherOverlayRepository) :
    ViewModel() {
    /**
     * This stays null until getOverlays is called, so callers must call getOverlays before
     * observing it.
     */
    var weatherOverlays: LiveData<List<WeatherOverlayEntity>>? = null
    fun getOverlays() {
        weatherOverlays = weatherOverlayRepository.weatherOverlays
    }

    val selectedOverlays: LiveData<List<WeatherOverlayEntity>>
        get() = weatherOverlayRepository.selectedOverlays

    fun resetToDefaultOverlays() {
        viewModelScope.launch(Dispatchers.IO) { weatherOverlayRepository.resetToDefaultOverlays() }
    }


}
