/*
 * Shows land-for-sale listings both as map markers and as a sorted list in a side panel, on top of
 * the map handling in LegacyUIFragment. Callers fill tspProperties and call render, which sorts
 * the list by the spinner choice, hands it to the adapter, and syncs markers in tspMarkers, keyed
 * by listing id. When the camera rests for 500 ms, the fragment shows a progress view and passes
 * the visible bounds to feedMeListener. Marker lookups go through getPropertyFrom to fill the info
 * window and the property panel, and clicks there go to actionListener. onCreateView must set
 * mRootView before onStart uses it; the request queue is created on the first start and paused and
 * resumed with the lifecycle.
 */
package com.draronor.core.fragment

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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.R
import com.draronor.core.activity.LandForSaleActivity
import com.draronor.core.mvvm.landforsale.ui.LandForSaleTSPActivity
import com.draronor.core.adapter.TSPPropertyAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.tsp.TSPPropertyModel

import java.util.Timer

import kotlin.concurrent.timerTask

/**
 * Acts as the map's info window adapter and info window click listener, passing itself to the map
 * in onMapReady.
 */
class LandForSaleMapFragment : LegacyUIFragment()
{
    //region Properties
    private lateinit var mRootView: View
    /**
     * Maps a listing id to its marker. A value is null when the map was not ready as the marker
     * was added. getPropertyFrom searches this in reverse, from marker to id.
     */
    private val tspMarkers = LongSparseArray<Marker?>()
    /**
     * sortProperties swaps this for a new sorted copy, so an old reference keeps the old order.
     * The adapter is pointed at the new list after each sort.
     */
    var tspProperties = ArrayList<TSPPropertyModel>()

    //region Actions
    var actionListener: LandForSaleActivity.OnGoToTSPListener? = null
    /**
     * Receives the northeast and southwest corners of the visible region once the camera has
     * stayed idle for the debounce interval.
     */
    var feedMeListener: LandForSaleActivity.OnFeedMeListener? = null
    //endregion

    val interval: Long = 500
    /**
     * Holds the pending debounce, if any. Each idle event creates a new Timer, and camera movement
     * or the next idle event cancels it.
     */
    var timer: Timer? = null

    private val mAdapter: TSPPropertyAdapter by lazy {
        TSPPropertyAdapter()
    }

    /**
     * Built lazily on first use in INFO_CONTENTS_TSP and reads mRequestQueue then, so it needs
     * onStart to have run first.
     */
    private val mImageLoader: ImageLoader by lazy {
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            override fun putBitmap(url: String, bitmap: Bitmap) {
                mCache.put(url, bitmap)
            }

            override fun getBitmap(url: String): Bitmap? {
                return mCache.get(url)
            }
        });
    }

    /**
     * With the default sizeOf, each entry counts as 1, so this keeps up to 50 bitmaps whatever
     * their byte size.
     */
    internal val mCache: LruCache<String, Bitmap> by lazy {
        LruCache<String, Bitmap>(50)
    }

    private lateinit var mRequestQueue: RequestQueue;
    //endregion

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // The superclass builds the layout; the !! throws if it returns no view.
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!
        return mRootView;
    }

    override fun onStart()
    {
        super.onStart()

        // The queue is created on the first start and started again on later starts, because
        // onStop stops it.
        if (::mRequestQueue.isInitialized)
        {
            mRequestQueue.start()
        }
        else
        {
            // Volley.newRequestQueue returns a queue that is already started, so only later starts
            // need the explicit start call.
            mRequestQueue = Volley.newRequestQueue(activity, HurlStack())
        }

        // Spinner positions 0 to 3 pick the sort order in sortProperties; picking an item re-sorts
        // the list and refreshes the panel.
        mRootView.findViewById<Spinner>(R.id.drawer_land_filter_spinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, filter: Int, p3: Long)
            {
                sortProperties(filter)
            }

            override fun onNothingSelected(p0: AdapterView<*>?)
            {
                // unused
            }
        }

        mRootView.findViewById<RecyclerView>(R.id.land_drawer_recycler)?.layoutManager = LinearLayoutManager(activity)
        mRootView.findViewById<RecyclerView>(R.id.land_drawer_recycler)?.itemAnimator = DefaultItemAnimator()
        mRootView.findViewById<RecyclerView>(R.id.land_drawer_recycler)?.adapter = mAdapter;
        mAdapter.mListener = object: TSPPropertyAdapter.ActionListener
        {
            // Scans every marker and compares its key with the property id. A null property
            // matches nothing, so no info window opens and the camera stays put.
            override fun OnPropertySelected(property: TSPPropertyModel?)
            {
                // jump to marker for given location
                for (i in 0 until tspMarkers.size())
                {
                    val markerKey = tspMarkers.keyAt(i)
                    val marker = tspMarkers.get(markerKey)
                    if (markerKey == property?.id)
                    {
                        marker?.showInfoWindow()
                        marker?.position?.let { setCameraPosition(it) }
                    }
                }
            }
        }

        // The button hides itself after one zoom step; RENDER_tsp_markers shows it again when 50
        // or more listings are drawn.
        mRootView.findViewById<View>(R.id.frame_zoom_in).setOnClickListener(object : View.OnClickListener
        {
            // zoom the map in by 1 level
            override fun onClick(v: View)
            {
                mRootView.findViewById<View>(R.id.frame_zoom_in).visibility = View.GONE
                pGoogleMap?.animateCamera(CameraUpdateFactory.zoomBy(1f))
            }
        })
        mRootView.findViewById<View>(R.id.sponsor_landforsale).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View)
            {
                // Opens the sponsor's listings page in whatever app handles VIEW intents for web
                // links.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://listings.example/?utm_source=mapapp&utm_medium=email&utm_campaign=App%20link"))
                startActivity(browserIntent)
            }
        })

        // Shown until a listing's info window renders; INFO_CONTENTS_TSP hides this ad frame.
        mRootView.findViewById<View>(R.id.frame_ad_tsp).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                startActivity(Intent(activity, LandForSaleTSPActivity::class.java))
            }
        })
    }

    override fun onStop()
    {
        super.onStop()

        // Pauses request processing while the fragment is not visible; onStart starts the same
        // queue again.
        mRequestQueue.stop()
    }

    override fun onMapReady(googleMap: GoogleMap?)
    {
        // Stored before the superclass call, so pGoogleMap is already set while super.onMapReady
        // runs.
        pGoogleMap = googleMap
        super.onMapReady(googleMap)

        // set the custom adapter that renders the marker info
        googleMap?.setInfoWindowAdapter(this);
        googleMap?.setOnInfoWindowClickListener(this);
        googleMap?.setOnCameraIdleListener(object: GoogleMap.OnCameraIdleListener
        {
            override fun onCameraIdle()
            {
                // debounce the progress indicator and let the activity know the map is to be populated
                timer?.cancel()
                timer = Timer()
                // The Timer runs the task on its own thread, so the work moves to the UI thread,
                // where map projection and views may be read. For example, if the camera rests at
                // 0 ms and moves at 300 ms, nothing is fetched; if it rests again at 1000 ms, the
                // fetch happens at 1500 ms.
                timer?.schedule(timerTask {
                    activity?.runOnUiThread {
                        val northeast = pGoogleMap?.projection?.visibleRegion?.latLngBounds?.northeast
                        val southwest = pGoogleMap?.projection?.visibleRegion?.latLngBounds?.southwest
                        // Bounds can be missing if the map is gone or not laid out yet; the
                        // request is then skipped silently.
                        if (northeast != null && southwest != null)
                        {
                            val progress = mRootView.findViewById<View>(R.id.frame_progress)
                            if (progress.visibility != View.VISIBLE)
                            {
                                progress.visibility = View.VISIBLE
                            }
                            feedMeListener?.onFeedMe(northeast, southwest)
                        }
                    }
                }, interval)
            }
        })
        googleMap?.setOnCameraMoveListener(object: GoogleMap.OnCameraMoveListener
        {
            override fun onCameraMove()
            {
                // cancel debounce when camera is moved
                timer?.cancel()
                // Clearing the field after cancel lets the next idle event start a fresh Timer,
                // since a cancelled Timer cannot schedule again.
                timer = null
            }
        })
        googleMap?.setOnMapClickListener(object: GoogleMap.OnMapClickListener
        {
            // A tap on empty map area closes the property panel that INFO_CONTENTS_TSP opened.
            override fun onMapClick(p0: LatLng)
            {
                // hide the controls panel
                mRootView.findViewById<View>(R.id.controls_property).visibility = View.GONE
            }
        })
    }
    //endregion

    //region Custom Infowindow
    override fun getInfoWindow(marker: Marker): View?
    {
        // use the default info window frame
        return null
    }

    /**
     * The superclass handles its own marker kinds first. If both it and the listing lookup return
     * null, the Maps API shows its default title and snippet window, because getInfoWindow also
     * returns null.
     */
    override fun getInfoContents(marker: Marker): View?
    {
        // try to setup info window to show tsp data if found
        var flag = super.getInfoContents(marker)
        if (flag == null)
        {
            // check for tsp data before giving up
            flag = INFO_CONTENTS_TSP(getPropertyFrom(marker))
        }
        return flag
    }

    /**
     * Clicks on markers that are not listings do nothing, because the lookup returns null.
     */
    override fun onInfoWindowClick(marker: Marker)
    {
        // if clicked on a tsp marker then show associated listing
        getPropertyFrom(marker)?.let { actionListener?.onGoToTSPListing(it) }
    }
    //endregion

    fun render()
    {
        // sort and redraw the map markers and property side panel
        val select = mRootView.findViewById<Spinner>(R.id.drawer_land_filter_spinner)
        // Sorts before drawing so the panel order follows the current spinner choice; the sort
        // also refreshes the adapter.
        sortProperties(select.selectedItemPosition)
        RENDER_tsp_markers(tspProperties)
    }

    override fun setLocation(model: HuntAreaExt)
    {
        // Picking a hunt area hides the listing panel, so stale listing details are not shown next
        // to it.
        super.setLocation(model)

        // hide the ui elements for tsp data
        mRootView.findViewById<View>(R.id.controls_property).visibility = View.GONE
    }

    //region Private
    private fun RENDER_tsp_markers(data: List<TSPPropertyModel>)
    {
        // remove old markers that no longer exist in the incoming data
        val rMarkers = ArrayList<Long>()
        // Indexes are collected first and removed afterwards, so entries are not removed while the
        // loop walks them by index. A marker stays only if getPropertyFrom still finds its id in
        // tspProperties. For example, with markers {7, 9} and listings {9, 12}, 7 is removed, 9
        // stays, and 12 is added below.
        for (i in 0 until tspMarkers.size())
        {
            val markerKey = tspMarkers.keyAt(i)
            val marker = tspMarkers.get(markerKey)
            val listing = getPropertyFrom(marker)
            if (listing == null || markerKey != listing.id)
            {
                marker?.remove()
                rMarkers.add(markerKey)
            }
        }
        for (rMarker in rMarkers)
        {
            tspMarkers.remove(rMarker)

        }
        // render markers for tsp data
        for (item in data)
        {
            // Only ids with no marker get a new one; ids already present keep their existing
            // marker and position.
            if (tspMarkers[item.id] == null)
            {
                // only render marker if location found
                val point = item.location
                if (point != null)
                {
                    val landIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_land_for_sale)
                    // The icon is centred on the point, and the info window opens a third of the
                    // way down from the icon's top.
                    val marker: MarkerOptions = MarkerOptions()
                        .visible(true)
                        .icon(landIcon)
                        .position(point)
                        .anchor(0.5f, 0.5f)
                        .infoWindowAnchor(0.5f, 0.33f);
                    val results = pGoogleMap?.addMarker(marker)
                    // The entry is stored even when addMarker returned null, so the id still
                    // counts as present until the next removal pass drops it.
                    tspMarkers.put(item.id, results);
                }
            }
        }
        // show the zoom in button once 50 or more results are rendered
        mRootView.findViewById<View>(R.id.frame_zoom_in).visibility = if (data.size < 50) View.GONE else View.VISIBLE
    }

    /**
     * Builds the info window view and, as a side effect, fills and opens the bottom property panel
     * for the same listing.
     */
    private fun INFO_CONTENTS_TSP(listing: TSPPropertyModel?) : View?
    {
        // for tsp data
        if (listing == null) return null;

        // hide ad and show data for property
        mRootView.findViewById<View>(R.id.frame_ad_tsp).visibility = View.GONE

        // render the tsp selected marker
        val infoWindow: View? = activity?.layoutInflater?.inflate(R.layout.map_info_content_tsp_property, null,false)

        // custom render for tsp data
        val name: CharSequence = if (listing.name.isNullOrEmpty()) "no name" else listing.name!!
        (infoWindow?.findViewById<View>(R.id.txt_name) as TextView).text = name

        // computedArea is used only when useComputedArea is true and it is above 0; otherwise area
        // is used, or 0.0. For example, computedArea 12.5 with a price of 1500.0 gives "12.50
        // acres for $1500.0", and a missing or zero price drops the "for" part.
        val area = if (listing.useComputedArea == true && (listing.computedArea ?: 0.0) > 0.0) listing.computedArea!! else listing.area ?: 0.0
        val price = String.format("%.2f", area) + " acres " + if ((listing.price ?: 0.0) > 0.0) "for $" + listing.price else ""
        (infoWindow!!.findViewById<View>(R.id.txt_type) as TextView).text = price as CharSequence
        infoWindow.findViewById<View>(R.id.txt_clickable).visibility = View.VISIBLE

        // show controls for selected property marker
        mRootView.findViewById<TextView>(R.id.text_property_name).text = name
        mRootView.findViewById<TextView>(R.id.text_property_details).text = price

        // NetworkImageView fetches through the shared ImageLoader, so repeat thumbnails come from
        // mCache.
        if (listing.thumbnailImg.isNullOrEmpty() == false)
        {
            mRootView.findViewById<NetworkImageView>(R.id.image_property).setImageUrl(listing.thumbnailImg, mImageLoader)
        }
        else
        {
            // blank out the receiver
            mRootView.findViewById<NetworkImageView>(R.id.image_property).setImageBitmap(null)
        }
        // The listener is replaced on each render, so the button always opens the listing shown
        // last.
        mRootView.findViewById<View>(R.id.action_view_listing).setOnClickListener(object : View.OnClickListener
        {
            // let the activity know the user wants to view this listing
            override fun onClick(view: View)
            {
                actionListener?.onGoToTSPListing(listing)
            }
        })
        mRootView.findViewById<View>(R.id.controls_property).visibility = View.VISIBLE // show the tsp controls

        return infoWindow
    }

    //endregion

    //region Helpers
    private fun getPropertyFrom(marker: Marker?): TSPPropertyModel?
    {
        // Reverse lookup from marker to listing. listingId 0 means not found, so a listing whose
        // id is 0 or below never resolves.
        if (marker == null) return null;

        // given a marker find the tsp listing for it
        var listingId: Long = 0;
        for (i in 0 until tspMarkers.size())
        {
            val value = tspMarkers.valueAt(i)
            if (marker == value)
            {
                listingId = tspMarkers.keyAt(i)
                break
            }
        }
        // The id must also still be in tspProperties; a marker whose listing was dropped gives
        // null.
        if (listingId > 0)
        {
            // if we found a listing id then grab it
            return tspProperties.firstOrNull{ listing -> listing.id == listingId }
        }
        return null
    }

    /**
     * Positions 0 and 1 sort by computedArea up and down; 2 and 3 sort by price up and down. Null
     * values count as 0.0. sortedWith is stable, so ties keep their earlier order. Any other
     * position leaves the order as it is, but the adapter is still refreshed.
     */
    private fun sortProperties(filterType: Int)
    {
        when (filterType)
        {
            0 ->
            {
                tspProperties = ArrayList(tspProperties.sortedWith(kotlin.Comparator { v1, v2 ->
                    var result = 0
                    val curArea = v1?.computedArea ?: 0.0
                    val nextArea = v2?.computedArea ?: 0.0
                    if (curArea > nextArea)
                    {
                        result = 1
                    }
                    else if (curArea < nextArea)
                    {
                        result = -1
                    }
                    result
        }))
            }
            // Same comparison as case 0 with the operands swapped, which gives the largest area
            // first.
            1 ->
            {
                tspProperties = ArrayList(tspProperties.sortedWith(kotlin.Comparator { v1, v2 ->
                    var result = 0
                    val curArea = v1?.computedArea ?: 0.0
                    val nextArea = v2?.computedArea ?: 0.0
                    if (nextArea > curArea)
                    {
                        result = 1
                    }
                    else if (nextArea < curArea)
                    {
                        result = -1
                    }
                    result
                }))
            }
            2 ->
            {
                tspProperties = ArrayList(tspProperties.sortedWith(kotlin.Comparator { v1, v2 ->
                    var result = 0
                    val curVal = v1?.price ?: 0.0
                    val nextVal = v2?.price ?: 0.0
                    if (curVal > nextVal)
                    {
                        result = 1
                    }
                    else if (curVal < nextVal)
                    {
                        result = -1
                    }
                    result
                }))
            }
            3 ->
            {
                tspProperties = ArrayList(tspProperties.sortedWith(kotlin.Comparator { v1, v2 ->
                    var result = 0
                    val curVal = v1?.price ?: 0.0
                    val nextVal = v2?.price ?: 0.0
                    if (nextVal > curVal)
                    {
                        result = 1
                    }
                    else if (nextVal < curVal)
                    {
                        result = -1
                    }
                    result
                }))
            }
        }
        // update the property side panel
        mAdapter.mData = tspProperties
        // Rebinds every row, since the list may have been replaced and reordered as a whole.
        mAdapter.notifyDataSetChanged()
    }
    //endregion
}
