package com.draronor.core.mvvm.mapping.ui

import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.mvvm.commandintegration.ui.composables.CommandBottomSheetNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line.AddLineNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.AddShapeNavHost
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    private var googleMap: GoogleMap? = null

    enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    /**
     * When true, map movement is not handled as drawing input; backToShapeDrawing clears it.
     */
    private var isMapMoveListenerDisabled = false

    // These are for drawing polyline
    private var crosshair: View? = null
    private var lastVertex: LatLng? = null
    private var huntMapFragment: HuntMapUIFragment? = null

    @Composable
    private fun ShowAddShapeBottomSheet(shape: MapObject.Shape, state: BottomSheetScaffoldState) {
        BackHandler {
            hideBottomSheet()
        }

        AddShapeNavHost(
            shape = shape,
            state = state,
            onApplyClick = {
                val ha = getPDefaultLocation() ?: return@AddShapeNavHost

                shape.model.apply {
                    // Reached only when a default location exists; otherwise the apply lambda
                    // returns early and nothing is saved. Either id is null when it is missing
                    // from prefs.
                    userID = sharedPrefs.getString("user_id", null)
                    profileId = sharedPrefs.getString("profile_id", null)
                    locationKey = ha.id
                    title = shape.model.title
                    wkt = shape.model.wkt
                }
                lifecycleScope.launch {
                    // The save runs asynchronously; the mode reset and cancelAddMapObject below
                    // run without waiting for it.
                    saveShapeModel(this@MappingActivity, shape, ha)
                }

                if (getCurrentMapSelectionMode() != MapSelectionMode.POINT_QUERY) {
                    setCurrentMapSelectionMode(null)
                }

                cancelAddMapObject()
            },
            onCancelClick = {
                shapeEditAction(shape, this)
            },
            onMapObjectDeleteClick = {
                getHuntMapFragment()?.resetCameraPadding()

                hideBottomSheet()

                //Removes the query rectangle after the user press delete
                shape.vectorQueryPolygon?.let {
                    it.remove()
                }
            }
        )
    }

    // Move the map protruding over the bottom sheet
    // so that crosshair shown at the right location
    private fun moveCameraToLastVertex() {
        // Does nothing before the first vertex exists.
        lastVertex?.let {
            huntMapFragment?.moveCameraAt(it)
        }
    }

    private fun addLineBottomSheet(data: List<LatLng>) {
        // Builds a JSON array of {"lat","lng"} objects, one per point in order; an empty list
        // gives "[]". org.json rejects NaN or infinite doubles with JSONException.
        val dataJson: String? = try {
            val coordinates = JSONArray()
            data.forEach { latLng ->
                val point = JSONObject()
                point.put("lat", latLng.latitude)
                point.put("lng", latLng.longitude)
                coordinates.put(point)
            }

            coordinates.toString()
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse lat/lng properties when adding a new line")
            null
        }

        // Unlike addTraceLineDialog, no locationKey is set here.
        val line = LineModel().apply {
            this.dataJson= dataJson
        }

        setMapObject(
            MapObject.Line(line, true)
        )
    }

    @Composable
    fun MarkerBottomSheet(mapObject: MapObject.Marker, sheetState: BottomSheetScaffoldState) {
        BackHandler {
            hideBottomSheet()
        }

        // New markers always open the add sheet, whatever their type. Only existing trail-cam or
        // stealth-cam markers get the command sheet.
        if (mapObject.isNew) {
            ShowAddMarkerBottomSheet(mapObject, sheetState)
        } else if (mapObject.model.mType == MapObjectMarkers.TRAIL_CAMERA.id
            || mapObject.model.mType == MapObjectMarkers.COMMAND_STEALTH_CAM.id
        ) {
            CommandBottomSheetNavHost(
                sheetState = sheetState,
                peekHeight = mapObject.bottomSheetPeekHeight,
                activity = this@MappingActivity,
                startDestination = mapObject.startDestination,
                mappingViewModel = getMappingViewModel(),
                googleMap = googleMap,
                renameDevice = { commandModel, newTitle ->
                    when(commandModel.deviceType) {
                        MarkerFeatureType.TRAIL_CAM_TYPE.markerType -> {
                            // Rename trail cam device
                            lifecycleScope.launch {
                                updateTrailCamTitle(this@MappingActivity, commandModel, newTitle)
                            }
                        }
                        MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType -> {
                            // TODO -- merge implementation
                        }
                    }
                },
                refreshDevice = { commandModel ->
                    lifecycleScope.launch {
                        refreshCommandDevice(this@MappingActivity, commandModel)
                    }
                },
                connectToNetwork = ::tryNavigateToCommandCamerasScreen,
                hideBottomSheet = ::hideBottomSheet,
                queryDirection = { getMappingViewModel().extractDirectionsForTrailCam() }
            )
        } else {
            ShowEditMarkerBottomSheet(mapObject, sheetState)
        }
    }

    @Composable
    private fun ShowAddLineBottomSheet(line: MapObject.Line, state: BottomSheetScaffoldState) {
        BackHandler {
            hideBottomSheet()
        }

        val model = getPDefaultLocation()
        // Without a default location only the BackHandler is installed and no line sheet is shown.
        if (model == null) {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
            return
        }

        AddLineNavHost(
            line = line,
            state = state,
            onApplyClick = {
                this.showAddLineBottomSheetAction(
                    lineMapObject = line,
                    defaultLocation = model,
                    activity = this@MappingActivity,
                    angle = it
                )
            },
            onResetClick = {
                backToShapeDrawing()
            },
            hideBottomSheet = {
                getHuntMapFragment()?.resetCameraPadding()
                hideBottomSheet()
            }
        )
    }

    /**
     * Returns from the line sheet to drawing: shows the crosshair again and re-enables the map
     * move listener.
     */
    private fun backToShapeDrawing() {
        crosshair?.visibility = View.VISIBLE
        isMapMoveListenerDisabled = false

        huntMapFragment?.resetCameraPadding()

        // Move the map protruding over the bottom sheet
        // so that crosshair shown at the right location
        moveCameraToLastVertex()
    }

    fun addTraceLineDialog(data: List<LatLng>) {
        val dataJson: String? = try {
            val coordinates = JSONArray()
            data.forEach { latLng ->
                val point = JSONObject()
                point.put("lat", latLng.latitude)
                point.put("lng", latLng.longitude)
                coordinates.put(point)
            }

            coordinates.toString()
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse a TraceLine json")
            null
        }
        val traceLine = LineModel().apply {
            // locationKey is set only when a default location exists; otherwise it keeps the
            // LineModel default.
            getPDefaultLocation()?.let { this.locationKey = it.id }
            this.dataJson = dataJson
        }
        // Only selected here and marked new (true); nothing is saved at this point.
        getMappingViewModel().setSelectedMapObject(MapObject.Line(traceLine, true))
    }
}
