package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.GoogleMap

/**
 * A GoogleMap Cancelable callback passed in order to get callback zoom completed on vector query.
 */
class ZoomToVectorQueryPolygonListsCallback : GoogleMap.CancelableCallback {

    /**
     * Neither completion nor cancellation triggers any follow-up work from this callback.
     */
    override fun onFinish() {
        //Do nothing
    }

    override fun onCancel() {
        //Do nothing
    }

}
