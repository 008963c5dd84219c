/*
 * Shows land-for-sale properties on a map fragment and opens a chosen property's listing
 * externally. Setup gives the fragment two listeners: bounds requests start a background fetch
 * whose results the fragment renders, and property picks build a browser intent. Picking a hunt
 * area recenters the map, and each resume logs a screen view.
 */
package com.draronor.core.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.view.View

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.tsp.TSPPropertyModel
import com.draronor.core.data.util.Installation
import com.draronor.core.fragment.LandForSaleMapFragment
import com.draronor.core.task.TSPPropertiesTask

class LandForSaleActivity : HuntAreaActivity() {

    interface OnFeedMeListener {
        fun onFeedMe(northEast: LatLng, southWest: LatLng)
    }

    interface OnGoToTSPListener {
        fun onGoToTSPListing(model: TSPPropertyModel)
    }

    private var mHuntMapFragment: LandForSaleMapFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_land_for_sale)

        onSetupUI()

        // Set after setup, so onSetupUI runs before this flag changes.
        noBackground = true
    }

    override fun onSetupUI() {
        super.onSetupUI()

        // The layout must contain this fragment, because casting a missing (null) fragment to the
        // non-null type throws.
        mHuntMapFragment = supportFragmentManager.findFragmentById(R.id.huntmapui_landforsale) as LandForSaleMapFragment
        mHuntMapFragment?.setFeedMeListener(object : OnFeedMeListener {
            override fun onFeedMe(northEast: LatLng, southWest: LatLng) {
                // Each request starts a new task with the visible corners, so overlapping pans can
                // each render.
                val task = TSPPropertiesTask()
                // Replaces the fragment's property list, redraws it and hides the progress frame,
                // then returns true.
                task.onPostExecuteCallback = { result: ArrayList<TSPPropertyModel> ->
                    //render
                    mHuntMapFragment?.tspProperties = result
                    mHuntMapFragment?.render()
                    findViewById<View>(R.id.frame_progress)?.visibility = View.INVISIBLE

                    true
                }

                task.execute(northEast, southWest)
            }
        })



        mHuntMapFragment?.actionListener = object : OnGoToTSPListener {
            override fun onGoToTSPListing(model: TSPPropertyModel) {
                val intent = Intent(Intent.ACTION_VIEW)

                val url: String
                // A null or empty broker id falls back to the listing page keyed by model.id, sent
                // with a profile header; for example id "" uses model.id, while "123" goes to the
                // broker preview.
                if (model.lbmlsPropertyId == null || model.lbmlsPropertyId!!.isEmpty()) {
                    url = "https://app.terrastridepro.com/land/" + model.id + "/map?utm_source=DraroNor_Android"
                    val headers = Bundle()
                    headers.putString("PROFILE-DATA","{'profile_id': " + pProfileID + ", 'email':'" + pEmail + "', 'uuid': '" + Installation.getUUID(this@LandForSaleActivity) + "'}")
                    // Browser.EXTRA_HEADERS asks the receiving browser to send these as HTTP
                    // request headers.
                    intent.putExtra(Browser.EXTRA_HEADERS, headers)
                } else {
                    url = "https://www.landbrokermls.com/search/preview.php?propid=" + model.lbmlsPropertyId + "&utm_source=draronor&utm_medium=app&utm_campaign=app-link"
                }

                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        }

    }

    override fun onResume() {
        super.onResume()

        googleAnalyticsTracker.setScreenName("Land For Sale Screen")
        googleAnalyticsTracker.send(HitBuilders.ScreenViewBuilder().build())
        firebaseAnalytics.setCurrentScreen(this, "Land For Sale Screen", null)
    }

    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        super.onActiveHuntAreaSelected(model)

        // Assumes a non-null model; a null selection throws here.
        mHuntMapFragment?.setLocation(model!!)
    }
}
