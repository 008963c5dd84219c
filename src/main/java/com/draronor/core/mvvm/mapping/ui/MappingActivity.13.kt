package com.draronor.core.mvvm.mapping.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.util.UnitType
import java.util.Locale

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
  private var currentMapSelectionMode: MapSelectionMode? = null
  private var huntMapFragment: HuntMapUIFragment? = null
  private var isImperial = false
  private var isMapMoveListenerDisabled = false
  private var markerFinish: Marker? = null
  private var removeTwoListLocationsOnReturn = false
  private var currentLine: Polyline? = null
  private var currentShape: Polygon? = null
  internal var googleMap: GoogleMap? = null
  internal var markerStart: Marker? = null
  internal val listLocations = ArrayList<LatLng>()
  private val vertices = ArrayList<Marker>()

  internal lateinit var bottomBoxAddLineShape: ConstraintLayout
  internal lateinit var bottomBoxAddLineShapeDoneButton: Button
  internal lateinit var bottomBoxAddLineShapeStatus: TextView
  internal lateinit var bottomToolBoxTrace: ConstraintLayout
  internal lateinit var bottomToolBoxTraceMeasurement: TextView
  internal lateinit var measurementFinishButton: Button
  internal lateinit var measurementToolBox: ConstraintLayout
  internal lateinit var measurementToolBoxArea: TextView

  companion object {}

  enum class MapSelectionMode {
    ADD_MARKER, ADD_LINE, ADD_SHAPE, MEASURE_LINE, MEASURE_AREA, POINT_QUERY
  }

  /**
   * Undoes the last step of the current drawing. Line modes and shape modes keep separate rules,
   * and each sets its own threshold for enabling the Done and Finish buttons.
   */
  private fun onBackMarkerPress() {
    if (currentMapSelectionMode == MapSelectionMode.ADD_LINE || currentMapSelectionMode == MapSelectionMode.MEASURE_LINE) {
      if (listLocations.size == 2) {
        // SphericalUtil returns meters. If the camera is already within 10 m of the first point,
        // pressing back clears everything. Otherwise the first press only recenters on the first
        // point, so a second press resets.
        if (SphericalUtil.computeDistanceBetween(googleMap?.cameraPosition?.target, listLocations[0])
          < 10) {
          resetEverything()
        } else {
          googleMap?.animateCamera(CameraUpdateFactory.newLatLng(listLocations[0]))
        }
      } else if (listLocations.size > 0) {
        listLocations.removeAt(listLocations.size - 1)
        vertices[vertices.size - 1].remove()
        vertices.removeAt(vertices.size - 1)
        val size = listLocations.size
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(listLocations[size - 1]))
        // Puts the finish marker on the second-to-last point, or on the only point when one
        // remains. For example, size 3 puts it at index 1.
        markerFinish?.position = listLocations[size - if (size > 1) 2 else 1]
        currentLine?.points = listLocations
      }

      // update distance shown on screen
      if (listLocations.isNotEmpty()) {
        setDistanceCalculationText(listLocations)
      }

      // follow the map center while the camera moves
      if (listLocations.isEmpty()) {
        googleMap?.apply {
          setOnCameraMoveListener {
            if (isMapMoveListenerDisabled) {
              return@setOnCameraMoveListener
            }
            huntMapFragment?.setTraceDistanceUI(listOf(cameraPosition.target))
          }
        }
      }

      // A line needs more than two points before it can be finished.
      val enable = listLocations.size > 2
      bottomBoxAddLineShapeDoneButton.isEnabled = enable
      bottomBoxAddLineShapeDoneButton.alpha = if (enable) 1f else 0.5f
      measurementFinishButton.isEnabled = enable
      measurementFinishButton.alpha = if (enable) 1f else 0.5f
    }

    if (currentMapSelectionMode == MapSelectionMode.ADD_SHAPE || currentMapSelectionMode == MapSelectionMode.MEASURE_AREA) {
      // If neither the start marker nor the finish marker has been placed, there is nothing to
      // undo, so back resets.
      if (markerFinish == null && markerStart == null) {
        resetEverything()
      } else if (listLocations.size == 2) {
        if (SphericalUtil.computeDistanceBetween(googleMap?.cameraPosition?.target, listLocations[0])
            < 10
        ) {
          resetEverything()
        } else {
          googleMap?.animateCamera(CameraUpdateFactory.newLatLng(listLocations[0]))
        }
      } else {
        if (listLocations.isNotEmpty()) {
          listLocations.removeAt(listLocations.size - 1)
          // This flag is consumed once. When set, back drops an extra point.
          if (removeTwoListLocationsOnReturn) {
            removeTwoListLocationsOnReturn = false
            listLocations.removeAt(listLocations.size - 1)
          }
          if (vertices.isNotEmpty()) {
            vertices[vertices.size - 1].remove()
            vertices.removeAt(vertices.size - 1)
          }
          // A shape is never left with three points after undo. It drops to two and falls back to
          // the line preview below.
          if (listLocations.size == 3) {
            listLocations.removeAt(listLocations.size - 1)
          }
          googleMap?.animateCamera(
            CameraUpdateFactory.newLatLng(listLocations[listLocations.size - 1])
          )
          // This assumes at least two points remain.
          markerFinish?.position = listLocations[listLocations.size - 2]
        }

        if (listLocations.size == 2) {
          // With two points, the last entry follows the camera target. The polyline is created on
          // the first move and updated after that.
          googleMap?.setOnCameraMoveListener lit@{
            if (isMapMoveListenerDisabled) {
              return@lit
            }
            val lastIndex: Int = listLocations.size - 1
            // googleMap is non-null here because this listener was registered on it.
            listLocations[lastIndex] = googleMap!!.cameraPosition.target
            if (currentLine != null) {
              currentLine?.points = listLocations
            } else {
              val options = PolylineOptions().apply {
                width(resources.getDimension(R.dimen.hunt_map_shape_stroke))
                color(
                  ResourcesCompat.getColor(
                    resources,
                    R.color.tactical_green,
                    theme
                  )
                )
                add(listLocations[0])
                add(listLocations[1])
              }
              currentLine = googleMap?.addPolyline(options)
            }

            val area = SphericalUtil.computeLength(listLocations)
            val unit = UnitType(area, UnitType.METER)
            setDistanceUnit(unit)
          }
          // The polygon is removed so that only the two-point line preview is shown.
          currentShape?.remove()
          currentShape = null
        }

        if (listLocations.size > 2) {
          currentShape?.points = listLocations
          val area = SphericalUtil.computeArea(listLocations)
          val unit = UnitType(area, UnitType.METER_SQUARE)
          setDistanceUnit(unit)
        }
      }

      // A shape needs more than three points before it can be finished.
      val enable = listLocations.size > 3
      bottomBoxAddLineShapeDoneButton.isEnabled = enable
      bottomBoxAddLineShapeDoneButton.alpha = if (enable) 1f else 0.5f
      measurementFinishButton.isEnabled = enable
      measurementFinishButton.alpha = if (enable) 1f else 0.5f
    }
  }

  /**
   * Sums the geodesic segment lengths in meters and writes the result to whichever panels are
   * visible.
   */
  private fun setDistanceCalculationText(locations: List<LatLng>) {
    val length = SphericalUtil.computeLength(locations)
    val formattedDistance = huntMapFragment?.getDistanceBasedOnUserPreferences(length)
    if (measurementToolBox.visibility == View.VISIBLE) {
      measurementToolBoxArea.text = formattedDistance
    }
    if (bottomBoxAddLineShape.visibility == View.VISIBLE) {
      bottomBoxAddLineShapeStatus.text = formattedDistance
    }
    if (bottomToolBoxTrace.visibility == View.VISIBLE) {
      bottomToolBoxTraceMeasurement.text = formattedDistance
    }
  }

  /**
   * Shows acres in imperial units and hectares otherwise, to two decimals. Locale.US keeps '.' as
   * the decimal separator, and a failed conversion shows 0.00.
   */
  private fun setDistanceUnit(unitType: UnitType) {
    val formattedDistance = if (isImperial) {
      String.format(
        Locale.US, "%.2f acres", unitType.tryConversionTo(UnitType.ACRE) ?: 0.0
      )
    } else {
      String.format(
        Locale.US, "%.2f hectares", unitType.tryConversionTo(UnitType.HECTARE) ?: 0.0
      )
    }
    if (measurementToolBox.visibility == View.VISIBLE) {
      measurementToolBoxArea.text = formattedDistance
    }
    if (bottomBoxAddLineShape.visibility == View.VISIBLE) {
      bottomBoxAddLineShapeStatus.text = formattedDistance
    }
    if (bottomToolBoxTrace.visibility == View.VISIBLE) {
      bottomToolBoxTraceMeasurement.text = formattedDistance
    }
  }

}
