package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.GoogleMap

/**
 * A GoogleMap Cancelable callback passed in order to get callback for zoom on Line.
 */
class ZoomToLineCallback(private val onFinishAction: (() -> Unit)) : GoogleMap.CancelableCallback {

    override fun onFinish() {
        onFinishAction()
    }

    /**
     * A cancelled zoom never runs onFinishAction, so the follow-up is skipped.
     */
    override fun onCancel() {
        // Do nothing
    }

}
