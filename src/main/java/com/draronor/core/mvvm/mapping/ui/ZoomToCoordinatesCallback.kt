package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.GoogleMap

/**
 * Nothing to do on zoom callback, just as passed GoogleMap.cancelableCallback object
 */
class ZoomToCoordinatesCallback : GoogleMap.CancelableCallback {

    /**
     * Both methods are empty. This type only fills a CancelableCallback argument.
     */
    override fun onFinish() {
        // do nothing
    }

    override fun onCancel() {
        // do nothing
    }

}
