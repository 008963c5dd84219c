/*
 * Holds the sheet type for the filter options list, null until a caller sets it, with nothing
 * observing changes.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels

import androidx.lifecycle.ViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetFilterOptionsListFragment

class FilterSheetFilterOptionsViewModel : ViewModel() {
    var sheetType: FilterSheetFilterOptionsListFragment.SheetType? = null
}
