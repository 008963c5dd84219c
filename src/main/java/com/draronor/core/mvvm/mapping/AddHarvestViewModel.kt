/*
 * Starts a new harvest or sighting entry at a given map point. In one coroutine it sets the marker
 * type in the shared state and builds an editable new SightingModel stamped with the current user,
 * profile, hunt area and time. It then feeds that same time into the inherited date and time
 * pickers and requests weather for it.
 */
package com.draronor.core.mvvm.mapping

import androidx.lifecycle.viewModelScope
import com.draronor.core.DraronorApplication
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.repository.IWeaponsRepository
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.maps.MarkerIconLookup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddHarvestViewModel(
    application: DraronorApplication,
    weatherRepository: WeatherRepository,
    userSettings: UserSettings,
    private val authorizationDelegate: AuthorizationDelegate,
    private val weaponsRepository: IWeaponsRepository,
    private val huntAreaRepository: HuntAreaRepository
) : HarvestSightingViewModel(application, weatherRepository, userSettings,weaponsRepository, huntAreaRepository) {

    /**
     * Returns the launched Job so the caller can wait for the model and state to be ready, or
     * cancel the setup.
     */
    fun createSightingModel(addHarvestParams: AddHarvestParams): Job  {
        return viewModelScope.launch {
            // Locale.US fixes the month/day order and the AM/PM marker whatever the device locale
            // is.
            val formattedDate = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            // This is a 12-hour clock with a marker, so 14:05 is formatted as "02:05 PM".
            val formattedTime = SimpleDateFormat("hh:mm a", Locale.US)
            val calendar = Calendar.getInstance()

            // A single timestamp feeds timeCreated, day, time and the pickers, so they all
            // describe the same instant.
            val currentTime = System.currentTimeMillis()
            val currentHuntArea = huntAreaRepository.currentHuntArea().value
            // The marker type goes into the state before mapObject is assigned, so anything
            // reading both sees the matching type.
            _state.update { value ->
                value.copy(
                    markerType =  if(addHarvestParams.isHarvest) MarkerType.HARVEST
                                    else MarkerType.SIGHTING
                )
            }
            mapObject = MapObject.Sighting(
                model = SightingModel().apply {
                    harvest = if (!addHarvestParams.isHarvest) 1 else 0
                    userID = authorizationDelegate.userId
                    profileID = authorizationDelegate.profileId
                    timeCreated = currentTime
                    day = formattedDate.format(currentTime)
                    time = formattedTime.format(currentTime)
                    // The current hunt area can be null, and in that case the entry is stored with
                    // locationKey 0.
                    locationKey = currentHuntArea?.id ?: 0
                    type = MarkerIconLookup.getFeatureTypeFromIconType(addHarvestParams.selectedMarkerType)
                    lat = addHarvestParams.latitude
                    lng = addHarvestParams.longitude
                    data1 = if(!addHarvestParams.isHarvest) "1" else null
                },
                isNew = true
            ).also{
                // The object is put into editing mode as soon as it is created, before any picker
                // or weather call runs.
                it.isEditing.value = true
            }

            calendar.timeInMillis = currentTime
            datePicked(calendar.timeInMillis, false)
            // The 24-hour hour is passed here, so 2 PM arrives as 14. The weather update is
            // skipped so that the single fetchWeather call below does it.
            observedTimePicked(
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                updateWeather = false
            )
            fetchWeather(calendar.timeInMillis)
        }
    }
}
