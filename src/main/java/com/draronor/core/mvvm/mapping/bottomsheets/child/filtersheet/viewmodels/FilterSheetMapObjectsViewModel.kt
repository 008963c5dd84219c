/*
 * Holds a hunt map instance, null until a caller assigns it; nothing here loads it.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels

import androidx.lifecycle.ViewModel
import com.draronor.core.data.model.instance.HuntMapInstance

class FilterSheetMapObjectsViewModel : ViewModel() {
    var huntMapData: HuntMapInstance? = null
}
