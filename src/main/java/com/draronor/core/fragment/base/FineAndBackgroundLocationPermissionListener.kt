package com.draronor.core.fragment.base

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Requests the fine and background location permissions when the dialog button is tapped.
 */
internal class FineAndBackgroundLocationPermissionListener(private val activity: FragmentActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Before R both permissions go in one request. From R on the system ignores background
        // location asked together with fine, so fine is asked first and background on its own once
        // fine is granted. All go under code 208, so the result callback can tell them apart from
        // the fine-only request 207.
        val permissions = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R ->
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ->
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            else -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        ActivityCompat.requestPermissions(
            activity,
            permissions,
            208
        )
    }
}
