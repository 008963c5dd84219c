/*
 * Backs a map bottom sheet that shows the details of one vector query result. Callers post the
 * query object, the query type and the selected map label. updateFields then turns the object's
 * fields into a display set: it reformats acreage and, for the parcel map type, adds area and
 * perimeter computed from the geometry in the user's units. County availability is fetched
 * separately on the IO dispatcher and published through countyInfo.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.data.gson.VectorQueryModel
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.model.ParcelAvailabilityModel
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.JSONParser
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.MappingRepository
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.util.extensions.minifyMeasurement

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VectorQuerySheetDetailViewModel(
    private val mappingRepository: MappingRepository,
    private val userSettings: UserSettings,
    private val subscriptionRepository: SubscriptionRepository,
    private val huntAreaRepository: HuntAreaRepository,
) : ViewModel() {

    private val _vectorQueryObject = MutableLiveData<VectorQueryObject>()
    val vectorQueryObject: LiveData<VectorQueryObject> = _vectorQueryObject

    private val _vectorQueryType = MutableLiveData<VectorQueryType>()
    val vectorQueryType: LiveData<VectorQueryType> = _vectorQueryType

    private val _vectorQueryFields = MutableLiveData<Set<VectorQueryModel.Field>>()
    val vectorQueryFields: LiveData<Set<VectorQueryModel.Field>> = _vectorQueryFields

    private val _countyInfo = MutableLiveData<ParcelAvailabilityModel>()
    val countyInfo: LiveData<ParcelAvailabilityModel> = _countyInfo

    private val _isViewLocked = MutableLiveData<Boolean>(false)
    val isViewLocked: LiveData<Boolean> = _isViewLocked

    private val _mapLabel = MutableLiveData<String>()
    val mapLabel: LiveData<String> = _mapLabel

    fun currentHuntArea(): LiveData<HuntAreaExt> = huntAreaRepository.currentHuntArea()

    /**
     * The setters use postValue, so each new value is applied later on the main thread.
     * updateFields reads the current values, so it sees a setter's value only after that post has
     * been dispatched.
     */
    fun setVectorQueryObject(vectorQueryObject: VectorQueryObject) {
        _vectorQueryObject.postValue(vectorQueryObject)
    }

    fun setVectorQueryType(vectorQueryType: VectorQueryType) {
        _vectorQueryType.postValue(vectorQueryType)
    }

    fun setSelectedMapTypeLabel(mapLabel: String?) {
        _mapLabel.postValue(mapLabel)
    }

    fun fetchCountyInfo(location: LatLng) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = mappingRepository.fetchCountyAvailability(location)

            // If we had data, broadcast it
            if(result is HSResult.Success)
            {
                // Only the first availability entry is published. A failed result or an empty list
                // leaves countyInfo unchanged.
                val item = result.data.firstOrNull()
                item?.let {
                    _countyInfo.postValue(it)
                }
            }
        }
    }

    fun updateFields() {
        val fields = mutableSetOf<VectorQueryModel.Field>()
        // With no query object yet, an empty set is posted so observers clear any earlier fields.
        val queryObject = _vectorQueryObject.value ?: run {
            _vectorQueryFields.postValue(fields)
            return
        }

        // The label match ignores case. An acres value is regrouped with US separators, so
        // "12345.5" becomes "12,345.5", and a null value shows as "0". Other fields pass through
        // unchanged.
        val revisedFields = queryObject.fields.map { field ->
            when (field.label?.lowercase(Locale.getDefault())) {
                "acres" -> VectorQueryModel.Field(
                    label = field.label,
                    displayValue = NumberFormat.getNumberInstance(Locale.US).format(field.displayValue?.toDouble() ?: 0.0)
                )
                else -> field
            }
        }
        // mutableSetOf keeps insertion order, so the source fields come before the Area and
        // Perimeter rows added below.
        fields.addAll(revisedFields)

        // The Area and Perimeter rows are added only when the selected map label equals the
        // parcel-data key.
        if (mapLabel.value == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
            val useImperialUnits = userSettings.units == UnitType.KEY_IMPERIAL
            // The UnitType constructors below take the parsed area as square meters and the
            // perimeter as meters.
            val parcelAreaPermiter =  JSONParser.parseParcelAreaAndPerimeter(queryObject.geometry)

            // Imperial units convert to acres, otherwise to hectares. A converted value under 1000
            // is minified with 2 decimals and one of 1000 or more with 0, so 12.3456 acres uses 2.
            val acreageDisplay =
                UnitType(parcelAreaPermiter.area, UnitType.METER_SQUARE).tryConversionTo(
                    if (useImperialUnits) UnitType.ACRE else UnitType.HECTARE
                )?.let { convertedArea ->
                    if (convertedArea < 1000) convertedArea.minifyMeasurement(2)
                    else convertedArea.minifyMeasurement(0)
                }

            // The perimeter follows the same rule, converted to miles or kilometers.
            val parimeterDisplay =
                UnitType(parcelAreaPermiter.perimeter, UnitType.METER).tryConversionTo(
                    if (useImperialUnits) UnitType.MILES else UnitType.KILOMETER
                )?.let { convertedArea ->
                    if (convertedArea < 1000) convertedArea.minifyMeasurement(2)
                    else convertedArea.minifyMeasurement(0)
                }

            fields.add(
                VectorQueryModel.Field(
                    label = "Area",
                    displayValue = "$acreageDisplay ${if (useImperialUnits) "acres" else "hectares"}"
                )
            )
            fields.add(
                VectorQueryModel.Field(
                    label = "Perimeter",
                    displayValue = "$parimeterDisplay ${if (useImperialUnits) "miles" else "km"}"
                )
            )
        }

        _vectorQueryFields.postValue(fields)
    }
}
