package com.draronor.core.mvvm.mapping.ui

import androidx.activity.compose.BackHandler
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line.EditLineNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.EditShapeNavHost
import kotlinx.coroutines.launch
import timber.log.Timber

@ExperimentalMaterial3Api
class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener,
    GoogleMap.OnMapLongClickListener {
    private var huntMapFragment: HuntMapUIFragment? = null

    /**
     * Shows the edit sheet for a line. Editing is allowed by ownership or by an "owner"/"admin"
     * level on the default hunt area.
     */
    @Composable
    private fun ShowEditLineBottomSheet(
        line: MapObject.Line,
        state: BottomSheetScaffoldState
    ) {
        //add a backhandler to hide the Edit Line BottomSheet if the user presses the system back button
        BackHandler {
            hideBottomSheet()
        }

        //do not allow user to edit any shapes/lines that they do not own or is not their Hunt Area
        val defaultArea = pDefaultLocation
        // Returning here renders no sheet content. The BackHandler above is already registered, so
        // back still hides the sheet.
        if (defaultArea == null) {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
            return
        }
        // With no stored profile id this falls back to "0". It then matches only objects that are
        // already editable as unowned.
        val profileId = sharedPrefs.getString("profile_id", "0") ?: "0"
        val userLevel = defaultArea.userLevel ?: ""
        // True when the line's profileId is null, empty, "0", or equals the stored profile id
        // ignoring case. A null profileId makes `?.isEmpty()` null, and null != false is true.
        val ignoreNeedsEdit =
            line.model.profileId?.isEmpty() != false ||
                    line.model.profileId == "0" ||
                    line.model.profileId.equals(
                        profileId,
                        ignoreCase = true
                    )
        EditLineNavHost(
            line,
            state,
            onEditModeClick = {
                lifecycleScope.launch {
                    // The lifecycleScope job is cancelled if the activity is destroyed before the
                    // edit finishes.
                    editLineAsync(
                        context = this@MappingActivity,
                        line = line,
                        huntArea =  defaultArea
                    )
                }
            },
            onEditClick = {
                lifecycleScope.launch {
                    editLineAsync2(
                        context = this@MappingActivity,
                        line = line,
                        huntArea = defaultArea
                    )
                }
            },
            onShareClick = {
                mappingViewModel.shareMapObject(line)
            },
            onCloseClick = {
                hideBottomSheet()
            },
            //only allow edit fragments to edit a line if it was placed by the user or has no owner, or if user is an admin/owner
            ignoreNeedsEdit = ignoreNeedsEdit || userLevel.equals("owner", ignoreCase = true) || userLevel.equals("admin", ignoreCase = true)
        )
    }

    @Composable
    private fun ShowEditShapeBottomSheet(
        shape: MapObject.Shape,
        state: BottomSheetScaffoldState
    ) {
        //add a backhandler to hide the Edit Shape BottomSheet if the user presses the system back button
        BackHandler {
            hideBottomSheet()
        }

        //do not allow user to edit any shapes/lines that they do not own or is not their Hunt Area
        val defaultArea = pDefaultLocation
        // Returning here renders no sheet content. The BackHandler above is already registered, so
        // back still hides the sheet.
        if (defaultArea == null) {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
            return
        }
        val profileId = sharedPrefs.getString("profile_id", "0") ?: "0"
        val userLevel = defaultArea.userLevel ?: ""
        // True when the shape's profileId is null, empty, "0", or equals the stored profile id
        // ignoring case. A null profileId makes `?.isEmpty()` null, and null != false is true.
        val ignoreNeedsEdit =
            shape.model.profileId?.isEmpty() != false ||
                    shape.model.profileId == "0" ||
                    shape.model.profileId.equals(
                        profileId,
                        ignoreCase = true
                    )
        // On soil calculation the sheet hides first. No soil data is fetched when
        // getHuntMapFragment() returns null.
        EditShapeNavHost(
            shape,
            state,
            onEditModeClick = {
                lifecycleScope.launch {
                    editShapeAsync(
                        context = this@MappingActivity,
                        shape = shape,
                        huntArea = defaultArea
                    )
                }
            },
            onEditClick = {
                lifecycleScope.launch {
                    editShapeAsync2(
                        context = this@MappingActivity,
                        shape = shape,
                        huntArea = defaultArea
                    )
                }
            },
            onShareClick = {
                mappingViewModel.shareMapObject(shape)
            },
            onCalculateSoilClick = {
                hideBottomSheet()
                getHuntMapFragment()?.fetchSoilData(shape.model)
            },
            onCloseClick = {
                hideBottomSheet()
            },
            //only allow edit fragments to edit a shape if it was placed by the user or has no owner, or if user is an admin/owner
            ignoreNeedsEdit = ignoreNeedsEdit || userLevel.equals("owner", ignoreCase = true) || userLevel.equals("admin", ignoreCase = true)
        )
    }
}
