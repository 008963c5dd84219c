package com.draronor.core.fragment.base

import android.Manifest
import android.content.DialogInterface

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

/**
 * Requests the fine and background location permissions when the dialog button is tapped.
 */
internal class FineAndBackgroundLocationPermissionListener(private val activity: FragmentActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Both permissions go in one request under code 208, so the result callback can tell it
        // apart from the fine-only request 207.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            208
        )
    }
}
