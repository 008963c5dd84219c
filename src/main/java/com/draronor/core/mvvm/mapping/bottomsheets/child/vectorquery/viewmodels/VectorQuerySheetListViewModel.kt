/*
 * Holds a query type and a list of query objects as plain nullable properties, null until a caller
 * assigns them.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels

import androidx.lifecycle.ViewModel

import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.model.VectorQueryType

class VectorQuerySheetListViewModel(): ViewModel() {

    var vectorQueryType: VectorQueryType? = null
    var vectorQueryObjects: List<VectorQueryObject>? = null
}
