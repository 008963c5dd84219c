/*
 * Runs the land-for-sale map screen and wires its map fragment to data and navigation. When the
 * fragment reports the visible bounds, a TSPPropertiesTask loads properties for that area. Its
 * result is stored on the fragment and rendered, and the progress frame is hidden. When a listing
 * is picked, a browser opens a URL chosen by whether the property has an lbmlsPropertyId. The
 * activity also watches the repository's map items to apply the hybrid map type, logs a screen
 * view on each resume and moves the map to the selected hunt area.
 */
package com.draronor.core.mvvm.landforsale.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.tsp.TSPPropertyModel
import com.draronor.core.data.util.Installation
import com.draronor.core.mvvm.landforsale.LandForSaleViewModel
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.task.TSPPropertiesTask

import org.koin.androidx.viewmodel.ext.android.viewModel

class LandForSaleActivity : HuntAreaActivity() {

    /**
     * Set in onSetupUI from the layout; the listeners below read it when their callbacks fire
     * rather than capturing it once.
     */
    var mHuntMapFragment: LandForSaleMapFragment? = null

    private val viewModel: LandForSaleViewModel by viewModel()
    private val mappingViewModel: MappingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_land_for_sale)

        // Runs after setContentView because onSetupUI looks up the map fragment in the inflated
        // layout.
        onSetupUI()
        noBackground = true
    }

    override fun onSetupUI() {
        super.onSetupUI()

        mHuntMapFragment = supportFragmentManager.findFragmentById(R.id.huntmapui_landforsale) as LandForSaleMapFragment

        if (mHuntMapFragment != null) {
            // The fragment calls this with the corner coordinates of the area it needs, and each
            // call starts a new task.
            val onFeedMeListener: LandForSaleActivity.OnFeedMeListener = object : LandForSaleActivity.OnFeedMeListener {
                override fun onFeedMe(northEast: LatLng, southWest: LatLng) {
                    val task = TSPPropertiesTask()

                    // The properties are assigned before render so that the redraw shows the new
                    // results.
                    task.onPostExecuteCallback = { result ->
                        if (mHuntMapFragment != null) {
                            mHuntMapFragment?.tspProperties = result
                        }

                        if (mHuntMapFragment != null) {
                            mHuntMapFragment?.render()
                        }

                        findViewById<View?>(R.id.frame_progress)?.visibility = View.INVISIBLE
                        true
                    }

                    // The bounds go in north-east, south-west order, the same order as the
                    // listener's parameters.
                    task.execute(northEast, southWest)
                }
            }

            mHuntMapFragment?.feedMeListener = onFeedMeListener
        }

        if (mHuntMapFragment != null) {
            mHuntMapFragment?.actionListener = object : LandForSaleActivity.OnGoToTSPListener{
                override fun onGoToTSPListing(model: TSPPropertyModel) {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    val url: String?
                    if(model.lbmlsPropertyId.isNullOrEmpty()){
                        url = "https://app.land-listings.example/land/${model.id}/map?utm_source=TrailApp_Android"
                        val bundle = Bundle()
                        bundle.putString(
                            "PROFILE-DATA",
                            "{'profile_id': ${authorizationDelegate.profileId}, 'email':'${authorizationDelegate.userEmail}', 'uuid': '${Installation.getUUID(
                                this@LandForSaleActivity)}'}")
                        // The bundle holds the profile id, the user's email and the installation
                        // UUID. It is attached as browser header extras only in this branch.
                        browserIntent.putExtra("com.android.browser.headers", bundle)

                    } else {
                        url = "https://www.broker-listings.example/search/preview.php?propid=" +
                                "${model.lbmlsPropertyId}&utm_source=trailapp&utm_medium=app&utm_campaign=app-link"
                    }

                    browserIntent.data = Uri.parse(url)
                    this@LandForSaleActivity.startActivity(browserIntent)
                }

            }
        }


        val data = viewModel.fetchMapItemsList()
        // The observer follows the activity lifecycle. It picks the first item whose label matches
        // the hybrid map type's labelKey, and the map type stays unchanged when no item matches.
        data.observe(this) { list ->
            val mapTypeItem = list?.firstOrNull { mapItemEntity ->
                mapItemEntity.label == GoogleMapViewFragment.MapType.HYBRID.labelKey
            }

            mapTypeItem?.apply {
                mappingViewModel.changeMapType(this)
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from the browser logs another screen view.
        val bundle = bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to "Land For Sale Screen",
            FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        super.onActiveHuntAreaSelected(model)

        if (mHuntMapFragment != null) {
            // Passes the newly selected hunt area to the fragment so the map moves to it.
            mHuntMapFragment?.setLocation(model!!)
        }
    }

    /**
     * Implemented in onSetupUI; the map fragment calls it to request properties for the given
     * bounds.
     */
    interface OnFeedMeListener {
        fun onFeedMe(northEast: LatLng, southWest: LatLng)
    }

    /**
     * Implemented in onSetupUI; the map fragment calls it to open a property's listing in a
     * browser.
     */
    interface OnGoToTSPListener {
        fun onGoToTSPListing(model: TSPPropertyModel)
    }
}
