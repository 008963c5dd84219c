package com.draronor.core.mvvm.mapping.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.room.entity.MapItemEntity

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    /**
     * A null currentMapSelectionMode stands for no tool, which is handled by the else branch of
     * resetControls.
     */
    enum class MapSelectionMode {
        // Add a Marker
        ADD_MARKER,

        // Add/draw a line (Polyline)
        ADD_LINE,

        // Add/draw a shape (Polygon)
        ADD_SHAPE,

        // "Measurement" mode
        MEASURE_LINE,
        MEASURE_AREA,

        // Inspect mapped objects (point query)
        POINT_QUERY
    }

    @JvmField
    val listLocations: ArrayList<LatLng> = arrayListOf()

    private var currentMapSelectionMode: MapSelectionMode? = null
    @JvmField
    var markerStart: Marker? = null
    private var markerFinish: Marker? = null

    private var currentLine: Polyline? = null
    private var currentShape: Polygon? = null
    private var lastVertex: LatLng? = null
    private var pointQueryMarker: Marker? = null
    private val vertices = ArrayList<Marker>()
    private var isMapMoveListenerDisabled = false

    lateinit var pointQueryDescription: TextView
    lateinit var measurementFinishButton: Button
    lateinit var measurementToolBoxArea: TextView
    lateinit var measurementUnitText: TextView
    @JvmField
    var crosshair: View? = null
    lateinit var measurementToolBox: ConstraintLayout
    lateinit var bottomBoxAddLineShape: ConstraintLayout
    lateinit var bottomBoxAddMarker: ConstraintLayout
    lateinit var bottomToolBoxQueryDescription: RelativeLayout
    lateinit var bottomBoxQuerySearchLocation: TextView
    lateinit var bottomBoxAddLineShapeStatus: TextView
    lateinit var bottomBoxAddLineShapeDoneButton: Button
    @JvmField
    var toggleAddObject: ImageView? = null
    @JvmField
    var toggleMeasureArea: ImageView? = null
    lateinit var togglePointQuery: AppCompatImageView
    private var huntMapFragment: HuntMapUIFragment? = null


    /**
     * Applies the toolbar and panel state for currentMapSelectionMode, then clears all drawing
     * state. The clearing part runs for every mode, so switching modes always discards the
     * vertices, line, shape and query marker in progress.
     */
    private fun resetControls(): Unit {
        when (currentMapSelectionMode) {
            MapSelectionMode.MEASURE_LINE -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleMeasureArea?.imageTintList = getMapButtonIconTintActive()
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = getMapButtonIconTintInactive()
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = getMapButtonIconTintInactive()

                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.VISIBLE
                bottomBoxAddLineShape.visibility = View.GONE
                // The same toolbox serves both measuring modes; only this label tells distance
                // from area, which is set again at line 146.
                measurementUnitText.text = getString(R.string.tool_measure_distance)
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                // Every mode except POINT_QUERY and null closes the bottom sheet and clears search
                // markers, so results from a search never stay visible over a drawing.
                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.ADD_SHAPE -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = getMapButtonIconTintInactive()
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleAddObject?.imageTintList = getMapButtonIconTintActive()
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = getMapButtonIconTintInactive()

                transitionHuntMapCard(bottomBoxAddLineShape, true)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.VISIBLE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.ADD_LINE -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = getMapButtonIconTintInactive()
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleAddObject?.imageTintList = getMapButtonIconTintActive()
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = getMapButtonIconTintInactive()

                transitionHuntMapCard(bottomBoxAddLineShape, true)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.VISIBLE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.MEASURE_AREA -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleMeasureArea?.imageTintList = getMapButtonIconTintActive()
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = getMapButtonIconTintInactive()
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = getMapButtonIconTintInactive()

                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.VISIBLE
                bottomBoxAddLineShape.visibility = View.GONE
                measurementUnitText.text = getString(R.string.tool_measure_shape)
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.POINT_QUERY -> {
                // The crosshair shows only in the line, shape and measuring modes; point query and
                // marker placement hide it.
                crosshair?.visibility = View.GONE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = getMapButtonIconTintInactive()
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = getMapButtonIconTintInactive()
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                togglePointQuery.imageTintList = getMapButtonIconTintActive()

                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.GONE

                // May be null when no map type is selected; the title is then cleared and the
                // description flag is left unset.
                val selectedMapType: MapItemEntity? = mappingViewModel.selectedMapType.value
                huntMapFragment?.bottomBoxQueryDescriptionTitle?.text = selectedMapType?.title
                huntMapFragment?.bottomBoxQueryDescriptionText?.text = getQueryDescriptionText()

                // The query description is shown only once per process
                if (!vectorQueryDescriptionDidShow && selectedMapType?.queryUrl != null) {
                    // Set only when the selected map type has a queryUrl, so choosing a type
                    // without one does not use up the single showing.
                    vectorQueryDescriptionDidShow = true
                    huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.VISIBLE
                }

                // Parcel data is searched by owner, every other map type uses the plain search
                // label.
                val searchText = when (selectedMapType?.label == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
                    true -> getString(R.string.search_by_owner)
                    false -> getString(R.string.search)
                }
                huntMapFragment?.bottomBoxQuerySearchLocation?.text = searchText
            }
            MapSelectionMode.ADD_MARKER -> {
                crosshair?.visibility = View.GONE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = getMapButtonIconTintInactive()
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleAddObject?.imageTintList = getMapButtonIconTintActive()
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = getMapButtonIconTintInactive()

                measurementToolBox.visibility = View.GONE
                bottomBoxAddMarker.visibility = View.GONE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            else -> { // null
                crosshair?.visibility = View.GONE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = getMapButtonIconTintInactive()
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = getMapButtonIconTintInactive()
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = getMapButtonIconTintInactive()

                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.GONE
                bottomBoxAddMarker.visibility = View.GONE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE
            }
        }

        // Is selected map type vector data? Display point query info if so.
        val selectedMapType: MapItemEntity? = mappingViewModel.selectedMapType.value
        // Runs after the mode branches, so point query visibility depends only on the selected map
        // type, whatever the mode. Without a queryUrl the toggle and its description are hidden
        // even in POINT_QUERY.
        if (selectedMapType?.queryUrl != null) {
            showPointQueryOnUI()
        } else {
            togglePointQuery.visibility = View.GONE
            pointQueryDescription.visibility = View.GONE
        }

        // Each reset starts with empty readouts and with both finish buttons disabled and dimmed
        // to half opacity.
        measurementToolBoxArea.text = ""
        bottomBoxAddLineShapeStatus.text = ""
        bottomBoxAddLineShapeDoneButton.isEnabled = false
        bottomBoxAddLineShapeDoneButton.alpha = 0.5F
        measurementFinishButton.isEnabled = false
        measurementFinishButton.alpha = 0.5F
        huntMapFragment?.resetCameraPadding()

        // Cleared together with the vertices so no stale point carries into the next mode.
        lastVertex = null
        isMapMoveListenerDisabled = false

        // listLocations is public and read from Java, so other code sees it empty after every
        // reset.
        listLocations.clear()
        pointQueryMarker?.remove()
        pointQueryMarker = null

        // Each vertex marker must be removed from the map before the list is cleared; clearing
        // alone would leave the markers drawn with no reference left to remove them.
        vertices.forEach {
            it.remove()
        }

        vertices.clear()

        // Removing from the map and nulling the field go together, so a later reset never calls
        // remove on an overlay that is already gone.
        currentLine?.remove()
        currentLine = null

        currentShape?.remove()
        currentShape = null

        // ADD_MARKER keeps the start and finish markers across a reset; every other mode,
        // including null, removes them from the map and drops the references.
        if (currentMapSelectionMode != MapSelectionMode.ADD_MARKER) {
            markerStart?.remove()
            markerStart = null

            markerFinish?.remove()
            markerFinish = null
        }
    }

    companion object {
        /**
         * Shared by every MappingActivity instance and never reset in this class, so once set it
         * stays true until the process ends.
         */
        private var vectorQueryDescriptionDidShow = false
    }
}
