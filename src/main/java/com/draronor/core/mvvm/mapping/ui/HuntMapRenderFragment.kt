package com.draronor.core.mvvm.mapping.ui

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.collection.LongSparseArray
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.draronor.core.R
import com.draronor.core.data.model.instance.HuntMapRes
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.mvvm.mapping.HuntMapViewModel
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.mvvm.tasks.ui.TaskMapFragment
import com.draronor.core.util.UsefulTools
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKTReader
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber
import kotlin.math.roundToInt

abstract class HuntMapRenderFragment : HuntMapDataFragment(), GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    protected val huntMapViewModel : HuntMapViewModel by sharedViewModel()
    internal val tools = UsefulTools()

    companion object {
        const val TAG = "HuntMapRender"
        const val INTENT_HIDE_LINES = "hide_lines"
        const val INTENT_OVERRIDE_LAYOUT_RES_ID = "override_layout_res_id"
        // Kept in the companion object, so it outlives any single fragment instance. onDestroy
        // sets it.
        private var lastHuntAreaId : Long? = null
    }

    interface OnMapReadyListener {
        fun onMapReady(googleMap : GoogleMap)
    }

    interface OnMapUpdateListener {
        fun onMapUpdate(map : GoogleMap)
    }

    interface InfoWindowContentListener {
        fun getInfoContent(marker : Marker) : View?
    }

    protected var pRootView : View? = null
    protected var pSavedInstanceState : Bundle? = null
    var pGoogleMap : GoogleMap? = null
    protected set
    protected var pResources : HuntMapRes? = null
    protected var mLocationMarker : Marker? = null
    var autoZoom : Boolean = true

    /**
     * This is the zIndex value of the most recent
     * rendered shape object. Since shapes are drawn
     * on top of each other, moving this zIndex value
     * deeper ensures they will always be beneath any
     * other existing shapes.
     */
    private var shapeZIndex : Int = 0

    /**
     * Stores a cached list of zIndex based on the primary
     * key of the shape model. Upon rendering a shape, the
     * zIndex is stored using this map and can be referenced
     * when re-rendering shapes.
     */
    private val zIndexMap : HashMap<Long, Int> = hashMapOf()

    /**
     * Stores an indexed collection of polylines that have been
     * rendered on the map. A parallel sparse-array is maintained
     * to track shapes. The line model primary key is the index.
     */
    private val polylines : LongSparseArray<Polyline> = LongSparseArray()

    /**
     * Stores an indexed collection of polygon objects that are
     * rendered on the map. A parallel sparse-array is maintained
     * to track shapes. The shape model primary key is the index.
     * We maintain a list of polygons inside the sparse-array
     * because a single shape model object gets stored as a WKT
     * string and a single WKT polygon string can include one
     * or more shape polygons.
     */
    private val polygons : LongSparseArray<List<Polygon>> = LongSparseArray()

    val polygonList : MutableList<Polygon> = mutableListOf()
    val polylineList: MutableList<Polyline> = mutableListOf()

    protected var pLayoutResID : Int = R.layout.fragment_hunt_map_render
    private var mbHideLines : Boolean = false

    var searchMarkers : HashMap<Marker, PropertySearchInfo> = hashMapOf()

    /**
     * Bound to use for adjusting camera on map.
     */
    protected var mBounds: LatLngBounds.Builder? = null

    /**
     * A cache for a camera update object. When updating the
     * map camera or zoom, store the camera placement in
     * this variable.
     */
    var mCameraUpdate : CameraUpdate? = null

    /**
     * True if a new shape was added. If this value is
     * true, then when shapes are re-rendered on the
     * map, they will all be cleared and replaced with
     * what is in the data set.
     */
    var newShape : Boolean = false

    /**
     * Custom InfoWindow contents listener
     */
    var infoWindowContentListener : InfoWindowContentListener? = null

    var onMapReadyListener : OnMapReadyListener? = null
    var onMapUpdateListener : OnMapUpdateListener? = null

    var taskInfoWindowClickListener : TaskInfoWindowClickListener? = null

    interface TaskInfoWindowClickListener {
        fun onTaskInfoWindowClick(model : TaskModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // pResources must exist before any rendering, because the line and edge width lookups
        // dereference it with !!.
        pResources = HuntMapRes(resources, requireActivity().theme)

        val args = requireActivity().intent.extras

        // This replaces the field's initial layout for every instance, before any intent override
        // applies.
        pLayoutResID = R.layout.hunt_map_mapping

        if(args != null) {
            if(args.containsKey(INTENT_HIDE_LINES)) {
                // The presence of the key alone hides lines. Its value is ignored.
                mbHideLines = true
            }

            if(args.containsKey(INTENT_OVERRIDE_LAYOUT_RES_ID)) {
                pLayoutResID = args.getInt(INTENT_OVERRIDE_LAYOUT_RES_ID)
                // getInt returns 0 for a missing or mistyped value, so 0 falls back to the default
                // layout.
                if(pLayoutResID == 0) {
                    pLayoutResID = R.layout.hunt_map_mapping
                }
            }
        }

        // Fall back to the fragment arguments, then to an empty bundle, so that
        // subclasses always have a bundle to get and set values with.
        pSavedInstanceState = savedInstanceState ?: (arguments ?: Bundle())
    }

    override val layoutID : Int
        get() = pLayoutResID

    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored before the super call, so renderMap and drawLine, which read
        // pGoogleMap, see it if they run during that call.
        pGoogleMap = googleMap
        super.onMapReady(googleMap)

        zoomToHuntMapBounds(false)

        onMapReadyListener?.onMapReady(googleMap)
    }

    fun zoomToHuntMapBounds(animate: Boolean) {
        try {
            if(pHuntArea?.location != null) {
                // This replaces any builder filled by renderMap with one holding only the hunt
                // area location. Feature points are used only when the hunt area has no location.
                mBounds = LatLngBounds.Builder().include(pHuntArea?.location!!)
            }

            // build() throws when nothing was included. The catch below then centres on the hunt
            // area location, if there is one.
            mBounds?.build()?.apply {
                if (animate) {
                    this@HuntMapRenderFragment.pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(this, resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)))
                }
                else {
                    this@HuntMapRenderFragment.pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(this, resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)))
                    // Bounds around a single point zoom in as far as the map allows, so the
                    // non-animated path caps zoom at 16. If pGoogleMap is null, the !! throws and
                    // the catch handles it.
                    if (this@HuntMapRenderFragment.pGoogleMap?.cameraPosition!!.zoom > 16f) {
                        this@HuntMapRenderFragment.pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(this.center, 16f))
                    }
                }
            }
        }
        catch(ex: java.lang.Exception) {
            // Fall back to centering on the hunt area location
            pHuntArea?.let {
                if(it.location != null) {
                    pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it.location as LatLng, 16f))
                }
            }
        }
    }

    /**
     * Renders the hunt area marker (when shown) and the map
     * features, then notifies the map update listener.
     */
    protected open fun renderMap() {
        pGoogleMap?.apply {
            // A fresh builder each render, so bounds hold only the points of the features drawn
            // this time.
            mBounds = LatLngBounds.Builder()

            if (pHuntArea?.location != null && showHuntArea()) {
                // Resets animation so the next setCameraPosition moves the camera directly instead
                // of animating.
                pAnimateCamera = false

                // Include the hunt area location in the camera bounds calculation.
                mLocationMarker?.remove()
                // The marker is hidden and serves only for its position in the bounds. The
                // previous one is removed so only one exists at a time.
                mLocationMarker = addMarker(MarkerOptions()
                        .visible(false)
                        .position(pHuntArea?.location!!)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area)))
                mBounds?.include(mLocationMarker!!.position)
            }
            renderFeatures()

            onMapUpdateListener?.onMapUpdate(this)
        }
    }

    open fun renderFeatures() {
        renderShapes()
        renderLines()
    }

    protected var pAnimateCamera = false

    /**
     * Use this method to set a new camera position. The
     * first update moves the camera directly; later
     * updates animate the camera to its new location.
     */
    fun setCameraPosition(latlng : LatLng) {
        val update = CameraUpdateFactory.newLatLng(latlng)
        setCameraPosition(update)
    }

    /**
     * See description of setCameraPosition(latlng : LatLng) for details
     */
    fun setCameraPosition(cameraUpdate : CameraUpdate) {
        // The first update after a reset moves the camera. Every later update animates.
        if(pAnimateCamera) {
            pGoogleMap?.animateCamera(cameraUpdate)
        }
        else {
            pGoogleMap?.moveCamera(cameraUpdate)
            pAnimateCamera = true
        }
    }

    protected fun getRenderedPolyline(id : Long) : Polyline? {
        return polylines.get(id)
    }

    protected fun getRenderedPolygon(id : Long) : List<Polygon>? {
        return polygons.get(id)
    }

    fun getMapMarker(id: Int) : MarkerModel? {
        with(huntMapData?.markers ?: listOf()) {
            for (model in this) {
                // The Int id is widened to compare against the Long primary key. Returns the first
                // match, or null.
                if (model.primaryKey == id.toLong()) {
                    return model
                }
            }
        }

        return null
    }

    /**
     * Displays a dialog to the user informing them that the
     * map object they were editing has been deleted.
     */
    protected fun showObjectDeletedDialog() {
        AlertDialog.Builder(requireActivity() as Context)
                .setTitle(R.string.dialog_title_object_deleted)
                .setMessage(R.string.dialog_message_object_deleted)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    /**
     * Re-renders the passed line model to the map
     */
    fun updateLine(model: LineModel) {
        // A line that is not tracked is treated as deleted, and the user is told.
        val index = polylines.indexOfKey(model.primaryKey)
        if(index >= 0) {
            polylines.valueAt(index).apply {
                /*
                    This polyline exists and is being tracked
                    by this class. Render the updated data model.
                 */
                remove()  // Remove the old rendered line
                polylines.remove(model.primaryKey)  // Remove the item from the collection

                // Store the re-rendered line in the collection.
                drawLine(model)?.let { polylines.put(model.primaryKey, it) }
            }
        }
        else {
            // The line isn't rendered, so it was deleted
            showObjectDeletedDialog()
        }

    }

    fun updateShape(model: ShapeModel) {
        val index = polygons.indexOfKey(model.primaryKey)
        if(index >= 0) {
            polygons.valueAt(index)?.forEach {
                it.remove()
            }

            // The key is removed first so renderShape takes the drawing path. bUpdate = true keeps
            // the shape's cached zIndex.
            polygons.remove(model.primaryKey)

            // Render the re-rendered polygon(s)
            renderShape(model, true)
        }
        else {
            showObjectDeletedDialog()
            // The shape isn't rendered, so it was deleted.
        }
    }

    private fun renderLines() {
        val linePrimaryKeys = arrayListOf<Long>()
        // Maps a type to whether it is shown. A type missing from the map is shown, and a null
        // selection shows everything.
        val markerFilters = huntMapViewModel.markerFilterSelection.value ?: hashMapOf<String, Boolean>()
        if(!mbHideLines) {
            val lines = huntMapData?.lines ?: listOf<LineModel>()
            lines.forEach { lineModel ->
                val render = markerFilters[lineModel.type] ?: true
                // A line that is already drawn is only restyled and its points are not re-read.
                // Geometry changes go through updateLine.
                val polyline = polylines[lineModel.primaryKey]
                if(render) {
                    linePrimaryKeys.add(lineModel.primaryKey)
                    if (polyline == null) {
                        try {
                            // Store the rendered lines that have been drawn to the map
                            val latLngs = mutableListOf<LatLng>()
                            val ptsArray = JSONArray(lineModel.dataJson)
                            for (index in 0 until ptsArray.length()) {
                                val point = ptsArray.getJSONObject(index)
                                val coord = LatLng(point.getDouble("lat"), point.getDouble("lng"))
                                mBounds?.include(coord)
                                latLngs.add(coord)

                            }

                            drawLine(latLngs, lineModel)
                        } catch (e: Exception) {
                            Timber.d(e)
                        }
                    } else {
                        polyline.width = pResources!!.widthLineEdge.toFloat()
                        polyline.color = lineModel.appearanceColor
                        polyline.tag = lineModel // Bind the model to the Polyline map object
                    }
                }
            }
        }

        // Keys are collected first and removed afterwards, because removing while indexing would
        // shift the indices. When lines are hidden, no keys are collected, so every drawn line is
        // removed.
        val deleteLines = arrayListOf<Long>()
        for(i in 0 until polylines.size()) {
            if(!linePrimaryKeys.contains(polylines.keyAt(i))) {
                deleteLines.add(polylines.keyAt(i))
            }
        }

        deleteLines.forEach { lineID ->
           polylines[lineID]?.remove()
            polylines.remove(lineID)
        }
    }

    private fun renderShapes() {
        val shapePrimaryKeys = arrayListOf<Long>()
        val markerFilters = huntMapViewModel.markerFilterSelection.value ?: hashMapOf<String, Boolean>()

        // Missing areas are computed once and written back to the models, because the sort below
        // depends on them.
        huntMapData?.shapes?.filter { it.area <= 0.0 }
                ?.forEach {
                    it.area = tools.calculatePerimeterAndArea(it).second
                }

        // Sorting by ascending area matters because each newly rendered shape takes the next lower
        // zIndex. With areas 5, 20 and 100 and shapeZIndex starting at 0, they get -1, -2 and -3,
        // so larger shapes lie beneath smaller ones and the small shapes stay visible and
        // clickable.
        val shapeDataModels = huntMapData?.shapes?.filter { markerFilters[it.type] ?: true }?.sortedBy { it.area }

        shapeDataModels?.forEach { modelKey ->
            shapePrimaryKeys.add(modelKey.primaryKey)
        }

        /*
            When a shape was added, clear every rendered shape
            so that all shapes are re-rendered in the proper
            z-index order.
         */
        if(newShape) {
            // Only a full clear puts every shape back into area order. Without it, shapes already
            // drawn keep their old zIndex and the new shape lands below all of them whatever its
            // size. shapeZIndex is never reset, so the values keep going down.
            mutableListOf<Long>().run {
                for(index in 0 until polygons.size()) {
                    add(polygons.keyAt(index))
                }

                forEach { shapeID ->
                    polygons[shapeID]?.forEach {
                        it.remove()
                    }

                    polygons.remove(shapeID)
                }
            }
        }

        /*
            Draw shapes based on the current collection
            of shape models. Shapes that are already drawn
            only have their appearance updated.
         */
        shapeDataModels?.forEach {
            renderShape(it)
        }

        /*
            Any shape that exists but is not in the list of
            models that were passed into the method should not
            be rendered. We can only fetch one polygon by the
            index so that requires two passes through the data.
            One pass for fetching primary keys of rendered shapes.
            One pass for removing them if they need to be.
         */
        mutableListOf<Long>().run {
            // Shapes filtered out or no longer in the data are removed here. Keys are gathered
            // before removal for the same index-shift reason.
            for(index in 0 until polygons.size()) {
                if(!shapePrimaryKeys.contains(polygons.keyAt(index))) {
                    add(polygons.keyAt(index))
                }
            }

            forEach { shapeID ->
                polygons[shapeID]?.forEach {
                    it.remove()
                }
                polygons.remove(shapeID)
            }
        }

        newShape = false
    }

    /**
     * Retrieves an edge width based on the shape type within
     * the model. If the type is null or "boundary", the boundary
     * edge width is returned; otherwise the polygon edge width.
     */
    private fun getEdgeWidthForShapeType(type : String?) : Int {
        // null and "boundary" get the boundary width. Every other type, "foodplot" included, gets
        // the polygon edge width.
        return when(type) {
            null -> pResources!!.widthBoundaryEdge
            "boundary" -> pResources!!.widthBoundaryEdge
            "foodplot" -> pResources!!.widthPolygonEdge
            else -> pResources!!.widthPolygonEdge
        }
    }

    private fun getColorWithAlpha(color : Int, ratio : Float) : Int {
        // ratio scales the colour's own alpha. For alpha 255 and a fill opacity of 40, 255 * 0.4 =
        // 102.
        return Color.argb((Color.alpha(color) * ratio).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Returns true when the shape was drawn or restyled. Returns false only when nothing was drawn
     * and the key was not tracked before.
     */
    private fun renderShape(shape: ShapeModel, bUpdate: Boolean = false) : Boolean {
        var bRedraw = false
        if(polygons.indexOfKey(shape.primaryKey) >= 0) {
            bRedraw = true
        }

        val polygonList = polygons[shape.primaryKey]
        val edgeWidth = getEdgeWidthForShapeType(shape.type).toFloat()
        val appearance = shape.appearance
        val boundaryColor = appearance.boundaryColor
        // Fill opacity is a percentage, so it is divided by 100 to get a 0..1 ratio.
        var fillcolor = getColorWithAlpha(appearance.fillColor, appearance.fillOpacity / 100f)
        
        if (polygonList == null) {
            val polygons = mutableListOf<Polygon>()
            try {
                val reader = WKTReader()
                val geometry = reader.read(shape.wkt)

                // A zIndex is allocated only for a first render. An update reuses the cached value
                // so the shape keeps its depth, and falls back to 0 when no value was cached.
                if (!bUpdate) {
                    shapeZIndex--
                    zIndexMap[shape.primaryKey] = shapeZIndex
                }

                geometry?.run {
                    // Each part of a multi-part geometry becomes its own Polygon. All parts share
                    // one zIndex and one tag.
                    for (index in 0 until numGeometries) {
                        val zIndex = if (bUpdate) {
                            zIndexMap[shape.primaryKey] ?: 0f
                        }
                        else {
                            shapeZIndex
                        }

                        val rect = PolygonOptions()
                                .visible(true)
                                .strokeColor(boundaryColor)
                                .strokeWidth(edgeWidth)
                                .fillColor(fillcolor)
                                .clickable(true)
                                .zIndex(zIndex.toFloat())

                        getGeometryN(index).let {
                            /*
                                Usually, these shapes will be polygons of some form.
                                they may be MultiPolygons or GeometryCollections but
                                for now we assume they are Polygons.
                             */
                            val outerRing = it as com.vividsolutions.jts.geom.Polygon

                            val coordinates = outerRing.exteriorRing.coordinates
                            coordinates.forEach {
                                // WKT coordinates are x = longitude and y = latitude, so they are
                                // swapped into LatLng(lat, lng).
                                LatLng(it.y, it.x).run {
                                    rect.add(this)
                                    mBounds?.include(this)
                                }
                            }

                            val inner = mutableListOf<LatLng>()
                            for (i in 0 until outerRing.numInteriorRing) {
                                val intCoords = outerRing.getInteriorRingN(i).coordinates
                                inner.clear()
                                intCoords.forEach {
                                    inner.add(LatLng(it.y, it.x))
                                }
                                rect.addHole(inner)
                            }

                            val poly = this@HuntMapRenderFragment.pGoogleMap!!.addPolygon(rect)
                            // Shapes are not clickable when this fragment is a TaskMapFragment.
                            poly.isClickable = this@HuntMapRenderFragment !is TaskMapFragment
                            poly.tag = shape
                            polygons.add(poly)
                            this@HuntMapRenderFragment.polygonList.add(poly)
                        }
                    }
                }
            }
            catch(ex : Exception) {
                Timber.d(ex)
            }

            // The result is stored only if at least one polygon was drawn. Otherwise the method
            // returns whether the key was already tracked.
            if(polygons.size > 0) {
                this.polygons.put(shape.primaryKey, polygons)
            }
            else {
                // The collection was not redrawn, so intact
                return bRedraw
            }
        }
        else {
            /*
                This shape is already drawn, so update the
                rendered objects from the model's appearance.
             */
            for(poly in polygonList) {
                poly.strokeColor = boundaryColor
                poly.strokeWidth = edgeWidth
                poly.fillColor = fillcolor
                poly.tag = shape
            }
        }

        return true
    }

    /**
     * Draws a shape without tracking it. It is not stored in polygons, not clickable and not added
     * to mBounds. Returns the last polygon drawn, or null when parsing fails or nothing is drawn.
     */
    fun renderPolygon(model : ShapeModel) : Polygon? {
        var returnPoly = null as Polygon?
        val edgeWidth = getEdgeWidthForShapeType(model.type).toFloat()
        val appearance = model.appearance
        val boundaryColor = appearance.boundaryColor
        var fillcolor = getColorWithAlpha(appearance.fillColor, appearance.fillOpacity / 100f)

        val bounds = LatLngBounds.builder()
        val reader = WKTReader()
        @Suppress("LocalVariableName") val geometry : Geometry? = try {
            reader.read(model.wkt)
        }
        catch (ex : ParseException) {
            Timber.e(ex, "Unable to parse shape provided by shared shape object.")
            null
        }

        geometry?.run {
            try {
                for(index in 0 until numGeometries) {
                    val rect = PolygonOptions()
                            .visible(true)
                            .strokeColor(boundaryColor)
                            .strokeWidth(edgeWidth)
                            .fillColor(fillcolor)
                            .clickable(true)

                    getGeometryN(index).let {
                        /*
                                Usually, these shapes will be polygons of some form.
                                they may be MultiPolygons or GeometryCollections but
                                for now we assume they are Polygons.
                             */
                        val outerRing = it as com.vividsolutions.jts.geom.Polygon

                        val coordinates = outerRing.exteriorRing.coordinates
                        coordinates.forEach {
                            LatLng(it.y, it.x).run {
                                rect.add(this)
                                bounds.include(this)
                            }
                        }

                        val inner = mutableListOf<LatLng>()
                        for (i in 0 until outerRing.numInteriorRing) {
                            val intCoords = outerRing.getInteriorRingN(i).coordinates
                            inner.clear()
                            intCoords.forEach {
                                inner.add(LatLng(it.y, it.x))
                            }
                            rect.addHole(inner)
                        }

                        val poly = this@HuntMapRenderFragment.pGoogleMap!!.addPolygon(rect)
                        poly.isClickable = false
                        poly.tag = model
                        returnPoly = poly
                    }
                }
            }
            catch(ex : Exception) {
                Timber.e(ex)
            }
        }

        return returnPoly
    }

    /**
     * Draws a line on the map based on the points stored
     * within the passed line model. If the line is successfully
     * drawn, it is stored in the rendered lines under the
     * primary key of the line model.
     *
     * @param lineModel : LineModel
     */
    protected fun drawLine(lineModel: LineModel) : Polyline? {
        // Expects a JSON array of objects with numeric "lat" and "lng". Returns null, and draws
        // nothing, if parsing fails.
        var polyline : Polyline? = null
        try {
            val latLngs = mutableListOf<LatLng>()
            val ptsArray = JSONArray(lineModel.dataJson)
            for(index in 0 until ptsArray.length()) {
                val point = ptsArray.getJSONObject(index)
                val coord = LatLng(point.getDouble("lat"), point.getDouble("lng"))
                mBounds?.include(coord)
                latLngs.add(coord)
            }
            polyline = drawLine(latLngs, lineModel)
        }
        catch(ex : java.lang.Exception) {
            Timber.d(ex)
        }
        return polyline
    }

    /**
     * Registers the polyline under the model's primary key, replacing any entry with that key, and
     * adds it to polylineList.
     */
    fun drawLine(points : List<LatLng>, lineModel: LineModel) : Polyline {
        val lineColor = lineModel.appearanceColor

        // Store the rendered line and return it
        var options = PolylineOptions().visible(true)
                .width(pResources!!.widthLineEdge.toFloat())
                .color(lineColor)
                .geodesic(true)
                .clickable(true)
        points.forEach { latLng ->
            options.add(latLng)
        }
        val polyline = pGoogleMap!!.addPolyline(options)
        // Lines are not clickable when this fragment is a TaskMapFragment.
        polyline.isClickable = this !is TaskMapFragment
        polyline.tag = lineModel // Bind the model to the Polyline map object
        polylines.put(lineModel.primaryKey, polyline)
        polylineList.add(polyline)
        return polyline
    }

    override fun onMapDataLoaded() {
        super.onMapDataLoaded()
        // The map is redrawn every time map data finishes loading.
        renderMap()
    }

    override fun onDestroy() {
        super.onDestroy()
        lastHuntAreaId = pHuntArea?.id
    }

    //region Custom Info Window Overrides
    override fun getInfoWindow(marker: Marker): View? {
        // We want the default Info Window look, so return null
        return null
    }

    protected fun huntAreaInfoContents() : View? {
        return null
    }
    //endregion

    protected open fun showHuntArea() : Boolean {
        // Off by default. Subclasses return true to add the hunt area marker to the render.
        return false
    }
}
