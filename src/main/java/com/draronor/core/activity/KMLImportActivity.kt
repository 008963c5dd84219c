/*
 * Imports a KML document handed to this activity by intent and stores its contents as a new hunt
 * area. When the intent data is a web URL, the file is downloaded with Volley; otherwise it is
 * read through the content resolver. Once the map is ready, the KML is parsed into a layer, its
 * nested containers are walked to sort placemarks into marker, line and shape lists, and the layer
 * is removed again. saveNewHuntArea then creates an area centred on those items, links each item
 * to it, saves them and places a marker. The status views switch from running to success or fail,
 * and a FileNotFoundException on a local read first asks for storage permission, whose result
 * retries the import.
 */
package com.draronor.core.activity

import android.Manifest
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.data.LineString
import com.google.maps.android.data.Point
import com.google.maps.android.data.kml.KmlContainer
import com.google.maps.android.data.kml.KmlLayer
import com.google.maps.android.data.kml.KmlPolygon
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.util.Installation
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The three lists below are filled by recursiveContainers and emptied by nothing, so they hold
 * every item parsed during the life of this activity until saveNewHuntArea writes them.
 */
class KMLImportActivity : AppCompatActivity(), OnMapReadyCallback {
    private lateinit var mMapView: MapView
    /**
     * Stays null until onMapReady runs; onRequestPermissionsResult does nothing while it is null,
     * and saveNewHuntArea only adds the area marker once it is set.
     */
    private var mGoogleMap: GoogleMap? = null
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private val requestReadExternalStorage = 1337
    private val lstMarker = ArrayList<MarkerModel>()
    private val lstLine = ArrayList<LineModel>()
    private val lstShape = ArrayList<ShapeModel>()

    /**
     * Sets up the map view; the import starts once the map is ready
     *
     * @see GoogleMap
     *
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_kml)
        mMapView = findViewById(R.id.map_view)
        // A MapView needs the activity lifecycle forwarded to it; onCreate passes the saved state
        // here, and onResume, onPause, onDestroy and onLowMemory forward the rest below.
        mMapView.onCreate(savedInstanceState)
        mMapView.onResume()
        MapsInitializer.initialize(applicationContext)
        // The import itself starts in onMapReady, because KmlLayer needs a GoogleMap to parse
        // into.
        mMapView.getMapAsync(this)
        val kmlActivity = this
        // The done button only closes the screen, whatever state the import is in.
        findViewById<View>(R.id.action_done).setOnClickListener {
            kmlActivity.finish()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        //region Check to import remote
        googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                this,
                R.raw.google_map_style_kml_import
            )
        )
        // The choice between remote and local is made only by matching the intent data string
        // against Patterns.WEB_URL; anything that does not match is opened as a Uri through the
        // content resolver.
        if (intent.dataString != null && Patterns.WEB_URL.matcher(intent.dataString!!)
                .matches()
        ) {
            val activity = this
            // The response listener parses the downloaded bytes the same way the local branch
            // parses its stream, then updates the same status views.
            val mRequest = InputStreamVolleyRequest(
                intent.dataString!!,
                { response ->
                    try {
                        val stream = ByteArrayInputStream(
                            response
                        )

                        val layer = KmlLayer(googleMap, stream, activity)
                        // The layer is added and removed again straight away, so the KML features
                        // do not stay on the map; only the containers read in between are kept,
                        // and the map ends up showing just the area marker.
                        layer.addLayerToMap()
                        activity.recursiveContainers(layer.containers)
                        layer.removeLayerFromMap()
                        // The finally block makes saveNewHuntArea run even if close throws; the
                        // close exception still propagates afterwards and reaches the catch, which
                        // shows the fail status although the items were saved.
                        try {
                            stream.close()
                        } finally {
                            activity.saveNewHuntArea()
                        }
                        // Success is shown whenever parsing and saving finish without an
                        // exception, even when the file held no supported placemarks and nothing
                        // was saved.
                        findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                        findViewById<View>(R.id.status_success).visibility = View.VISIBLE
                        findViewById<View>(R.id.status_conclusion).visibility = View.VISIBLE
                    } catch (e: Exception) {
                        findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                        findViewById<View>(R.id.status_fail).visibility = View.VISIBLE
                        findViewById<View>(R.id.status_conclusion).visibility = View.VISIBLE
                    }
                },
                { // method to handle errors.
                    // Network failures arrive here through the Volley error listener and show the
                    // same fail status as a parse error.
                    findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                    findViewById<View>(R.id.status_fail).visibility = View.VISIBLE
                    findViewById<View>(R.id.status_conclusion).visibility = View.VISIBLE
                })
            // Each import builds a new request queue on a HurlStack.
            Volley.newRequestQueue(
                applicationContext,
                HurlStack()
            ).add(mRequest)
        } else {
            //endregion
            try {
                //region Check to import local
                var stream: InputStream? = contentResolver.openInputStream(intent.data!!)
                // If intent.data is null, the !! above throws a NullPointerException, which the
                // generic catch below turns into the fail status.
                val layer = KmlLayer(googleMap, stream, this)
                layer.addLayerToMap()
                recursiveContainers(layer.containers)
                layer.removeLayerFromMap()
                try {
                    if (stream != null) {
                        stream.close()
                    }
                } finally {
                    saveNewHuntArea()
                }
                findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                findViewById<View>(R.id.status_success).visibility = View.VISIBLE
                findViewById<View>(R.id.status_conclusion).visibility =
                    View.VISIBLE
                //endregion
            } catch (e: FileNotFoundException) {
                // A FileNotFoundException is treated as missing storage access, and the running
                // status stays visible until onRequestPermissionsResult shows a result.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    requestReadExternalStorage
                )
            } catch (e: Exception) {
                findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                findViewById<View>(R.id.status_fail).visibility = View.VISIBLE
                findViewById<View>(R.id.status_conclusion).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Walks the tree depth first, so a container's nested containers are read before its own
     * placemarks. For example, with a Document holding Folder A (two points) and one line, A's two
     * markers are added before the line. Placemark geometries other than Point, LineString and
     * KmlPolygon are skipped.
     */
    private fun recursiveContainers(containers: Iterable<KmlContainer>) {
        for (container in containers) {
            if (container.hasContainers()) {
                recursiveContainers(container.containers)
            }
            if (container.hasPlacemarks()) {
                for (placemark in container.placemarks) {
                    val geometry = placemark.geometry
                    if (geometry is Point) {
                        lstMarker.add(
                            MarkerModel(
                                placemark
                            )
                        )
                    } else if (geometry is LineString) {
                        lstLine.add(LineModel(placemark))
                    } else if (geometry is KmlPolygon) {
                        lstShape.add(
                            ShapeModel(placemark)
                        )
                    }
                }
            }
        }
    }

    private fun saveNewHuntArea() {
        // Nothing is written and no area is created when all three lists are empty.
        if (lstMarker.size + lstLine.size + lstShape.size > 0) {
            //region Automatically generate a new area
            //Include every value in the _LatLngBounds_
            val mBounds = LatLngBounds.builder()
            for (model in lstMarker) {
                model.location?.let { mBounds.include(it) }
            }
            for (model in lstLine) {
                mBounds.include(model.centroid)
            }
            for (model in lstShape) {
                mBounds.include(model.boundary.center)
            }
            val db = DraroNorDB(this@KMLImportActivity)
            var database: SQLiteDatabase? = null
            try {
                val calendar = Calendar.getInstance()
                val calendarTime = calendar.time

                // The connection is opened inside the try so the finally below can close it
                // whatever happens next.
                database = db.writableDatabase //Open connection
                //region Save Hunt Area
                val mNewArea = HuntAreaModel(
                    null,
                    Installation.getUUID(this)
                ).also {
                    it.location = mBounds.build().center
                    // The pattern uses a 12-hour hour and minutes with no zero padding or AM/PM,
                    // so a time of 15:05 becomes "3:5" after the short month and day.
                    it.name = "KML " + SimpleDateFormat(
                        "MMM d h:m",
                        Locale.US
                    ).format(calendarTime)
                    // The founded date is the epoch milliseconds of the same instant used in the
                    // name.
                    it.msFoundedDate = calendarTime.time
                }
                // create is expected to return the stored area with its new id; a null result
                // throws here, before any marker, line or shape is saved.
                val mArea = HuntAreaORM(database).create(mNewArea)!!
                // Markers link to the area through localHuntAreaId, while lines and shapes use
                // locationKey; all three get the new area's id.
                for (model in lstMarker) {
                    model.localHuntAreaId = mArea.id
                }
                for (model in lstLine) {
                    model.locationKey = mArea.id
                }
                for (model in lstShape) {
                    model.locationKey = mArea.id
                }
                // The three ORM save calls share the one open database; the items are written
                // after the area row exists.
                MarkerORM(database).save(lstMarker)
                LineORM(database).save(lstLine)
                ShapeORM(database).save(lstShape)
                //endregion
                if (mGoogleMap != null) {
                    // The marker sits at the centre of the computed bounds with the area name as
                    // snippet, and its info window is opened at once.
                    mGoogleMap!!.addMarker(
                        MarkerOptions()
                            .position(
                                mNewArea.location!!
                            )
                            .snippet(mNewArea.name.toString())
                            .icon(
                                BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area)
                            )
                    )?.showInfoWindow()
                }
                //endregion
            } finally {
                // Runs on success and failure alike, so the database is closed even when create or
                // a save throws.
                if (database != null) {
                    database.close()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    /**
     * Api request to manage external android permissions
     *
     * @see ActivityCompat
     * @see ActivityCompat.OnRequestPermissionsResultCallback
     *
     * */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == requestReadExternalStorage) {
            // A grant repeats the local import from onMapReady. A second FileNotFoundException
            // here lands in the generic catch as a failure instead of asking for permission again.
            if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // If the map is not ready yet, nothing is imported and the running status stays
                // visible.
                if (mGoogleMap != null) {
                    try {
                        var stream: InputStream? = contentResolver.openInputStream(
                            intent.data!!
                        )
                        val layer = KmlLayer(mGoogleMap, stream, this)
                        layer.addLayerToMap()
                        recursiveContainers(layer.containers)
                        layer.removeLayerFromMap()
                        try {
                            if (stream != null) {
                                stream.close()
                            }
                        } finally {
                            saveNewHuntArea()
                        }
                        findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                        findViewById<View>(R.id.status_success).visibility = View.VISIBLE
                        findViewById<View>(R.id.status_conclusion).visibility =
                            View.VISIBLE
                    } catch (e: Exception) {
                        findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                        findViewById<View>(R.id.status_fail).visibility = View.VISIBLE
                        findViewById<View>(R.id.status_conclusion).visibility = View.VISIBLE
                    }
                }
            }
            // A denial ends the import with the fail status; an empty grantResults array changes
            // nothing.
            if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                findViewById<View>(R.id.status_running).visibility = View.INVISIBLE
                findViewById<View>(R.id.status_fail).visibility = View.VISIBLE
                findViewById<View>(R.id.status_conclusion).visibility = View.VISIBLE
            }
        }
    }

    /**
     * A GET request that hands the raw response body to the listener as a byte array instead of
     * parsing it as text or JSON.
     */
    inner class InputStreamVolleyRequest(
        mUrl: String,
        private val mListener: Response.Listener<ByteArray>,
        errorListener: Response.ErrorListener,
        params: HashMap<String, String> = HashMap(0)
    ) : Request<ByteArray>(
        Request.Method.GET, mUrl, errorListener
    ) {
        private var responseHeaders: Map<String, String>? = null
        private val mParams: Map<String, String>
        override fun getParams(): Map<String, String> {
            return mParams
        }

        override fun deliverResponse(response: ByteArray) {
            mListener.onResponse(response)
        }

        /**
         * Returns the body bytes unchanged, with a cache entry built from the response headers,
         * for delivery to deliverResponse.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
            responseHeaders = response.headers
            return Response.success(
                response.data,
                HttpHeaderParser.parseCacheHeaders(response)
            )
        }

        init {
            // Caching is turned off, so each import downloads the file again.
            setShouldCache(false)
            mParams = params
        }
    }
}
