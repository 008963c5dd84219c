/*
 * Draws a hunt area's shapes and lines on a Google Map and keeps the drawn objects in step with
 * the loaded map data. Shapes are stored as WKT polygons and lines as JSON arrays of lat/lng
 * points. Drawn objects are kept in sparse arrays keyed by each model's primaryKey, so a redraw
 * adds only missing entries and removes entries no longer in the data. The flow is: onCreate picks
 * the layout, onMapReady stores the map and fits the camera, and setLocation notes whether the
 * hunt area changed. onMapDataLoaded then calls RENDER_map, which resets the bounds builder, draws
 * shapes and then lines, and decides whether to restore a saved camera or fit the bounds. Every
 * newly drawn feature gets the next value of a shared z-index counter.
 */
package com.draronor.core.fragment.base

import android.os.Bundle
import android.view.View
import androidx.collection.LongSparseArray
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.draronor.core.R
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.instance.HuntMapRes
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.model.tsp.TSPPropertyModel
import com.draronor.core.util.UsefulTools
import com.vividsolutions.jts.io.WKTReader
import org.json.JSONArray

/*
    Implementation of a google map with easy data representation (shape renditions)
 */
abstract class HuntMapRenderFragment : HuntMapDataFragment(), GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Called from onMapReady after the first camera fit has been attempted.
     */
    var onMapReadyListener: OnMapReadyListener? = null
    /**
     * Called at the end of each RENDER_map pass that ran with a map present, after shapes and
     * lines are drawn.
     */
    var onMapUpdateListener: OnMapUpdateListener? = null

    /**
     * Each of these click interfaces takes a nullable model of its own type.
     */
    var tspInfoWindowClickListener: TSPInfoWindowClickListener? = null
    var sightingInfoWindowClickListener: SightingInfoWindowClickListener? = null
    var harvestInfoWindowClickListener: HarvestInfoWindowClickListener? = null
    var markerInfoWindowClickListener: MarkerInfoWindowClickListener? = null
    var taskInfoWindowClickListener: TaskInfoWindowClickListener? = null

    var mCameraUpdate: CameraUpdate? = null

    interface TSPInfoWindowClickListener {
        fun onTSPInfoWindowClick(model: TSPPropertyModel?)
    }

    interface SightingInfoWindowClickListener {
        fun onSightingInfoWindowClick(model: SightingModel?)
    }

    interface HarvestInfoWindowClickListener {
        fun onHarvestInfoWindowClick(model: SightingModel?)
    }

    interface MarkerInfoWindowClickListener {
        fun onMarkerInfoWindowClick(model: MarkerModel?)
    }

    interface TaskInfoWindowClickListener {
        fun onTaskInfoWindowClick(model: TaskModel?)
    }


    // interface for fragments that implement maps
    interface OnMapReadyListener {
        fun onMapReady(map: GoogleMap)
    }

    interface InfoWindowContentListener {
        // interface return custom views on infowindows.
        fun getInfoContent(marker: Marker): View
    }
    interface OnMapUpdateListener {
        // to update custom renders on outside maps/controllers
        fun onMapUpdate(map: GoogleMap)
    }

    var infoWindowContentListener: InfoWindowContentListener? = null
    protected var pSavedInstanceState: Bundle? = null


    // Renderables
    val polylines: LongSparseArray<Polyline> = LongSparseArray()
    /**
     * A shape's WKT can contain several polygons, so one key maps to every map polygon drawn for
     * that shape.
     */
    val polygons: LongSparseArray<List<Polygon>> = LongSparseArray()
    /**
     * These flat lists are appended on every draw; the removal paths in this class only touch the
     * keyed arrays.
     */
    val polygonList: MutableList<Polygon> = mutableListOf()
    val polylineList:MutableList<Polyline> = mutableListOf()
    /**
     * When true, the next RENDER_shapes removes every drawn polygon before redrawing, then clears
     * the flag.
     */
    var newShape = false


    // Camera & Markers
    var pGoogleMap: GoogleMap? = null
        protected set
    /**
     * False makes the next setCameraPosition jump instantly; that call then sets it true so later
     * calls animate.
     */
    protected var pAnimateCamera: Boolean = false
    protected var pRootView: View? = null
    /**
     * Rebuilt at the start of each RENDER_map and fed only with points of features drawn in that
     * pass.
     */
    protected var mBounds: LatLngBounds.Builder? = null
    protected var mLocationMarker: com.google.android.gms.maps.model.Marker? = null
    // Layout info
    private var mbHideLines: Boolean = false
    /**
     * The initializer is always replaced in onCreate by hunt_map_mapping or by the intent
     * override.
     */
    protected var pLayoutResID = R.layout.fragment_hunt_map_render
    protected var pResources:HuntMapRes? = null
    /**
     * Set by setLocation when the hunt area id changes, and consumed once by onMapDataLoaded.
     */
    private var mbZoomNext: Boolean = false
    private val tools: UsefulTools = UsefulTools()

    companion object {
        const val TAG = "HuntMapRender"
        const val INTENT_HIDE_LINES = "hide_lines"
        const val INTENT_OVERRIDE_LAYOUT_RES_ID = "override_layout_res_id"

        // Companion state outlives fragment instances, so the next instance opened on the same
        // area can reopen at the same view.
        private var lastCameraPosition: CameraPosition? = null
        private var lastHuntAreaId:Long? = null
    }


    override val layoutID: Int get() {
        return pLayoutResID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs an attached activity; the width values read from here are dereferenced with !!
        // during rendering.
        pResources = HuntMapRes(resources, activity!!.theme)

        val intent = activity!!.intent
        val extras = intent.extras

        // inflate layout, default layout is hunt_map_mapping
        pLayoutResID = R.layout.hunt_map_mapping

        // Only the host activity's intent extras are read here, not the fragment arguments.
        extras?.run {
            // Only the key's presence matters; its value is never read.
            if (extras.containsKey(INTENT_HIDE_LINES)) {
                mbHideLines = true
            }

            if (extras.containsKey(INTENT_OVERRIDE_LAYOUT_RES_ID)) {
                pLayoutResID = extras.getInt(INTENT_OVERRIDE_LAYOUT_RES_ID)
                // getInt returns 0 for a missing or non-int value, so 0 falls back to the default
                // layout.
                if (pLayoutResID == 0) {
                    pLayoutResID = R.layout.hunt_map_mapping
                }
            }
        }
        // Saved state wins, then arguments, then an empty Bundle, so pSavedInstanceState is never
        // null after onCreate.
        pSavedInstanceState = if (savedInstanceState != null) savedInstanceState else arguments ?: Bundle()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Stored before super and the zoom so that both see a non-null map.
        this.pGoogleMap = googleMap
        super.onMapReady(googleMap)

        // initial zoom based on info
        zoomToHuntMapBounds(false)
        onMapReadyListener?.onMapReady(googleMap)
    }

    var autoZoom = true
    /*
    method - zoomToHuntMapBounds
    goal - visual adjustment of map camera to fit all ListModel items in view frame
     */
    fun zoomToHuntMapBounds(animate: Boolean) {
        // Failures from building the bounds or moving the camera are caught and replaced by a
        // fixed-zoom move to the area location.
        try {
            // When the area has a location, the builder is replaced by one holding only that
            // point, so points gathered from drawn features are dropped.
            if (pHuntArea != null && pHuntArea?.location != null)
                mBounds = LatLngBounds.Builder().include(pHuntArea?.location!!)

            // Building an empty builder throws IllegalStateException, which sends control to the
            // catch.
            val bounds: LatLngBounds? = mBounds?.build()
            if (animate) {
                pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)))

            } else {
                pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)))

                // A bounds fit on a single point zooms in as far as it can, so a zoom above 16 is
                // pulled back to 16 around the bounds' centre; the animated branch has no such
                // clamp.
                if (pGoogleMap?.getCameraPosition()!!.zoom > 16.0f)
                    pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds?.center, 16.0f))
            }
        } catch (e: Exception) {
            // With no location there is no fallback, and the camera stays where it was.
            if (pHuntArea != null && pHuntArea?.location != null)
                pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(pHuntArea?.location!!, 16.0f))
        }
    }

    /**
     * A missing current area counts as id 0. For example, current 5 and new 7 set the flag;
     * current 5 and new 5 clear it; no current area and new 0 clear it.
     */
    override fun setLocation(model: HuntAreaExt) {

        if (model.id != (pHuntArea?.id ?: 0L))
            mbZoomNext = true
        else
            mbZoomNext = false

        super.setLocation(model)
    }

    /**
     * Does nothing until onMapReady has stored a map.
     */
    protected open fun RENDER_map() {

        // reset map
        // display hunt area
        if (pGoogleMap != null) {
            // A fresh builder per pass keeps the bounds from stale features.
            mBounds = LatLngBounds.Builder()

            // showHuntArea is false here, so the marker is drawn only when a subclass returns
            // true.
            if (pHuntArea != null && showHuntArea()) {
                pAnimateCamera = false
                // location marker is always at center of area
                if (mLocationMarker != null)
                    mLocationMarker?.remove()

                // The previous marker is removed first so that only one exists. The new marker is
                // invisible but still adds the area location to the bounds. The area's location
                // must be non-null here.
                mLocationMarker = pGoogleMap!!.addMarker(
                        MarkerOptions().visible(false)
                                .position(pHuntArea!!.location!!)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area)))
                mBounds?.include(mLocationMarker!!.position)
            }

            renderFeatures()


            // Listeners run after this pass's shapes and lines are on the map, so they can draw on
            // top of them.
            onMapUpdateListener?.onMapUpdate(pGoogleMap!!)
        }
    }

    protected open fun renderFeatures() {
        RENDER_shapes()
        RENDER_lines()
    }

    /**
     * Subclasses return true to get the hidden area-location marker in RENDER_map.
     */
    protected open fun showHuntArea(): Boolean {
        return false
    }

    fun setCameraPosition(latlng: LatLng) {
        val camera = CameraUpdateFactory.newLatLng(latlng)
        setCameraPosition(camera)
    }

    /**
     * After RENDER_map resets pAnimateCamera, the first update jumps and later ones animate.
     */
    fun setCameraPosition(cameraUpdate: CameraUpdate) {
        if (pAnimateCamera) {
            pGoogleMap?.animateCamera(cameraUpdate)
        } else {
            pGoogleMap?.moveCamera(cameraUpdate)
            pAnimateCamera = true
        }
    }

    protected fun getRenderedPolyline(id: Long): Polyline? {
        return polylines[id]
    }

    protected fun getRenderedPolygon(id: Long): List<Polygon>? {
        return polygons[id]
    }


    /**
     * Does a linear search by primaryKey after widening id to Long, and returns the first match or
     * null when there is no data or no match.
     */
    fun getMapMarker(id: Int): MarkerModel? {
        var m: MarkerModel? = null
        val points = huntMapData?.markers ?: mutableListOf()
        for (p in points) {
            if (p.primaryKey == id.toLong()) {
                m = p
                break
            }
        }

        return m
    }

    /**
     * Redraws one line in place: the old polyline is removed, then drawLine parses again with
     * update=true so the line keeps its recorded z-index.
     */
    fun UPDATE_line(model: LineModel) {
        // delete, update, redraw
        val line = polylines[model.primaryKey]
        line?.remove()
        polylines.remove(model.primaryKey)
        // If parsing fails, drawLine returns null and the key stays absent until a later
        // RENDER_lines draws it.
        drawLine(model)?.let { polylines.put(model.primaryKey, it) }
    }

    /**
     * Removes every polygon part of the shape, then redraws with update=true so the stored z-index
     * is reused.
     */
    fun UPDATE_shape(model: ShapeModel) {
        val shape = polygons[model.primaryKey]
        shape?.let {
            for (p in shape) {
                p.remove()
            }
        }
        polygons.remove(model.primaryKey)

        RENDER_shape(model, true)
    }

    /**
     * Draws only lines not yet on the map, then removes polylines whose keys are absent from the
     * current data.
     */
    private fun RENDER_lines() {
        val lineKeys = mutableListOf<Long>()
        // With lines hidden, lineKeys stays empty, so the sweep below removes every drawn
        // polyline.
        if (!mbHideLines) {
            val lines = huntMapData?.lines?: mutableListOf()
            for (line in lines) {
                // Already drawn lines are skipped and so add nothing to mBounds in this pass.
                val isRendered = polylines.indexOfKey(line.primaryKey) >= 0
                lineKeys.add(line.primaryKey)
                if (!isRendered) {
                    try {
                        val vertices = mutableListOf<LatLng>()
                        val json = JSONArray(line.dataJson)
                        for (m in 0 until json.length()) {
                            val point = json.getJSONObject(m)
                            val old = LatLng(point.getDouble("lat"), point.getDouble("lng"))
                            mBounds?.include(old)

                            vertices.add(old)
                        }

                        // A line whose JSON fails to parse is skipped silently. Its key is still
                        // in lineKeys, so nothing for it is removed.
                        drawLine(vertices, line)
                    } catch (ex: Exception) {
                    }
                }
            }
        }

        // Stale keys are collected first and removed afterwards, so the index loop never runs over
        // an array that is shrinking.
        val toDel = mutableListOf<Long>()

        for (i in 0 until polylines.size()) {
            if (!lineKeys.contains(polylines.keyAt(i))) {
                toDel.add(polylines.keyAt(i))
            }
        }

        for (m in toDel) {// remove old
            polylines.valueAt(polylines.indexOfKey(m)).remove()
            polylines.remove(m)
        }
    }
    /**
     * Shared by shapes and lines and only ever incremented, so each new feature is drawn above all
     * earlier ones.
     */
    private var shapeZIndex = 0
    /**
     * Lines and shapes share this map, so a line and a shape with equal primaryKeys overwrite each
     * other's entry.
     */
    private val zIndexMap = hashMapOf<Long, Int>()

    /**
     * Shapes are drawn from largest to smallest so that smaller shapes get higher z-indexes and
     * stay visible and clickable over larger ones.
     */
    private fun RENDER_shapes() {

        val shapeKeys = mutableListOf<Long>()
        var sortedShapes: List<ShapeModel>? = null
        huntMapData?.shapes?.let { shapes->
            for(shape in shapes){
                // The second value of the pair is stored as the shape's area, which is used only
                // for ordering here.
                val pa = tools.calculatePerimeterAndArea(shape)
                shape.area = pa.second//sqft
            }
        }
        // For example, areas 500, 2000 and 80 are drawn in the order 2000, 500, 80, with z-indexes
        // n+1, n+2 and n+3.
        sortedShapes = huntMapData?.shapes?.sortedByDescending { it.area }
        sortedShapes?.let { shapes->
            for (shape in shapes) {
                shapeKeys.add(shape.primaryKey)
            }
        }


        // A forced full redraw also gives every shape a new z-index in the order of this pass.
        if (newShape) {
            val curShapeKeys = mutableListOf<Long>()
            for (i in 0 until polygons.size()) {
                curShapeKeys.add(polygons.keyAt(i))
            }
            for (m in curShapeKeys) {// remove all
                val r = polygons.valueAt(polygons.indexOfKey(m))
                for (p in r) {
                    p.remove()
                }
                polygons.remove(m)
            }
        }

        sortedShapes?.let { shapes->
            for (shape in shapes) {
                RENDER_shape(shape)
            }
        }

        // Removes shapes whose keys left the data, the same way as the line sweep.
        val toDel = mutableListOf<Long>()
        for (i in 0 until polygons.size()) {
            if (!shapeKeys.contains(polygons.keyAt(i))) {
                toDel.add(polygons.keyAt(i))
            }
        }

        for (m in toDel) {// remove old
            val r = polygons.valueAt(polygons.indexOfKey(m))
            for (p in r) {
                p.remove()
            }
            polygons.remove(m)
        }
        newShape = false
    }

    /**
     * Null and "boundary" get the boundary width; "foodplot" and every other type get the polygon
     * width.
     */
    private fun getEdgeWidthForShapeType(type: String?): Int {
        var width: Int
        when (type) {
            null,
            "boundary" -> width = pResources!!.widthBoundaryEdge
            "foodplot" -> width = pResources!!.widthPolygonEdge
            else -> {
                width = pResources!!.widthPolygonEdge
            }
        }
        return width
    }


    /**
     * Scales the color's existing alpha rather than replacing it. For example, alpha 255 with
     * factor 0.4 gives round(102.0) = 102.
     */
    private fun getColorWithAlpha(color: Int, alpha: Float): Int {
        return android.graphics.Color.argb(
                Math.round(android.graphics.Color.alpha(color) * alpha),
                android.graphics.Color.red(color),
                android.graphics.Color.green(color),
                android.graphics.Color.blue(color)
        )
    }

    /**
     * Returns true when the shape was already drawn or at least one polygon was drawn now. Returns
     * false when the WKT yields nothing.
     */
    private fun RENDER_shape(model: ShapeModel, update:Boolean = false):Boolean{


        val isRendered = polygons.indexOfKey(model.primaryKey) >= 0
        if (!isRendered) {
            // style vars
            val edgeWidth = getEdgeWidthForShapeType(model.type)
            val appearance = model.appearance
            // The appearance is dereferenced outside the try, so a null appearance is not caught
            // here.
            val lineColor = appearance!!.boundaryColor
            // fillOpacity is treated as a percentage, so 40 becomes a factor of 0.4.
            val fillColor = getColorWithAlpha(appearance.fillColor, appearance.fillOpacity.toFloat() / 100)

            // reader
            val reader = WKTReader()

            val polysCompiled = mutableListOf<Polygon>()

            try {
                val geometry = reader.read(model.wkt)

                // display setUp
                if (!update) {
                    // The index is taken only after the WKT has been read, so a parse failure
                    // leaves the counter unchanged.
                    shapeZIndex++
                    zIndexMap[model.primaryKey] = shapeZIndex
                }

                // An update reuses the recorded index, or 0 if none was recorded. A new draw uses
                // the value just assigned.
                val zIndex = if(update)zIndexMap[model.primaryKey]?.toFloat()?:0F.toFloat() else shapeZIndex.toFloat()
                geometry?.run {
                    val polySize = geometry.getNumGeometries()
                    for (m in 0 until polySize) {
                        try {
                            // A part that is not a polygon throws on the cast, and the break stops
                            // at that part; parts already drawn are kept.
                            val polyGroup = geometry.getGeometryN(m) as com.vividsolutions.jts.geom.Polygon
                            val options = PolygonOptions()
                                    .visible(true)
                                    .strokeColor(lineColor)
                                    .strokeWidth(edgeWidth.toFloat())
                                    .fillColor(fillColor)
                                    .clickable(true)
                                    .zIndex(zIndex)

                            val exterior = polyGroup.getExteriorRing()
                            val points = exterior.getCoordinates()


                            for (n in points.indices) {
                                // WKT stores x as longitude and y as latitude, hence the swap.
                                val old = LatLng(points[n].y, points[n].x)
                                options.add(old)
                                mBounds?.include(old)
                            }

                            // interiors
                            val numInteriors = polyGroup.getNumInteriorRing()
                            // Holes lie inside the exterior ring, so they are not added to the
                            // bounds.
                            for (o in 0 until numInteriors) {
                                val coordinates = polyGroup.getInteriorRingN(o).getCoordinates()
                                val vector = mutableListOf<LatLng>()

                                for (coordinate in coordinates) {
                                    vector.add(LatLng(coordinate.y, coordinate.x))
                                }
                                options.addHole(vector)
                            }

                            val result = pGoogleMap!!.addPolygon(options)
                            // The model is attached as the tag so that click handling can recover
                            // it from the map polygon.
                            result.tag = model
                            polysCompiled.add(result)
                            polygonList.add(result)
                        } catch (ex: Exception) {
                            break
                        }
                    }
                }

            } catch (ex: Exception) {
            }


            // save
            if (polysCompiled.size > 0) {
                // Shapes that produced no polygons get no key, so a later RENDER_shapes tries them
                // again.
                polygons.put(model.primaryKey, polysCompiled)
                return true
            }
        }

        return isRendered
    }

    private fun drawLine(model: LineModel):Polyline?{
        var compiledPolyline: Polyline? = null
        try {
            val vertices = mutableListOf<LatLng>()
            val json = JSONArray(model.dataJson)
            for (m in 0 until json.length()) {
                val point = json.getJSONObject(m)
                val old = LatLng(point.getDouble("lat"), point.getDouble("lng"))
                mBounds?.include(old)

                vertices.add(old)

            }

            // update=true keeps the z-index recorded for this key, or 0 if none was recorded.
            compiledPolyline = drawLine(vertices, model, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return compiledPolyline
    }

    /**
     * Expects points already parsed. It records the polyline in both polylines and polylineList
     * itself.
     */
    private fun drawLine(points: List<LatLng>, model: LineModel, update:Boolean = false):Polyline {
        // style vars
        val lineColor = model.appearanceColor
        // A new line takes the next shared z-index. Because renderFeatures draws lines after
        // shapes, lines added in a pass sit above shapes added in it.
        if (!update) {
            shapeZIndex++
            zIndexMap[model.primaryKey] = shapeZIndex
        }
        val zIndex = if(update)zIndexMap[model.primaryKey]?.toFloat()?:0F.toFloat() else shapeZIndex.toFloat()
        val options = PolylineOptions()
                .visible(true)
                .width(pResources!!.widthLineEdge.toFloat())
                .color(lineColor)
                .geodesic(true)
                .clickable(true)
                .zIndex(zIndex)

        for (m in points) {
            options.add(m)
        }
        val line = pGoogleMap!!.addPolyline(options)
        line.tag = model

        polylines.put(model.primaryKey, line)
        polylineList.add(line)
        return line
    }

    /**
     * The camera is moved only when autoZoom is on and setLocation saw a different area id;
     * reloads of the same area leave the view alone.
     */
    override fun onMapDataLoaded() {
        super.onMapDataLoaded()

        RENDER_map()
        //check for animated camera once data loaded
        //if haven't already had a full zoom, zoom in
        if (autoZoom && mbZoomNext) {
            // The camera position saved in onDestroy is reused only if it belongs to this area id.
            if(lastCameraPosition!=null && lastHuntAreaId == pHuntArea?.id) {
                mGoogleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(lastCameraPosition))

            }else{
                zoomToHuntMapBounds(false)
            }
            // Cleared so that the saved position is applied at most once.
            lastCameraPosition = null
            mbZoomNext = false
        }
    }

    /**
     * Saves the current camera and area id into companion state for the next instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        lastCameraPosition = mGoogleMap?.cameraPosition
        lastHuntAreaId = pHuntArea?.id
    }

    protected fun INFO_CONTENTS_HuntArea(): View? {
        // no content for hunt area
        return null
    }

    /**
     * Returning null makes the map draw its default frame and ask getInfoContents for the inner
     * view.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

}
