/*
 * Receives the offline maps the list screen should display.
 */
package com.draronor.core.activity

import com.draronor.core.util.offline.OfflineMap

interface IOfflineMapListView {
    fun showMaps(maps: MutableList<OfflineMap>)
}
