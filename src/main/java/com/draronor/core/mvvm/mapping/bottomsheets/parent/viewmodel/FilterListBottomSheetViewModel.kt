/*
 * Holds the hunt map, sheet type and starting tab for a filter bottom sheet, kept in a ViewModel
 * so they survive configuration changes.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel

import androidx.lifecycle.ViewModel

import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetFilterOptionsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.FilterListBottomSheetFragment

class FilterListBottomSheetViewModel : ViewModel() {

    /**
     * All three start null, and nothing here sets or checks them.
     */
    var huntMapData: HuntMapInstance? = null
    var sheetType: FilterSheetFilterOptionsListFragment.SheetType? = null
    var startingTab: FilterListBottomSheetFragment.Tab? = null

}
