package com.draronor.core.mvvm.mapping.ui

import android.view.Gravity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.data.util.UnitType
import com.draronor.core.ui.view.WindGraph12HourView
import com.draronor.core.ui.view.WindGraph72HourView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import timber.log.Timber

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    private var huntMapFragment: HuntMapUIFragment? = null

    private var huntZoneLocation: LatLng? = null
    private var huntZoneGroundOverlay: GroundOverlay? = null
    private var huntZoneGroundOverlayArrow: GroundOverlay? = null
    private var huntZoneGroundOverlayBorder: GroundOverlay? = null
    private var landZoneGroundOverlay: GroundOverlay? = null
    private var huntZoneGroundOverlayText: GroundOverlay? = null
    private var huntZoneDiameter = 0f
    private var huntZoneBorder = 0f
    private var showHuntZoneUi = false
    private var googleMap: GoogleMap? = null

    private var isImperial = true
    private var isHuntZoneOn = false
    private var presentHour = 0
    private lateinit var windDirection: IntArray
    private lateinit var windSpeed: IntArray
    private lateinit var windTime: Array<String?>
    private var beginTime: Date? = null
    private var isTopGraphOn = false
    private var timeStart = 0
    private var forecast: List<WeatherForecastHourlyEntity>? = null
    private lateinit var windGraphContainer: View
    private lateinit var windGraphIndexContainer: View
    private lateinit var windGraphLoadingSpinner: View

    private fun placeHuntZoneOverlay() {
        // With the hunt-zone UI off, existing overlays are left untouched.
        if (!showHuntZoneUi) {
            return
        }
        try {
            // Every previous overlay is removed before new ones are added, so re-rendering never
            // stacks duplicates.
            if (huntZoneGroundOverlay != null) huntZoneGroundOverlay!!.remove()
            if (landZoneGroundOverlay != null) landZoneGroundOverlay!!.remove()
            if (huntZoneGroundOverlayArrow != null) huntZoneGroundOverlayArrow!!.remove()
            if (huntZoneGroundOverlayBorder != null) huntZoneGroundOverlayBorder!!.remove()
            if (huntZoneGroundOverlayText != null) huntZoneGroundOverlayText!!.remove()
            // This check runs after the removals. A null location therefore leaves the map with no
            // hunt-zone overlays.
            val huntZoneLocation = this.huntZoneLocation ?: return
            if (isHuntZoneOn) {
                huntZoneGroundOverlay = googleMap?.addGroundOverlay(
                    GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpHuntZone))
                        .position(huntZoneLocation, huntZoneDiameter, huntZoneDiameter).transparency(
                            0.3f
                        ).zIndex(0.1f)
                )
            } else {
                landZoneGroundOverlay = googleMap?.addGroundOverlay(
                    GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpLandZone))
                        .bearing(goHuntZone.bearing)
                        .position(huntZoneLocation, huntZoneDiameter, huntZoneDiameter).zIndex(
                            0.1f
                        )
                )
            }
            //North/N Arrow
            huntZoneGroundOverlayArrow = googleMap?.addGroundOverlay(
                GroundOverlayOptions().image(
                    BitmapDescriptorFactory.fromResource(R.drawable.arrowhead)
                )
                    .position(
                        SphericalUtil.computeOffset(
                            huntZoneLocation,
                            huntZoneDiameter / 2 + huntZoneBorder,
                            0.0
                        ),
                        (huntZoneDiameter + huntZoneBorder) / 8,
                        (huntZoneDiameter + huntZoneBorder) / 8
                    ).zIndex(0.1f)
            )
            //Text inside compass rose
            huntZoneGroundOverlayText = googleMap?.addGroundOverlay(
                GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpDecoration))
                    .position(huntZoneLocation, huntZoneDiameter, huntZoneDiameter).zIndex(0.1f)
            )
            //Compass fading indicator within
            huntZoneGroundOverlayBorder = googleMap?.addGroundOverlay(
                GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpOrder))
                    .position(
                        huntZoneLocation,
                        huntZoneDiameter + huntZoneBorder,
                        huntZoneDiameter + huntZoneBorder
                    ).zIndex(
                        0.1f
                    )
            )
        } catch (e: Exception) {
            // An exception here can leave only some of the overlays on the map. It is logged and
            // not rethrown.
            Timber.e(e, "Failed to place HuntZoneOverlay")
        }
    }

    private lateinit var statusMessage: TextView
    private lateinit var textDataRange: TextView
    private lateinit var textGraphTitle: TextView
    private lateinit var windGraph12HourView: WindGraph12HourView
    private lateinit var windGraph72HourView: WindGraph72HourView
    private lateinit var graphSeekbarWindgraph: SeekBar

    private fun setTimeText() {
        val startDate = beginTime ?: return
        // Locale.US keeps month names and AM/PM in English on every device.
        val sdf = SimpleDateFormat("MMMM d, h a", Locale.US)
        if (windGraphIndexContainer.visibility == View.VISIBLE) {
            val st = Calendar.getInstance()
            st.time = startDate
            val et = st.clone() as Calendar
            // The 72-hour range covers hours 0 to 71 inclusive. It is always anchored at the first
            // forecast hour, not at timeStart.
            et.add(Calendar.HOUR, 71)
            textDataRange.text = "${sdf.format(st.time)} to ${sdf.format(Date(et.timeInMillis))}"
        } else {
            val st = Calendar.getInstance()
            st.time = startDate
            st.add(Calendar.HOUR, timeStart)
            val et = st.clone() as Calendar
            // The 12-hour range spans timeStart to timeStart + 11 inclusive.
            et.add(Calendar.HOUR, 11)
            textDataRange.text = "${sdf.format(Date(st.timeInMillis))} to ${sdf.format(Date(et.timeInMillis))}"
        }
    }

    internal fun renderHuntZone() {
        //default current time
        presentHour = 0
        //hide the loading spinner
        windGraphLoadingSpinner.visibility = View.GONE

        //temp holder
        val myForecast = forecast

        // A null or empty forecast only shows the status message. The graphs, overlays and camera
        // keep their previous state.
        if (myForecast == null || myForecast.isEmpty()) {
            Timber.d("Forecast is empty. Don't display anything.")
            statusMessage.visibility = View.VISIBLE
        } else {

            val myCal = Calendar.getInstance()

            //set beginning time for main forecast
            beginTime = Date(myForecast.first().timestamp)

            //fill the 72hr forecast data
            for (i in myForecast.indices) {
                // A forecast longer than the arrays is cut off. Only the first windDirection.size
                // and windSpeed.size hours are stored.
                if (i >= windDirection.size) {
                    continue
                }
                if (i >= windSpeed.size) {
                    continue
                }
                val hourlyEntity = myForecast[i]
                // Shifts each bearing by a quarter turn and wraps it into 0..359. For example, 300
                // becomes 30 and 45 becomes 135.
                windDirection[i] = (hourlyEntity.windDirectionDeg.toInt() + 90) % 360

                val unitType = if (isImperial) UnitType.MILES_PER_HOUR else UnitType.KILOMETERS_PER_HOUR

                windSpeed[i] = hourlyEntity.windSpeedMph
                    .tryConversionTo(unitType)!!.roundToInt()
                myCal.timeInMillis = hourlyEntity.timestamp
                // HOUR_OF_DAY modulo 12 yields "0" both at midnight and at noon. For example,
                // 13:00 gives "1".
                windTime[i] = (myCal[Calendar.HOUR_OF_DAY] % 12).toString()

                //format x-axis for 12 noon & midnight
                windTime[i] = if (windTime[i] == "0") {
                    SimpleDateFormat("aa", Locale.US)
                        .format(Date(myCal.timeInMillis))
                } else {
                    windTime[i]
                }

            }

            //fill the 12hr forecast data
            windGraph12HourView.setValues(windSpeed)
            windGraph12HourView.setXLabel(windTime)
            windGraph12HourView.update(presentHour % 12, timeStart)

            //draw the 72hr forecast data
            windGraph72HourView.setValues(windSpeed)
            windGraph72HourView.update(timeStart)

            //draw the initial hunt zone
            goHuntZone.render(windDirection, timeStart, presentHour % 12 + timeStart)
            placeHuntZoneOverlay()

            //set the default view to the 72hr
            isTopGraphOn = true
            // Each render resets the display to the 72-hour index view, with the 12-hour graph
            // hidden.
            windGraphIndexContainer.visibility = View.VISIBLE
            windGraphContainer.visibility = View.GONE

            //set date
            setTimeText()

            //hide the placeholder
            statusMessage.visibility = View.GONE

            //zoom to position hunt zone
            val zoneLocation = huntZoneLocation
            if (zoneLocation != null && googleMap != null) {
                // Zoom level 17 is used, and the same update is also stored as the fragment's
                // camera position.
                huntMapFragment?.mCameraUpdate = CameraUpdateFactory.newLatLngZoom(zoneLocation, 17f)
                huntMapFragment?.cameraPosition = huntMapFragment!!.mCameraUpdate!!
            }
        }

        // This runs whether or not any forecast was shown.
        tryToggleMapProCTAButton(false)
    }

    private fun flip2graph(start: Int) {
        isTopGraphOn = false
        // A newly chosen window resets the selected hour to its first hour.
        timeStart = start
        presentHour = 0
        // The two containers are toggled as a pair, so exactly one of them is visible.
        if (windGraphIndexContainer.visibility == View.GONE) {
            textGraphTitle.setText(R.string.hunt_zone_72_hour_title)
            windGraphIndexContainer.visibility = View.VISIBLE
            windGraphContainer.visibility = View.GONE
        } else {
            textGraphTitle.setText(R.string.hunt_zone_12_hour_title)
            windGraphIndexContainer.visibility = View.GONE
            windGraphContainer.visibility = View.VISIBLE
        }
        //reset the pin time
        graphSeekbarWindgraph.progress = 11
        graphSeekbarWindgraph.progress = 0
        setTimeText()
    }

    private fun flip2Global() {
        isTopGraphOn = true
        if (windGraphIndexContainer.visibility == View.GONE) {
            textGraphTitle.setText(R.string.hunt_zone_72_hour_title)
            windGraphIndexContainer.visibility = View.VISIBLE
            windGraphContainer.visibility = View.GONE
        } else {
            textGraphTitle.setText(R.string.hunt_zone_12_hour_title)
            windGraphIndexContainer.visibility = View.GONE
            windGraphContainer.visibility = View.VISIBLE
        }
        setTimeText()
    }

    private var isCompassOn = false

    private fun setHuntZone() {
        isCompassOn = false
        isHuntZoneOn = true
        // isTopGraphOn decides which of the two graph containers is restored after switching zone
        // mode.
        windGraphIndexContainer.visibility = if (isTopGraphOn) View.VISIBLE else View.GONE
        windGraphContainer.visibility = if (isTopGraphOn) View.GONE else View.VISIBLE
        goHuntZone.render(windDirection, timeStart, presentHour % 12 + timeStart)
        placeHuntZoneOverlay()
    }

    private fun setLandZone() {
        isCompassOn = true
        isHuntZoneOn = false
        windGraphIndexContainer.visibility = if (isTopGraphOn) View.VISIBLE else View.GONE
        windGraphContainer.visibility = if (isTopGraphOn) View.GONE else View.VISIBLE
        goHuntZone.render(windDirection, timeStart, presentHour % 12 + timeStart)
        placeHuntZoneOverlay()
    }
    
    private fun getMapButtonOpenTransition(): Transition {
        // The fade starts 125 ms after the slide from the end edge, so the button appears while
        // already moving.
        val fade = Fade(Fade.IN);
        fade.startDelay = 125;

        val slide = Slide(Gravity.END);
        return TransitionSet()
            .addTransition(fade)
            .addTransition(slide);
    }
}
