/*
 * Shows the trail-camera placements of the current hunt area as markers on the map inherited from
 * HuntMapRenderFragment, with an info window per marker and a details screen opened from it.
 * Placements come as LiveData from the activity-shared TrailCamViewModel; only one source is
 * observed at a time, and each emission removes every marker and redraws them from the list. Each
 * marker's tag carries its placement, which the info window and its click handler read back.
 * Thumbnails load asynchronously, so loadedMarkers records which markers have already had their
 * window re-shown after a load.
 */
package com.draronor.core.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LiveData

import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.R
import com.draronor.core.activity.TrailCamDetailsActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.TrailCamPlacementEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.mvvm.mapping.ui.HuntMapRenderFragment
import com.draronor.core.viewmodel.TrailCamViewModel

import java.text.SimpleDateFormat

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TrailCamMapFragment : HuntMapRenderFragment(), GoogleMap.OnMapClickListener {

    private val trailCamViewModel: TrailCamViewModel by sharedViewModel()

    /**
     * Entries are nullable because addMarker is skipped, and null is stored, while pGoogleMap is
     * still null.
     */
    private val markerList = mutableListOf<Marker?>()
    /**
     * Holds Marker ids whose thumbnail has finished loading once, so that marker's info window is
     * re-shown only a single time.
     */
    private val loadedMarkers = mutableSetOf<String>()
    /**
     * Placements source currently observed, so its observer can be dropped when the area changes.
     */
    private var observedTrailCams: LiveData<*>? = null

    override val layoutID: Int get() {
        return R.layout.fragment_trailcam_map
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subscribes for whatever area is already set; a null or empty remote ID subscribes to
        // nothing.
        listenForTrailCams(pHuntArea?.remoteID)
    }

    override fun setLocation(model: HuntAreaExt) {
        super.setLocation(model)
        // Re-subscribing needs viewLifecycleOwner, which exists only while the fragment has a
        // view, so hidden fragments skip it here and subscribe later in onViewCreated.
        if (isVisible) {
            listenForTrailCams(model.remoteID)
        }
    }

    private fun listenForTrailCams(huntArea: String?) {
        // A non-numeric remote ID makes toLong throw NumberFormatException.
        if (huntArea.isNullOrEmpty()) return
        val trailCamPlacementsWithPhoto = trailCamViewModel.getTrailCamPlacementsWithPhoto(huntArea.toLong())
        // Detaches the previous area's source first; otherwise both sources would keep rebuilding
        // the markers.
        observedTrailCams?.removeObservers(viewLifecycleOwner)
        observedTrailCams = trailCamPlacementsWithPhoto
        trailCamPlacementsWithPhoto.observe(viewLifecycleOwner) { trailCamList ->
            if (trailCamList == null) return@observe
            // Clears all old markers before adding new ones so that the map matches only the
            // latest list; placements without latLong get no marker.
            markerList.forEach {
                it?.remove()
            }
            markerList.clear()
            trailCamList.forEach {
                it.latLong?.let { latLng ->
                    markerList.add(
                        pGoogleMap?.addMarker(
                            MarkerOptions().visible(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_other_trailcamera))
                            .position(latLng)
                        )?.also { marker ->
                            marker.tag = it
                        }
                    )
                }
            }
        }
    }

    override fun onMapClick(latLng: LatLng) {

    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        pGoogleMap?.setOnMapClickListener(this@TrailCamMapFragment)
    }

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    /**
     * The map draws the returned view once as a still image, so the thumbnail loaded by Coil
     * appears only after the window is shown again.
     */
    override fun getInfoContents(marker: Marker): View {
        val view = LayoutInflater.from(context).inflate(R.layout.marker_info_trailcam, null)
        val trailCamPlacementWithPhoto = marker.tag as TrailCamPlacementEntityWithPhoto

        val txtTitle = view.findViewById<TextView?>(R.id.trailCamName)
        txtTitle?.text = trailCamPlacementWithPhoto.title

        // Month abbreviations follow the device's default locale; a null placementDate sets the
        // text to null.
        val dateFormat = SimpleDateFormat("dd MMM yyyy")
        val txtDate = view.findViewById<TextView?>(R.id.trailCamDate)
        txtDate?.text = trailCamPlacementWithPhoto.placementDate?.let { dateFormat.format(it) }

        // Read before the request starts: on the first opening this is false, so success re-shows
        // the window; that re-show calls this method again, now finds the id and does not re-show,
        // so the window is not refreshed in a loop.
        val hasLoadedImage = loadedMarkers.contains(marker.id)
        view.findViewById<ImageView?>(R.id.trailCamImage)?.let { imageView ->
            val thumbnailUrl = trailCamPlacementWithPhoto.thumbnailUrl
            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(thumbnailUrl)
                .target(imageView)
                .placeholder(R.drawable.image_placeholder)
                .crossfade(false)
                .size(
                    Size(
                        imageView.resources.getDimensionPixelSize(R.dimen.trailcam_marker_info_image_width),
                        imageView.resources.getDimensionPixelSize(R.dimen.trailcam_marker_info_image_height)
                    )
                )
                .listener(
                    object : ImageRequest.Listener {
                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            if (!hasLoadedImage) {
                                // Re-show the info window so it is redrawn with the loaded image
                                marker.hideInfoWindow()
                                marker.showInfoWindow()
                                loadedMarkers.add(marker.id)
                            }
                        }

                        override fun onCancel(request: ImageRequest) {
                        }

                        override fun onError(request: ImageRequest, result: ErrorResult) {
                        }

                        override fun onStart(request: ImageRequest) {
                        }

                    }
                )

            // Enqueued without waiting, so the view is returned at once showing the placeholder.
            imageLoader.enqueue(request.build())
        }

        return view
    }

    /**
     * Opens TrailCamDetailsActivity and passes the tagged placement under the key TRAIL_CAM_EXTRA;
     * if context is null, nothing starts.
     */
    override fun onInfoWindowClick(marker: Marker) {
        val trailCamPlacement = marker.tag as TrailCamPlacementEntity
        val intent = Intent(context, TrailCamDetailsActivity::class.java)
        intent.putExtra("TRAIL_CAM_EXTRA", trailCamPlacement)
        context?.startActivity(intent)
    }
}
