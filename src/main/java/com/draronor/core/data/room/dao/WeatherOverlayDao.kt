/*
 * Manages the selected flags in the overlay table. Two LiveData queries expose all overlays and
 * the selected ones. The update queries clear every flag, restore each default, or toggle a single
 * id.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.draronor.core.data.room.entity.WeatherOverlayEntity

@Dao
interface WeatherOverlayDao : BaseDao<WeatherOverlayEntity?> {

    /**
     * Room re-runs this query and posts a new list whenever the weather_overlay table changes.
     */
    @Query("SELECT * FROM weather_overlay")
    fun getWeatherOverlays(): LiveData<List<WeatherOverlayEntity?>?>?

    @Query("SELECT * FROM weather_overlay WHERE selected = 1")
    fun getSelectedOverlays(): LiveData<List<WeatherOverlayEntity?>?>?

    @Query("DELETE FROM weather_overlay")
    fun deleteWeatherOverlays()

    // ------- Default overlays -------
    @Query("UPDATE weather_overlay SET selected = isDefault")
    fun setOverlayToDefaults()

    // ------- Overlay Selection -------
    @Query("UPDATE weather_overlay SET selected = 0")
    fun deselectAllOverlays()

    /**
     * Calling deselectAllOverlays first leaves only this id selected. An unknown id updates no
     * rows.
     */
    @Query("UPDATE weather_overlay SET selected = 1 WHERE id = :overlayId")
    fun setOverlayToSelected(overlayId: Int)

    @Query("UPDATE weather_overlay SET selected = 0 WHERE id = :overlayId")
    fun setOverlayToUnselected(overlayId: Int)
}
