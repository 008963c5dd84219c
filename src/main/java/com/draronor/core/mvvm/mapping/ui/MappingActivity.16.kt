package com.draronor.core.mvvm.mapping.ui

import android.location.Location
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.task.HZOuterWeatherTask
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    private lateinit var measurementSelectionLayout: LinearLayout

    var huntMapFragment: HuntMapUIFragment? = null
    private var isMeasureToggled = false
    private var isMarkerToggled = false

    private lateinit var addObjectLayout: LinearLayout
    private lateinit var bottomToolBoxQueryDescription: RelativeLayout
    private lateinit var huntZoneLayout: RelativeLayout
    private lateinit var statusMessage: TextView
    private var googleMap: GoogleMap? = null
    private var forecast: List<WeatherForecastHourlyEntity>? = null

    private lateinit var windGraphLoadingSpinner: View

    private lateinit var windGraphIndexContainer: View

    private lateinit var windGraphContainer: View

    private var mOtherWeatherTask: HZOuterWeatherTask? = null

    enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    private var timeStart: Int = 0

    private var windDirection: IntArray? = null
    private var isHuntZoneOn = false
    private var isCompassOn = false
    private var showHuntZoneUi = false
    private var currentMapSelectionMode: MapSelectionMode? = null
    private var pointQueryMarker: Marker? = null
    private var presentHour: Int = 0

    private var huntZoneLocation: LatLng? = null
    private var markerStart: Marker? = null

    /**
     * Built once and shared by both selection layouts: a 300 ms slide toward the top runs together
     * with a fade-out.
     */
    private val mapButtonCloseTransition: Transition by lazy {
        val transition: Transition = Slide(Gravity.TOP).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 300
        }
        TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(Fade(Fade.OUT))
            addTransition(transition)
        }
    }



    private fun closeMeasureSelectionLayout() {
        isMeasureToggled = false
        // Keeps only the last child; with one child or fewer there is nothing to collapse and no
        // transition starts.
        if (measurementSelectionLayout.childCount > 1) {
            TransitionManager.beginDelayedTransition(measurementSelectionLayout, mapButtonCloseTransition)
            measurementSelectionLayout.removeViews(0, measurementSelectionLayout.childCount - 1)
        }
    }

    private fun closeObjectSelectionLayout() {
        isMarkerToggled = false
        // Same rule as the measurement layout: all children but the last are removed.
        if (addObjectLayout.childCount > 1) {
            TransitionManager.beginDelayedTransition(addObjectLayout, mapButtonCloseTransition)
            addObjectLayout.removeViews(0, addObjectLayout.childCount - 1)
        }
    }

    override fun onMapClick(location: LatLng) {

        // While the marker menu is open, the bottom sheet stays as it is; otherwise only the first
        // emitted state decides.
        if(!isMarkerToggled)
            lifecycleScope.launch {
                // Hide the bottom sheet only if it's not a SharedObject
                val state = mappingViewModel.viewState.firstOrNull()
                if (state?.mapObject !is MapObject.SharedObject) {
                    hideBottomSheet()
                }
            }
        if(showHuntZoneUi) {
            var mtrInputMeasurement: Double?
            val loc = pDefaultLocation?.location
            if(loc != null) {
                if(!forecast.isNullOrEmpty()) {
                    // With a forecast loaded but neither hunt zone nor compass on, the click
                    // changes nothing.
                    if(isHuntZoneOn || isCompassOn) {
                        huntZoneLocation = location
                        val reference = Location("ref")
                        reference.latitude = loc.latitude
                        reference.longitude = loc.longitude
                        val newClick = Location("newclick")
                        newClick.latitude = location.latitude
                        newClick.longitude = location.longitude
                        // distanceTo gives meters; about 3219 m is 2 miles, the limit checked
                        // below.
                        val distance = reference.distanceTo(newClick)
                        mtrInputMeasurement = UnitType(distance, UnitType.METER).tryConversionTo(UnitType.MILES)

                        // A failed conversion counts as infinitely far, so it falls through to a
                        // fresh forecast request.
                        mtrInputMeasurement =  mtrInputMeasurement ?: Double.MAX_VALUE

                        // Within two miles the already loaded forecast is reused
                        if (mtrInputMeasurement <= 2) {
                            goHuntZone.render(
                                windDirection,
                                timeStart,
                                timeStart + (presentHour % 12)
                            )
                            placeHuntZoneOverlay()
                        } else {
                            fetchAWDataForOutsideArea()
                        }
                    }
                }else {
                    fetchAWDataForOutsideArea()
                }
            }
            // While the hunt zone UI is shown, a click never reaches point query, even with no
            // default location.
            return

        }

        if (currentMapSelectionMode == MapSelectionMode.POINT_QUERY) {
            // Point query is ignored while the compass is on.
            if(mappingViewModel.viewState.value.isCompassEnabled())
                return

            huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE
            val selectedMapType = mappingViewModel.selectedMapType.value?.label
            // The search box is hidden for parcel data even when parcel info is not shown for lack
            // of pro access.
            if(selectedMapType == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
                huntMapFragment?.hideMapSearchBottomBox()
                if(mappingViewModel.hasProAccess()) showParcelInfoData(location)
            } else if(selectedMapType == GoogleMapViewFragment.MapType.ATA.labelKey) {
                huntMapFragment?.showPointQuery(location)
                resetEverything()
            } else {
                huntMapFragment?.showPointQuery(location)
                resetEverything()
                placeVectorQueryIcon(location)
            }
        }
    }

    override fun onMapLongClick(location: LatLng) {
        // A local non-null copy, so the checks below need no safe calls.
        val huntMapFragment = huntMapFragment ?: return

        if(mappingViewModel.isViewOnly()) {
            showViewOnlyPermissionDialog()
            return
        }

        if( huntZoneLayout.visibility == View.VISIBLE) {
            return
        }

        if( mappingViewModel.isCompassEnabled())
            return

        if(mappingViewModel.isNotHybridMapLayer())
            return

        if(huntMapFragment.isMapSearchVisible())
            return

        if(huntMapFragment.isToolBoxTraceVisible())
            return

        if(huntMapFragment.isReservationsToolSelected())
            return

        // Every non-null mode is in values(), so a long press adds a marker only while no
        // selection mode is set.
        if(currentMapSelectionMode in MapSelectionMode.values())
            return

        val options = MarkerOptions()
        options.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
        options.visible(true)
        options.position(location)
        // Only one start marker exists; the old one is removed before a new one is added.
        markerStart?.remove()
        markerStart = googleMap?.addMarker(options)
        addMarker()
    }

    fun onSearchMarkerClicked (propertyInfo: PropertySearchInfo) {
        huntMapFragment?.showPropertyOwnerDetailsBottomSheet(propertyInfo)
    }

    fun placeVectorQueryIcon(latLng: LatLng) {
        // The old query marker is removed even when no icon is available, leaving no marker.
        pointQueryMarker?.remove()
        huntMapFragment?.vectorQueryMarkerIcon?.let {
            pointQueryMarker = googleMap?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(it)
                    )
            )
        }
    }

    private fun showParcelInfoData(loc: LatLng) {
        lifecycleScope.launch {
            huntMapFragment?.showPointQuery(loc)
        }
    }

    private fun fetchAWDataForOutsideArea() {
        /** Show loading indicators and hide both Reading and Index views */
        windGraphLoadingSpinner.visibility = View.VISIBLE
        statusMessage.visibility = View.GONE
        windGraphIndexContainer.visibility = View.GONE
        windGraphContainer.visibility = View.GONE

        // Cancel any currently running task
        if (mOtherWeatherTask != null && mOtherWeatherTask?.isCancelled == false) {
            mOtherWeatherTask?.cancel(true)
        }
        mOtherWeatherTask = HZOuterWeatherTask()
        mOtherWeatherTask?.setOnPostExecuteCallback { weatherForecastForHours ->
            forecast = weatherForecastForHours
            renderHuntZone()
            null
        }
        mOtherWeatherTask?.execute(huntZoneLocation)
    }

    internal fun addNewMapObjectMarker(location: LatLng) {
        markerStart?.remove()
        markerStart = googleMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
                .position(location))
    }

    companion object
}
