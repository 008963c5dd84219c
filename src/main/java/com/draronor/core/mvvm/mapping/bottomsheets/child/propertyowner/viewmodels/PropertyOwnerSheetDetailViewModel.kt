/*
 * Holds the property parcel shown in a detail sheet and builds its summary text. setParcelData
 * parses a JSON string with Gson on viewModelScope and publishes the result through
 * parcelInfoModel, unless it equals the value already held. createAreaAndLocationString reads the
 * user's unit setting to express the parcel area in acres or hectares, then adds a town and state
 * taken from the comma-separated property address. currentHuntArea passes the repository's
 * LiveData straight through.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.util.extensions.format

import kotlinx.coroutines.launch

import timber.log.Timber

class PropertyOwnerSheetDetailViewModel(
    private val huntAreaRepository: HuntAreaRepository,
    private val userSettings: UserSettings,
    private val gson: Gson) :
    ViewModel() {

    private val _parcelInfoModel = MutableLiveData<ParcelInfoModel>()
    val parcelInfoModel: LiveData<ParcelInfoModel> get() = _parcelInfoModel

    fun currentHuntArea(): LiveData<HuntAreaExt> {
        return huntAreaRepository.currentHuntArea()
    }

    fun setParcelData(parcelString: String) {
        viewModelScope.launch {
            // A malformed string is logged and ends the coroutine, so the previously published
            // parcel stays in place.
            val model = try {
                gson.fromJson(parcelString, ParcelInfoModel::class.java)
            } catch (exception: JsonParseException) {
                Timber.e(exception, "Unable to parse passed in JSON string.")
                return@launch
            }
            // Equality is checked against the current LiveData value, so re-sending the same
            // parcel does not notify observers again.
            if (model == _parcelInfoModel.value) {
                return@launch
            }
            // postValue hands the value to the main thread, so observers see it asynchronously.
            _parcelInfoModel.postValue(model)
        }
    }

    /**
     * Creates a string using the [ParcelInfoModel]s area and location information.
     */
    fun createAreaAndLocationString(model: ParcelInfoModel): String {
        val stringBuilder = StringBuilder()

        // Parses out the parcels area depending on the user's measurement system.
        val metersSquared = UnitType(model.area, UnitType.METER_SQUARE)
        // Any unit setting other than the imperial key falls through to hectares.
        if (userSettings.units == UnitType.KEY_IMPERIAL) {
            val acres = metersSquared.tryConversionTo(UnitType.ACRE)
            stringBuilder.append(acres?.format(2))
            stringBuilder.append(" acres")
        } else {
            val hectares = metersSquared.tryConversionTo(UnitType.HECTARE)
            stringBuilder.append(hectares?.format(2))
            stringBuilder.append(" hectares")
        }

        // Splits the parcels address and grabs the town/city and state name.
        val addressSplit = model.propertyAddress?.split(",") ?: listOf()

        // The index represents where in the parcel address the town/city and state name are.
        val index = when (addressSplit.size) {
            2 -> 0
            3 -> 1
            else -> -1
        }

        if (index != -1) {
            val townName = addressSplit[index].trim()
            // take(2) keeps only the leading state code, so "ST 12345" becomes "ST".
            val state = addressSplit[index + 1].trim().take(2)
            stringBuilder.append(" in $townName, $state")
        } else {
            stringBuilder.append(" in Unknown")
        }

        return stringBuilder.toString()
    }
}
