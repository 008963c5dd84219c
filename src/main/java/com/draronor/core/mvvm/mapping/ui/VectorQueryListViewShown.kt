/*
 * Forwards vector query objects to the host's renderer, without the second list the detail view
 * passes.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.gson.VectorQueryObject

internal suspend fun HuntMapUIFragment.showVectorQueryListView(
    vectorQueryObjects: List<VectorQueryObject>
) {
    renderVectorQueryObjects(vectorQueryObjects)
}
