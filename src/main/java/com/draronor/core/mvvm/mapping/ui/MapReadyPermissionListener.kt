/*
 * Implements the permission callback interface so the activity can hand it to a permission
 * request; only the grant branch acts, and it works on the activity's googleMap field.
 */
package com.draronor.core.mvvm.mapping.ui

import android.annotation.SuppressLint
import com.draronor.core.activity.base.HuntAreaActivity

/**
 * Asked without a toast when the map becomes ready: with location permission the map shows the
 * device location dot; without it the map stays as it is.
 */
internal class MapReadyPermissionListener(
    private val activity: MappingActivity
) : HuntAreaActivity.OnPermissionResultListener {

    @SuppressLint("MissingPermission")
    override fun onPermissionGranted() {
        // The ?. skips the assignment while googleMap is still null.
        activity.googleMap?.isMyLocationEnabled = true
    }

    override fun onPermissionDenied() {}
}
