package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.GoogleMap

/**
 * A GoogleMap Cancelable callback passed in order to get callback for Marker zoom.
 */
class ZoomToMarkerCallback(private val onFinishAction: (() -> Unit)) : GoogleMap.CancelableCallback {

    override fun onFinish() {
        onFinishAction()
    }

    /**
     * If the camera move is interrupted, onFinishAction does not run at all.
     */
    override fun onCancel() {
        //Do nothing
    }

}
