/*
 * On each tap, hands a new LocationPermissionListener to the activity's doWithLocationPermission.
 */
package com.draronor.core.activity

import android.view.View
import com.draronor.core.mvvm.mapping.ui.MappingActivity

class MyLocationButtonListener(private val activity: MappingActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.doWithLocationPermission(LocationPermissionListener(activity))
    }
}
