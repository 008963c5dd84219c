/*
 * Implements the permission callback for the my-location button: a grant runs the button's handler
 * again, now that the permission is held, and a denial shows a long toast with a fixed string
 * resource.
 */
package com.draronor.core.mvvm.mapping.ui

import android.widget.Toast
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity

/**
 * Handles the location permission asked for by the my-location button: once granted the map
 * follows the device location; when denied the user is told why nothing happened.
 */
internal class MappingActivityLocationPermissionListener(
    private val activity: MappingActivity
) : HuntAreaActivity.OnPermissionResultListener {

    override fun onPermissionGranted() {
        // Repeats the original button action.
        activity.myLocationButtonClicked()
    }

    override fun onPermissionDenied() {
        Toast.makeText(
            activity,
            R.string.permission_generic_denied_location,
            Toast.LENGTH_LONG
        ).show()
    }
}
