/*
 * Hosts four weather tab fragments in a ViewPager and starts loading weather. When the view model
 * reports a current hunt area, weather is fetched for that area. Otherwise the device location is
 * used, and fine location permission is requested first if needed. The already-granted path and
 * the permission-result path both go through getCurrentLocation, which hands the last known
 * coordinates to the shared view model that the fragments observe. It also logs an analytics event
 * when launched with a from-screen extra, and opens the tutorial while its tracking flag is unset.
 */
package com.draronor.core.mvvm.weather

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.databinding.ActivityWeatherBinding
import com.draronor.core.fragment.stack.FragmentStackAdapter
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.util.AirshipUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class WeatherActivity : HuntAreaActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    private val viewBinding by lazy {
        ActivityWeatherBinding.inflate(layoutInflater)
    }
    private val mAdapter by lazy {
        FragmentStackAdapter(supportFragmentManager)
    }
    private val weatherFragmentList = mutableListOf<WeatherBaseFragment>()

    override val analyticsScreenName: String? = "Weather - Current Weather Screen"

    private val viewModel by viewModel<WeatherViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        val sp = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
        // The flag defaults to false, so the tutorial opens unless true has been stored under this
        // key.
        if (!sp.getBoolean("tutorial_weather", false)) {
            val tutorialIntent = Intent(this, TutorialActivity::class.java)
                    tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialWeather)
                    startActivity(tutorialIntent)
        }

        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)

        setupUI()

        val fromScreenName = intent.getStringExtra(EXTRA_FROM_SCREEN)
        fromScreenName?.let {
            // valueOf throws if the extra is not the exact name of a Screen constant.
            val fromScreenEnum = AirshipUtils.Screen.valueOf(it)
            val eventProperties: HashMap<AirshipUtils.EventPropertyName, Any?> =
                hashMapOf(
                    Pair(
                        AirshipUtils.EventPropertyName.TOOL,
                        AirshipUtils.ToolType.WEATHER
                    )
                    ,
                    Pair(
                        AirshipUtils.EventPropertyName.FROM_SCREEN,
                        fromScreenEnum
                    )
                )
            AirshipUtils.logEvent(
                AirshipUtils.EventName.TOOL_VIEWED,
                eventProperties
            )
        }

        // Fetches weather
        viewModel.currentHuntArea().observe(this) { currentHuntArea: HuntAreaExt? ->
            currentHuntArea?.let {
                // Runs on every emission while the activity is started, so a changed hunt area
                // triggers a new fetch.
                viewModel.fetchAllWeatherForCurrentHuntArea()
            } ?: run {
                // CHECK FOR LOCATION PERMISSION, ASK FOR IT IF WE DON'T HAVE IT
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    getCurrentLocation()
                } else {
                    // True only after an earlier denial without "don't ask again", so the toast
                    // explains before asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) Toast.makeText(
                        this,
                        R.string.location_permission_denied_message,
                        Toast.LENGTH_LONG
                    ).show()
                    // The answer arrives in onRequestPermissionsResult under this request code.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        RC_ACTIVITY_ALLOW_LOCATION
                    )
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == RC_ACTIVITY_ALLOW_LOCATION) {
            // An empty result means the request was cancelled, and then neither branch runs and
            // nothing is shown.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                getCurrentLocation()
            } else if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_DENIED
            ) {
                Toast.makeText(
                    this,
                    R.string.location_permission_denied_message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Both callers reach this only after fine location permission is granted.
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation() {
        var mFusedLocationClient: FusedLocationProviderClient? = null
        // Any failure is swallowed here, leaving the client null so the block below does nothing.
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        } catch (e: Exception) {
        }

        mFusedLocationClient?.let { client ->
            client.lastLocation?.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    val location = task.result
                    location?.let {
                        viewModel.fetchAllWeatherForLatLng(location.latitude, location.longitude)
                    }
                } else {
                    Toast.makeText(this, R.string.location_not_found, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_weather, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the same tutorial screen that onCreate starts automatically.
            R.id.actionTutorialWeather -> {
                val tutorialIntent = Intent(this, TutorialActivity::class.java)
                tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialWeather)
                startActivity(tutorialIntent)
                return true
            }
            else ->
                return super.onOptionsItemSelected(item)
        }
    }

    // Initializes the ViewPager and its tabs
    private fun setupUI() {
        // The order of these additions sets the tab order from left to right.
        weatherFragmentList.clear()
        weatherFragmentList.add(WeatherCurrentFragment())
        weatherFragmentList.add(Weather72HourFragment())
        weatherFragmentList.add(WeatherGraphFragment())
        weatherFragmentList.add(Weather5DayFragment())
        // Each fragment's title becomes its tab label once setupWithViewPager links the tabs to
        // the pager.
        weatherFragmentList.forEach { mAdapter.addFragment(it, it.title) }
        viewBinding.viewpager.adapter = mAdapter
        viewBinding.tabs.setupWithViewPager(viewBinding.viewpager)
    }

    companion object {
        /**
         * The extra's value must be the name of an AirshipUtils.Screen constant.
         */
        const val EXTRA_FROM_SCREEN = "from_screen"
        
        /**
         * Matched in onRequestPermissionsResult to pick out this activity's location request.
         */
        private const val RC_ACTIVITY_ALLOW_LOCATION = 207
    }
}
