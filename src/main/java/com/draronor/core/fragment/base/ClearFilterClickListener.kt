/*
 * Click handler that clears the start and end dates and times of the marker filter it shares with
 * the map fragment, then has the fragment reapply filters.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.view.View
import com.draronor.core.data.model.instance.MarkerFilterInstance

class ClearFilterClickListener internal constructor(private val filter: MarkerFilterInstance, private val fragment: HuntMapUIFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        filter.startDate = null
        filter.endDate = null
        filter.startTime = null
        filter.endTime = null
        fragment.updateFilters()
    }
}
