/*
 * Shows land-for-sale properties both as map markers and as a sortable list in a drawer, and links
 * the two through the property id. The owner fills tspProperties and calls render, which sorts the
 * list for the spinner's current choice and then adds or removes markers to match. Camera moves
 * are debounced, and the visible bounds are then passed to feedMeListener so that new data can be
 * requested. When a marker's info window opens, the property's name, size, price and thumbnail
 * fill both the window and a bottom panel, with images loaded through a Volley queue that runs
 * from onStart to onStop.
 */
package com.draronor.core.mvvm.landforsale.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.collection.LongSparseArray
import androidx.collection.set
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.android.volley.toolbox.Volley
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.R
import com.draronor.core.adapter.TSPPropertyAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.tsp.TSPPropertyModel
import com.draronor.core.fragment.LegacyUIFragment

import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

class LandForSaleMapFragment : LegacyUIFragment() {

    internal lateinit var mRootView: View

    /**
     * Replaced on every camera idle and cancelled and cleared on every camera move, so at most the
     * latest timer is pending.
     */
    private var timer: Timer? = null
    private val interval = 500L

    /**
     * Maps a property id to its marker. A value can be null when addMarker ran before the map was
     * ready.
     */
    private val tspMarkers = LongSparseArray<Marker?>()

    /**
     * sortProperties replaces this list rather than reordering it, so a reference taken earlier
     * keeps the old order. getPropertyFrom also resolves markers against this list.
     */
    var tspProperties: ArrayList<TSPPropertyModel> = ArrayList()

    var feedMeListener: LandForSaleActivity.OnFeedMeListener? = null

    var actionListener: LandForSaleActivity.OnGoToTSPListener? = null

    private lateinit var mRequestQueue: RequestQueue
    /**
     * sizeOf is not overridden, so the limit counts entries: up to 50 bitmaps keyed by URL.
     */
    private val mCache by lazy {
        LruCache<String, Bitmap>(50)
    }
    /**
     * Reads mRequestQueue on first use, so it must not be touched before onStart has created the
     * queue, or the lateinit access throws.
     */
    private val mImageLoader: ImageLoader by lazy {
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            override fun putBitmap(url: String, bitmap: Bitmap) {
                mCache.put(url, bitmap)
            }

            override fun getBitmap(url: String): Bitmap? {
                return mCache.get(url)
            }
        })
    }

    private val mAdapter: TSPPropertyAdapter by lazy {
        TSPPropertyAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned in onCreate, which runs before onCreateView calls the superclass.
        pLayoutResID = R.layout.hunt_map_landforsale
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The !! throws if the superclass returns no view.
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!
        return mRootView
    }

    override fun onStart() {
        super.onStart()

        // The first start creates the queue. Later starts restart the same queue that onStop
        // stopped, so the image loader bound to it stays usable.
        if (::mRequestQueue.isInitialized) mRequestQueue.start() else mRequestQueue = Volley.newRequestQueue(activity, HurlStack())
        mRootView.findViewById<Spinner>(R.id.drawer_land_filter_spinner)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int, id: Long
                ) {
                    // A new selection re-sorts and refreshes only the list. The markers stay as
                    // they are.
                    sortProperties(position)
                }
            }
        mRootView.findViewById<RecyclerView>(R.id.land_drawer_recycler)?.layoutManager =
            LinearLayoutManager(activity)
        mRootView.findViewById<RecyclerView>(R.id.land_drawer_recycler)?.itemAnimator =
            DefaultItemAnimator()
        mRootView.findViewById<RecyclerView>(R.id.land_drawer_recycler)?.adapter = mAdapter

        mAdapter.mListener = object : TSPPropertyAdapter.ActionListener {
            override fun onPropertySelected(model: TSPPropertyModel) {
                for (i in 0 until tspMarkers.size()) {
                    val markerKey = tspMarkers.keyAt(i)
                    val marker = tspMarkers[markerKey] ?: continue

                    model?.let {
                        // Marker keys are property ids, so only the tapped row's marker opens its
                        // window and gets the camera.
                        if (tspMarkers.keyAt(i) == model.id) {
                            marker.showInfoWindow()
                            marker.position?.let { setCameraPosition(it) }
                        }
                    }
                }
            }
        }

        mRootView.findViewById<View>(R.id.frame_zoom_in).setOnClickListener {
            // Hides the button after one zoom step. renderTSPMarkers sets its visibility again on
            // the next render.
            mRootView.findViewById<View>(R.id.frame_zoom_in).visibility = View.GONE
            if (pGoogleMap != null) {
                pGoogleMap!!.animateCamera(
                    CameraUpdateFactory.zoomBy(1f)
                )
            }
        }

        mRootView.findViewById<View>(R.id.sponsor_landforsale).setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("https://www.sponsor.example/?utm_source=partner&utm_medium=email&utm_campaign=App%20link")
            // Opens the sponsor page in an external browser.
            startActivity(browserIntent)
        }

        mRootView.findViewById<View>(R.id.frame_ad_tsp).setOnClickListener {
            startActivity(Intent(activity, LandForSaleTSPActivity::class.java))
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses dispatch but keeps the queue, so the next onStart can restart it.
        mRequestQueue.stop()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Assigned before super.onMapReady, so pGoogleMap is already set during that call.
        pGoogleMap = googleMap
        super.onMapReady(googleMap)

        googleMap?.setInfoWindowAdapter(this)
        googleMap?.setOnInfoWindowClickListener(this)
        // Debounce: every idle restarts a 500 ms timer, and any camera move cancels it, so data
        // is requested only after the camera has stayed still for the whole interval.
        googleMap?.setOnCameraIdleListener {
            timer?.cancel()
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread, so the map and views are touched
                    // only inside runOnUiThread. If the fragment is detached, activity is null and
                    // nothing happens.
                    activity?.runOnUiThread {
                        pGoogleMap?.let {
                            val sw = it.projection?.visibleRegion?.latLngBounds?.southwest
                            val ne = it.projection?.visibleRegion?.latLngBounds?.northeast

                            // If the projection or bounds are missing, no request is made and the
                            // progress view stays unchanged.
                            if (sw != null && ne != null) {
                                //Show the progress bar
                                mRootView.findViewById<View>(R.id.frame_progress)
                                    .also { v ->
                                        if (v.visibility != View.VISIBLE) {
                                            v.visibility = View.VISIBLE
                                        }
                                    }
                                // The listener receives the northeast corner first, then the
                                // southwest corner.
                                feedMeListener?.onFeedMe(ne, sw)
                            }
                        }
                    }
                }
            }, interval)
        }
        googleMap?.setOnCameraMoveListener {
            timer?.cancel()
            timer = null
        }

        googleMap?.setOnMapClickListener {
            // A tap on empty map hides the bottom property panel.
            mRootView.findViewById<View>(R.id.controls_property).visibility = View.GONE
        }
    }

    override fun getInfoWindow(marker: Marker): View? {
        // Returning null keeps the default window frame and asks getInfoContents for the body.
        return null
    }

    override fun getInfoContents(marker: Marker): View? {
        // The superclass gets the first chance. The TSP view is built only when it returns null.
        return super.getInfoContents(marker) ?: tspInfoContents(getPropertyFrom(marker))
    }

    override fun onInfoWindowClick(marker: Marker) {
        val model = getPropertyFrom(marker)
        if (model != null) {
            actionListener?.onGoToTSPListing(model)
        } else {
            Timber.e("Could not find a marker for this InfoWindow")
        }
    }

    private fun tspInfoContents(model: TSPPropertyModel?): View? {
        if (model == null) {
            Timber.e("model is null for info contents")
            return null
        }

        // Hides the ad banner once any property's contents are shown.
        mRootView.findViewById<View>(R.id.frame_ad_tsp).visibility = View.GONE

        val tspInfoContentView =
            activity?.layoutInflater?.inflate(R.layout.map_info_content_tsp_property, null, false)
        if (model.name.isNullOrEmpty()) {
            (tspInfoContentView?.findViewById<View>(R.id.txt_name) as TextView).text = "no name"
        } else {
            (tspInfoContentView?.findViewById<View>(R.id.txt_name) as TextView).text = model.name
        }

        // The computed area is used only when useComputedArea is true and computedArea is above 0.
        // For example, useComputedArea true with computedArea 0 and area 40 gives 40.
        val area = if (model.useComputedArea != true || (model.computedArea
                ?: 0.0) <= 0
        ) model.area ?: 0.0 else model.computedArea ?: 0.0
        // String.format uses the default locale, so 12.5 becomes "12.50" in some locales and
        // "12,50" in others.
        var wholeString = String.format("%.2f", area)
        wholeString += " acres "
        // The price is printed as its raw Double, so 150000.0 gives "for $150000.0". A price that
        // is null or not above 0 adds nothing.
        wholeString += if ((model.price ?: 0.0) > 0) "for $${model.price}" else ""

        (tspInfoContentView!!.findViewById<View>(R.id.txt_type) as TextView).text = wholeString
        tspInfoContentView.findViewById<View>(R.id.txt_clickable).visibility = View.VISIBLE

        // The bottom panel repeats the info window's name and details for the same model.
        if (model.name.isNullOrEmpty()) {
            mRootView.findViewById<TextView>(R.id.text_property_name).text = "no name"
        } else {
            mRootView.findViewById<TextView>(R.id.text_property_name).text = model.name
        }
        mRootView.findViewById<TextView>(R.id.text_property_details).text = wholeString

        // An empty thumbnail clears the image. Otherwise the URL loads through mImageLoader and
        // its LRU cache.
        if(model.thumbnailImg.isNullOrEmpty()) {
            mRootView.findViewById<NetworkImageView>(R.id.network_image).setImageBitmap(null)
        } else {
            mRootView.findViewById<NetworkImageView>(R.id.network_image).setImageUrl(
                model.thumbnailImg,
                mImageLoader
            )
        }

        // The listener is replaced each time, so the button always opens the property shown last.
        mRootView.findViewById<View>(R.id.action_view_listing).setOnClickListener {
            actionListener?.onGoToTSPListing(model)
        }

        mRootView.findViewById<View>(R.id.controls_property).visibility = View.VISIBLE

        return tspInfoContentView
    }

    /**
     * Finds the marker's id with a linear scan, then finds the matching model in tspProperties.
     * Key 0 means not found, so ids of 0 or below never resolve.
     */
    private fun getPropertyFrom(marker: Marker?): TSPPropertyModel? {
        if (marker == null) {
            return null
        }

        var key = 0L
        for (i in 0 until tspMarkers.size()) {
            if (marker == tspMarkers.valueAt(i)) {
                key = tspMarkers.keyAt(i)
                break
            }
        }
        if (key > 0L) {
            for (model in tspProperties) {
                if (key == model.id) {
                    return model
                }
            }
            return null
        }
        return null
    }

    fun render() {
        // Uses the spinner's current position, so the chosen order holds after each data refresh.
        val sortOrder = mRootView.findViewById<Spinner>(R.id.drawer_land_filter_spinner).selectedItemPosition
        sortProperties(sortOrder)
        renderTSPMarkers(tspProperties)
    }

    override fun setLocation(model: HuntAreaExt) {
        super.setLocation(model)
        // A new hunt-area location hides the bottom property panel.
        mRootView.findViewById<View>(R.id.controls_property).visibility = View.GONE
    }

    /**
     * The first pass drops markers whose property is gone. The second pass adds markers for new
     * ids.
     */
    private fun renderTSPMarkers(data: List<TSPPropertyModel>) {
        val oldKeys = ArrayList<Long>()

        for (i in 0 until tspMarkers.size()) {
            val markerKey = tspMarkers.keyAt(i)
            val marker = tspMarkers[markerKey]

            val model = getPropertyFrom(marker)
            // A marker is kept only if the reverse lookup still finds its property in
            // tspProperties. A null marker never resolves, so its entry is always removed.
            if (model == null || markerKey != model.id) {
                marker?.remove()
                oldKeys.add(markerKey)
            }
        }

        // Keys are removed after the scan, because removing during the indexed loop would shift
        // later indices.
        for (key in oldKeys) {
            tspMarkers.remove(key)
        }

        data.forEach {
            // A property that already has a marker keeps it unchanged.
            if (tspMarkers[it.id] == null) {
                // A property without a location gets no entry, so it is tried again on the next
                // render.
                val location = it.location ?: return@forEach
                val icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_land_for_sale)
                val markerOptions = MarkerOptions().visible(true).icon(icon)
                    .position(location).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 0.33f)

                // This is null when the map is not ready. The null is stored anyway, and the next
                // render removes the entry and adds the marker again.
                val marker = pGoogleMap?.addMarker(markerOptions)

                tspMarkers[it.id] = marker
            }
        }

        // The zoom-in hint is shown only when 50 or more properties are rendered.
        mRootView.findViewById<View>(R.id.frame_zoom_in).visibility =
            if (data.size < 50) View.GONE else View.VISIBLE
    }

    /**
     * Position 0 sorts by computed area ascending, 1 by computed area descending, 2 by price
     * ascending and 3 by price descending. Any other position keeps the order but still refreshes
     * the adapter.
     */
    private fun sortProperties(sortPosition: Int) {
        // sort the list based on the sort position
        when (sortPosition) {
            0 -> {
                // sortedWith is stable, so equal values keep their prior order. A null
                // computedArea or price counts as 0.
                tspProperties = ArrayList(tspProperties.sortedWith(Comparator { o1, o2 ->
                    val a = o1.computedArea ?: 0.0
                    val b = o2.computedArea ?: 0.0
                    when {
                        a > b -> 1
                        a < b -> -1
                        else -> 0
                    }
                }))
            }
            1 -> {
                tspProperties = ArrayList(tspProperties.sortedWith(Comparator { o1, o2 ->
                    val a = o1.computedArea ?: 0.0
                    val b = o2.computedArea ?: 0.0
                    when {
                        a > b -> -1
                        a < b -> 1
                        else -> 0
                    }
                }))
            }
            2 -> {
                tspProperties = ArrayList(tspProperties.sortedWith(Comparator { o1, o2 ->
                    val a = o1.price ?: 0.0
                    val b = o2.price ?: 0.0
                    when {
                        a > b -> 1
                        a < b -> -1
                        else -> 0
                    }
                }))
            }
            3 -> {
                tspProperties = ArrayList(tspProperties.sortedWith(Comparator { o1, o2 ->
                    val a = o1.price ?: 0.0
                    val b = o2.price ?: 0.0
                    when {
                        a > b -> -1
                        a < b -> 1
                        else -> 0
                    }
                }))
            }
        }
        // set and notify the list adapter
        mAdapter.mData = tspProperties
        // A full refresh, because the whole list may have been reordered.
        mAdapter.notifyDataSetChanged()
    }
}
