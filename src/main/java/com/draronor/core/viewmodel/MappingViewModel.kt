/*
 * Shares a month-year label, written through updateMonthYear and observed read-only through
 * planetMonthYear.
 */
package com.draronor.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MappingViewModel : ViewModel() {
    private val _planetMonthYear = MutableLiveData<String>()
    val planetMonthYear: LiveData<String> = _planetMonthYear

    fun updateMonthYear(monthYear: String) {
        // Setting value must happen on the main thread.
        _planetMonthYear.value = monthYear
    }
}
