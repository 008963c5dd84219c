package com.draronor.core.mvvm.mapping.domain

import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.HSResultNew

interface MapObjectRepository {

    /**
     * Looks up a marker by id and wraps the outcome in HSResultNew; a missing row is a Success
     * holding null.
     */
    suspend fun fetchMarkerById(id: Long): HSResultNew<MarkerModel?>

}
