package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.GoogleMap

/**
 * Callback that passed to GoogleMap.cancelableCallback to get callback on zoom completed.
 */
class ZoomToShapeCallback(private val onFinishAction: (() -> Unit)) : GoogleMap.CancelableCallback {

    override fun onFinish() {
        onFinishAction()
    }

    /**
     * Cancellation is ignored, so onFinishAction runs only after a completed zoom.
     */
    override fun onCancel() {
        // do nothing
    }

}
