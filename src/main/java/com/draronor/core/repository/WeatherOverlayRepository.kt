package com.draronor.core.repository

import androidx.lifecycle.LiveData

import com.draronor.core.data.room.dao.WeatherOverlayDao
import com.draronor.core.data.room.entity.WeatherOverlayEntity

class WeatherOverlayRepository(private val weatherOverlayDao: WeatherOverlayDao) {

    fun deleteFromDatabase() {
        weatherOverlayDao.deleteWeatherOverlays()
    }

    fun addOverlayToDatabase(weatherOverlayEntity: WeatherOverlayEntity) {
        weatherOverlayDao.insert(weatherOverlayEntity)
    }

    // Starts in our local database. Room's query LiveData is never null and holds no null rows,
    // whatever the DAO's declared types say.
    @Suppress("UNCHECKED_CAST")
    val weatherOverlays: LiveData<List<WeatherOverlayEntity>>
        get() = weatherOverlayDao.getWeatherOverlays() as LiveData<List<WeatherOverlayEntity>>

    @Suppress("UNCHECKED_CAST")
    val selectedOverlays: LiveData<List<WeatherOverlayEntity>>
        get() = weatherOverlayDao.getSelectedOverlays() as LiveData<List<WeatherOverlayEntity>>

    fun setSelectedState(overlayId: Int, isSelected: Boolean) {
        if (isSelected) {
            // If it's selected, set new one first and turn off the default one
            weatherOverlayDao.setOverlayToSelected(overlayId)
            // Overlay 0 is the default, and selecting any other overlay turns it off. Selecting 0
            // itself keeps it selected.
            if (overlayId != 0) weatherOverlayDao.setOverlayToUnselected(0)
        } else {
            weatherOverlayDao.setOverlayToUnselected(overlayId)
        }
    }

    fun deselectAllOverlays() {
        // After clearing, 0 is selected again, so the default overlay stays on.
        weatherOverlayDao.deselectAllOverlays()
        // Fall back to the default overlay
        weatherOverlayDao.setOverlayToSelected(0)
    }

    fun resetToDefaultOverlays() {
        // Everything is cleared first, so only the state set by setOverlayToDefaults remains.
        weatherOverlayDao.deselectAllOverlays()
        weatherOverlayDao.setOverlayToDefaults()
    }
}
