/*
 * Shows five day-tabbed solunar pages, built once a hunt area is known or once the device's last
 * known location has been found. onCreate may first launch a tutorial, then observes the view
 * model's current hunt area: a non-null value builds the pager straight away, while null leads
 * through the fine-location permission check. Either an already granted permission or a grant in
 * onRequestPermissionsResult calls getCurrentLocation, which hands coordinates to the view model
 * before building the pages. setupUI installs a fresh adapter every time it runs.
 */
package com.draronor.core.mvvm.solunar

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.databinding.ActivityLunarBinding
import com.draronor.core.fragment.stack.FragmentStackAdapter
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.AirshipUtils.EventName
import com.draronor.core.util.AirshipUtils.EventPropertyName
import com.draronor.core.util.AirshipUtils.ToolType
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.Locale

class SolunarActivity : HuntAreaActivity() {

    companion object {
        /**
         * Request code tying the permission prompt in onCreate to its handling in
         * onRequestPermissionsResult.
         */
        private const val RC_ACTIVITY_ALLOW_LOCATION = 207
    }

    /**
     * Lazy, so the layout is inflated on first access, which is setContentView in onCreate.
     */
    private val viewBinding: ActivityLunarBinding by lazy { ActivityLunarBinding.inflate(layoutInflater) }
    private val viewModel: SolunarViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        val sharedPref = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
        // A missing flag reads as false, so the tour starts on each visit until the flag is stored
        // as true.
        if (!sharedPref.getBoolean("tutorial_solunar", false)) {
            // Launch tour
            val intent = Intent(this, TutorialActivity::class.java)
            intent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialSolunar)
            startActivity(intent)
        }

        super.onCreate(savedInstanceState)

        setContentView(viewBinding.root)

        AirshipUtils.logEvent(EventName.TOOL_VIEWED,
                hashMapOf(EventPropertyName.TOOL to ToolType.SOLUNAR))

        // Tab titles come from the adapter's page titles once setupUI sets an adapter.
        viewBinding.tabs.setupWithViewPager(viewBinding.viewpager)

        // The observer can fire more than once, and each non-null value rebuilds all five pages.
        viewModel.currentHuntArea().observe(this, Observer { huntAreaExt: HuntAreaExt? ->
            if (huntAreaExt != null) {
                setupUI()
            } else {
                //check if we have location permission
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation()
                }
                else { // we need to request location permission
                    // explain reason if needed
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        with(Toast.makeText(this, R.string.location_permission_denied_message, Toast.LENGTH_LONG)) {
                            show()
                        }
                    }
                    // prompt user for permission
                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            RC_ACTIVITY_ALLOW_LOCATION)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            RC_ACTIVITY_ALLOW_LOCATION -> {
                // An empty result array, as when the prompt is interrupted, falls through both
                // branches and shows nothing.
                if ((grantResults.isNotEmpty()
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    getCurrentLocation()
                } else if((grantResults.isNotEmpty()
                                && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    with(Toast.makeText(this, R.string.location_permission_denied_message, Toast.LENGTH_LONG)) {
                        show()
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun getCurrentLocation() {
        // If no client can be obtained, the method silently does nothing, with no toast.
        val fusedLocationClient: FusedLocationProviderClient? = try {
            LocationServices.getFusedLocationProviderClient(this)
        } catch (e: Exception) { null }
        fusedLocationClient?.lastLocation?.let { locationTask ->
            locationTask.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    task.result?.let { location ->
                        viewModel.update5DayDailyForecast(location.latitude, location.longitude)
                        setupUI()
                    }
                } else {
                    with(Toast.makeText(this, R.string.location_not_found, Toast.LENGTH_LONG)) {
                        show()
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_lunar, menu)
        // Returning the superclass result lets the menu be shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionTutorialSolunar -> {
                // Launch tour
                val intent = Intent(this, TutorialActivity::class.java)
                intent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialSolunar)
                // Returning true marks the item as handled.
                startActivity(intent); true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupUI() {
        val adapter = FragmentStackAdapter(supportFragmentManager)

        // Midnight today is the start, so the first tab is today; if today is Friday the tabs read
        // Fri, Sat, Sun, Mon, Tue.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Each fragment gets its index 0 to 4 under the "page" key.
        for (pageNum in 0 until 5) {
            val solunarFragment = SolunarFragment()
            val bundle = bundleOf("page" to pageNum)
            solunarFragment.arguments = bundle
            // A null day name skips adding that fragment, yet the calendar still advances, so
            // later tabs keep their correct days.
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())?.let { title ->
                adapter.addFragment(solunarFragment, title) }
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        viewBinding.viewpager.adapter = adapter
    }

    /**
     * Fixed screen name this activity supplies for the base class's analyticsScreenName.
     */
    override val analyticsScreenName: String = "Solunar Screen"
}
