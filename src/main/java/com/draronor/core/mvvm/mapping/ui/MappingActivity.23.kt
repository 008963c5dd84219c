package com.draronor.core.mvvm.mapping.ui

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.mvvm.mapping.bottomsheets.child.share.SharedObjectNavHost
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment.MapType
import com.draronor.core.mvvm.search.ui.MapSearchActivity
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    enum class MapSelectionMode {
        ADD_MARKER, ADD_LINE, ADD_SHAPE, MEASURE_LINE, MEASURE_AREA, POINT_QUERY
    }

    // Map related content
    private var huntMapFragment: HuntMapUIFragment? = null
    private var mapItems: List<MapItemEntity>? = null

    internal enum class GuideViewStep(val promptStringResource: Int) {
        INITIAL(R.string.guide_view_initial),
        BOTTOM_BAR(R.string.guide_view_bottom_bar),
        MAP_OBJECTS(R.string.guide_view_map_objects),
        ADD_MAP_OBJECTS(R.string.guide_view_add_map_objects),
        ADD_MARKER(R.string.guide_view_add_marker),
        TRAILCAMS(R.string.guide_view_trailcams),
        ADD_LINE_SHAPE(R.string.guide_view_add_line_shape),
        TRACE(R.string.guide_view_trace),
        MEASURE(R.string.guide_view_measure),
        FILTER_LIST(R.string.guide_view_filter_list),
        MAP_LAYER_SELECTOR(R.string.guide_view_map_layer_selector),
        MANAGE_HUNT_AREAS(R.string.guide_view_manage_hunt_areas),
        STAND_RESERVATIONS(R.string.guide_view_try_stand_reservation),
        WEATHER_OVERLAY(R.string.guide_view_try_weather_layer)
    }

    // Shared Object
    internal var sharedObjectUuid: String? = null
    internal lateinit var bottomNavigationView: BottomNavigationView
    internal lateinit var trailCamsProgressbar: ProgressBar

    internal lateinit var coroutineScope: CoroutineScope

    @Composable
    private fun SharedObjectBottomSheet(
        sharedObject: MapObject.SharedObject,
        state: BottomSheetScaffoldState
    ) {
        BackHandler(enabled = false) {
            hideBottomSheet()
        }

        SharedObjectNavHost(
            sharedObject = sharedObject,
            state = state,
            onSaveToHuntArea = { huntArea ->
                coroutineScope.launch {
                    attachSharedObjectToHuntArea(sharedObject, huntArea)
                }
            },
            onCreateHuntArea = { name ->
                coroutineScope.launch {
                    attachSharedObjectToHuntAreaNamed(sharedObject, name)
                }
            },
            onGetDirections = {
                mappingViewModel.extractDirectionsFromMapObject()
            },
            onClose = {
                resetSharedObjectState()
                hideBottomSheet()
            },
        )
    }

    internal fun resetSharedObjectState() {
        mappingViewModel.resetBottomSheetState()
        sharedObjectUuid = null
        // Removes the shared marker, line or shape from the map. Any other kind of object is left
        // alone. After that, the main UI comes back and map data is reloaded.
        huntMapFragment?.apply {
            setSharedObjectUuid(null)
            when (val mapObject = sharedMapObject) {
                is Marker -> {
                    mapObject.remove()
                }

                is Polyline -> {
                    mapObject.remove()
                }

                is Polygon -> {
                    mapObject.remove()
                }
            }
            toggleMainUI(true)
            onLoadData()
        }
    }

    private fun showAddEditTask(model: TaskModel) {
        startSupportActionMode(AddEditTaskCallback(model, this))
    }

    /**
     * @param shouldBeOn User intent
     */
    private fun transitionHuntMapCard(view: View, shouldBeOn: Boolean) {
        // Only a change of state starts an animation. Asking for the state the view is already in
        // does nothing.
        val isShowing = view.visibility == View.VISIBLE
        if (!isShowing && shouldBeOn) {
            view.visibility = View.VISIBLE
            // The card starts one view height lower and transparent, then slides up into place. If
            // the view has not been laid out yet, its height is 0 and it only fades in.
            view.translationY = view.height.toFloat()
            view.alpha = 0f
            view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(200)
                .setListener(HuntMapCardShowListener(view))
        } else if (isShowing && !shouldBeOn) {
            view.animate()
                .translationY(view.height.toFloat())
                .alpha(0f)
                .setDuration(200)
                .setListener(HuntMapCardHideListener(view))
        }
    }

    fun toggleBottomNavBar(show: Boolean) {
        bottomNavigationView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun startMapSearchActivity() {
        // clear shared prefs
        getSharedPreferences("MapSearchSharedPrefs", 0)?.edit()?.clear()?.apply()

        val intent = Intent(this, MapSearchActivity::class.java)
        // The tab the user last used takes priority. Otherwise the default tab depends on the
        // selected map layer.
        mappingViewModel.previousSearchTab?.let {
            intent.putExtra("default_tab", it as Parcelable)
        } ?: run {
            val tab = when (mappingViewModel.selectedMapType.value?.label) {
                MapType.PARCEL_DATA.labelKey -> MapSearchActivity.Tab.PROPERTY_INFO
                MapType.HUNTING_LANDS.labelKey -> MapSearchActivity.Tab.ADDRESS
                MapType.PUBLIC_LANDS.labelKey -> MapSearchActivity.Tab.ADDRESS
                MapType.RUT_MAP.labelKey -> MapSearchActivity.Tab.ADDRESS
                MapType.CROP_LANDS.labelKey -> MapSearchActivity.Tab.ADDRESS
                else -> MapSearchActivity.Tab.PROPERTY_INFO
            }
            intent.putExtra("default_tab", tab as Parcelable)
        }

        // The request code 1001 lets the result of this search be recognised when it returns.
        startActivityForResult(intent, 1001)
    }

    override fun onPause() {
        super.onPause()
        inAppUpdate.onPause()

        // Sensor and location updates stop while the screen is not in the foreground.
        sensorProvider.stopObservingRotation()
        locationProvider.stopLocationTracking()
        toggleSensorListener(false)
    }

    override fun onDestroy() {
        inAppUpdate.onDestroy()
        super.onDestroy()

        // Drops any pending delayed animations so they cannot run after the activity is destroyed.
        delayedAnimationHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Reads the day shift from the planet map item and the saved month and year,
     * and shows that date on the planet date button
     */
    private fun initMonthlyPlanetMapDate() {
        try {
            // With no map items loaded, nothing is computed or shown.
            mapItems?.let {
                // Used when no planet map item supplies a day offset. If several planet items have
                // one, the last readable value wins, and a bad or missing "day_offset" keeps the
                // value found so far.
                var dayShift = 7
                for (mapItem in it) {
                    if (mapItem.label == MapType.PLANET.labelKey) {
                        mapItem.params?.let { params ->
                            try {
                                dayShift = JSONObject(params).getInt("day_offset")
                            } catch (ignored: Throwable) {
                                Timber.d(ignored)
                            }
                        }
                    }
                }

                var month = sharedPrefs?.getString("PREF_PLANET_MONTH", null)
                var year = sharedPrefs?.getString("PREF_PLANET_YEAR", null)

                // The date is worked out only when a month or year is missing from prefs. Once
                // both are saved, the stored values are reused as they are.
                if (month == null || year == null) {
                    val cal = Calendar.getInstance()
                    // Report month mid month
                    val dayOfMonth = cal[Calendar.DAY_OF_MONTH]
                    // If we are past the 'dayShift' day of the month, show the previous month
                    cal.add(
                        Calendar.MONTH, if (dayOfMonth >= dayShift) {
                            -1
                        } else {
                            -2
                        }
                    )

                    // Calendar.MONTH counts from 0, so February is saved as "01". The stored month
                    // is used later as that same 0-based index into shortMonths.
                    month = DecimalFormat("00").format(cal[Calendar.MONTH])
                    year = cal[Calendar.YEAR].toString()

                    // save back to shared prefs for later use
                    val editor = sharedPrefs.edit()
                    editor.putString("PREF_PLANET_MONTH", month)
                    editor.putString("PREF_PLANET_YEAR", year)
                    editor.apply()
                }

                // Show the month and year on the planet date button
                val intervalText = DateFormatSymbols().shortMonths[
                        month?.let { if (it.toInt() in 0..11) it.toInt() else 0 } ?: 0] + " " + year

                huntMapFragment?.view?.let {
                    it.findViewById<TextView>(R.id.planetDateButton)
                }?.text = intervalText
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to initMonthlyPlanetMapDate")
        }
    }

    private fun observeTrailCamProgressBar() {
        mappingViewModel.trailCamProgressBarLiveData.observe(this) {
            trailCamsProgressbar.visibility =
                if (it) View.VISIBLE else View.GONE
        }
    }

    companion object
}
