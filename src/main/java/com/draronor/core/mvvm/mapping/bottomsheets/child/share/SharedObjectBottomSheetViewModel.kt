package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.repository.HuntAreaRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * huntAreas re-sorts the whole list on each LiveData emission, and the LiveData is observed only
 * while the Flow is collected.
 */
class SharedObjectBottomSheetViewModel(
    val huntAreaRepository: HuntAreaRepository
) : ViewModel() {

    // Ordered by rank; areas of equal rank keep their order by name (stable sort)
    val huntAreas: Flow<List<HuntAreaExt>> = huntAreaRepository.huntAreas().asFlow().map { list -> list.sortedBy { it.name }.sortedBy { it.getRank().id } }

}
