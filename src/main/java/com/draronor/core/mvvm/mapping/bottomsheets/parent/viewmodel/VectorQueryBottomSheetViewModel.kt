/*
 * Keeps the vector query type, map title and map label for a query bottom sheet, all nullable.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel

import androidx.lifecycle.ViewModel

import com.draronor.core.data.model.VectorQueryType

class VectorQueryBottomSheetViewModel : ViewModel() {

    var vectorQueryType: VectorQueryType? = null
    var mapTitle: String? = null
    var mapLabel: String? = null

}
