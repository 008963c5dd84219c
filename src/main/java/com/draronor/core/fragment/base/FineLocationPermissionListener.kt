/*
 * Any click on a dialog button this listener is attached to starts a runtime request for fine
 * location on the held activity. The result comes back to that activity under request code 207.
 */
package com.draronor.core.fragment.base

import android.Manifest
import android.content.DialogInterface

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

/**
 * Requests the fine location permission when the dialog button is tapped.
 */
internal class FineLocationPermissionListener(private val activity: FragmentActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The result handler tells this request apart by code 207.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            207
        )
    }
}
