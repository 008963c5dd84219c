/*
 * Holds a property search response and exposes it to observers as read-only LiveData, changed only
 * through the posting setter.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.draronor.core.data.gson.gis.PropertySearchResponse

class PropertyOwnerBottomSheetViewModel : ViewModel() {

    private val _propertyOwnerResponse = MutableLiveData<PropertySearchResponse?>()
    val propertyOwnerResponse: LiveData<PropertySearchResponse?>
    get () = _propertyOwnerResponse

    fun setPropertyOwnerResponse(response: PropertySearchResponse) {
        // postValue works from any thread but delivers later on the main thread, and rapid posts
        // may reach observers only as the last one.
        _propertyOwnerResponse.postValue(response)
    }

}
