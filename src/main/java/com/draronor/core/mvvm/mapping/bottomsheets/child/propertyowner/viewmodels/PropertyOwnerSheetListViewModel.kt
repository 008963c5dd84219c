/*
 * Keeps property search results in a sorted list whose sort type and direction persist in the
 * "sync_file" shared preferences. setList reapplies the last saved sort to a new list. Each sort
 * method reads the stored direction and can flip it. It then sorts either the given list or the
 * currently held one, posts the result and saves its own type and direction.
 * propertySearchResponse and hasSearchedByMailingAddress are plain holders that no method here
 * reads.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.mvvm.search.models.PropertySearchInfo

class PropertyOwnerSheetListViewModel(private val application: Application) : ViewModel() {

    /**
     * Lazy, so the preferences file is opened only on the first sort.
     */
    private val prefs: SharedPreferences by lazy {
        application.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
    }

    var propertySearchResponse: PropertySearchResponse? = null
    var hasSearchedByMailingAddress = false

    private val _sortedList = MutableLiveData<List<PropertySearchInfo>>()
    val sortedList: LiveData<List<PropertySearchInfo>> get() = _sortedList

    fun setList(list: List<PropertySearchInfo>) {
        // An unset type defaults to name; a stored value matching none of the three types posts
        // nothing.
        when(prefs.getString(PREF_SORT_KEY_TYPE, PREF_SORT_TYPE_NAME)) {
            PREF_SORT_TYPE_DISTANCE -> sortDistance(list)
            PREF_SORT_TYPE_NAME     -> sortOwnerName(list)
            PREF_SORT_TYPE_AREA     -> sortArea(list)
        }
    }

    fun sortOwnerName(data: List<PropertySearchInfo>? = null, toggleSort: Boolean = false) {
        // An unset direction means descending. One direction key is shared by all three sort
        // types, so switching type keeps the current direction.
        var isAscending = prefs.getBoolean(PREF_SORT_KEY_ASCENDING, false)
        if (toggleSort) {
            isAscending = !isAscending
        }

        // Without data, the last set value is re-sorted; a value still pending from postValue is
        // not yet visible here.
        val ownerList = (data ?: sortedList.value ?: listOf())

        // An empty list returns before saving, so a toggle on it leaves the stored direction
        // unchanged.
        if (ownerList.isEmpty()) {
            return
        }

        val sortedList =  if (isAscending) {
            ownerList.sortedBy { it.owner }
        } else {
            ownerList.sortedByDescending { it.owner }
        }

        _sortedList.postValue(sortedList)
        // commit writes synchronously, so the next call reads the updated type and direction.
        prefs.edit()
            .putString(PREF_SORT_KEY_TYPE, PREF_SORT_TYPE_NAME)
            .putBoolean(PREF_SORT_KEY_ASCENDING, isAscending)
            .commit()
    }

    /**
     * Same flow as sortOwnerName, ordered by area and saved as the area type.
     */
    fun sortArea(data: List<PropertySearchInfo>? = null, toggleSort: Boolean = false) {
        var isAscending = prefs.getBoolean(PREF_SORT_KEY_ASCENDING, false)
        if (toggleSort) {
            isAscending = !isAscending
        }

        val areaList = (data ?: sortedList.value ?: listOf())

        if (areaList.isEmpty()) {
            return
        }

        val sortedList =  if (isAscending) {
            areaList.sortedBy { it.area }
        } else {
            areaList.sortedByDescending { it.area }
        }
        _sortedList.postValue(sortedList)
        prefs.edit()
            .putString(PREF_SORT_KEY_TYPE, PREF_SORT_TYPE_AREA)
            .putBoolean(PREF_SORT_KEY_ASCENDING, isAscending)
            .commit()
    }

    /**
     * Same flow as sortOwnerName, ordered by distance and saved as the distance type.
     */
    fun sortDistance(data: List<PropertySearchInfo>? = null, toggleSort: Boolean = false) {
        var isAscending = prefs.getBoolean(PREF_SORT_KEY_ASCENDING, false)
        if (toggleSort) {
            isAscending = !isAscending
        }

        val propertyList = (data ?: sortedList.value ?: listOf())

        if (propertyList.isEmpty()) {
            return
        }

        val sortedList =  if (isAscending) {
            propertyList.sortedBy { it.distance }
        } else {
            propertyList.sortedByDescending { it.distance }
        }

        _sortedList.postValue(sortedList)
        prefs.edit()
            .putString(PREF_SORT_KEY_TYPE, PREF_SORT_TYPE_DISTANCE)
            .putBoolean(PREF_SORT_KEY_ASCENDING, isAscending)
            .commit()
    }

    /**
     * Preference keys plus the three type values that setList switches on.
     */
    companion object {
        const val PREF_SORT_KEY_ASCENDING = "property_search_sort_ascending"
        const val PREF_SORT_KEY_TYPE = "property_search_sort_selection"

        const val PREF_SORT_TYPE_AREA = "area"
        const val PREF_SORT_TYPE_NAME = "name"
        const val PREF_SORT_TYPE_DISTANCE = "distance"
    }
}
