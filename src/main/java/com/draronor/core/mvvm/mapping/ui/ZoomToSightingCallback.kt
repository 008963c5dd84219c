package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.GoogleMap

/**
 * a GoogleMap Cancelable callback passed in order to get callback for sighting Marker zoom.
 */
class ZoomToSightingCallback(private val onFinishAction: (() -> Unit)) : GoogleMap.CancelableCallback {

    override fun onFinish() {
        onFinishAction()
    }

    /**
     * An interrupted zoom leaves onFinishAction uncalled, and there is no cancel handling.
     */
    override fun onCancel() {
        // Do nothing
    }

}
