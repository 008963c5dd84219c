/*
 * Shows the current hunt area's trail camera placements in a two-column grid, with placeholder
 * entries added for unsynced map markers. When the view is created, it parses the area's remote id
 * and observes its placements from the shared TrailCamViewModel. It then reads marker state from
 * the first HuntMapRenderFeaturesFragment in the activity, merges the two into a list sorted by
 * placement date and submits that list to the adapter. Item clicks go straight to the Listener
 * given to newInstance.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.draronor.core.adapter.TrailCamGalleryAdapter
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.databinding.HuntMapListBinding
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.mapping.ui.HuntMapRenderFeaturesFragment
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.viewmodel.TrailCamViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

class FilterSheetTrailCamsListFragment : Fragment() {

    interface Listener {
        fun onTrailCamItemClicked(model: TrailCamPlacementEntityWithPhoto)
    }

    companion object {
        /**
         * The listener is assigned as a plain property on the new instance rather than passed
         * through an arguments bundle.
         */
        fun newInstance(listener: Listener): FilterSheetTrailCamsListFragment {
            val instance = FilterSheetTrailCamsListFragment()
            instance.listener = listener
            return instance
        }
    }

    private var _viewBinding: HuntMapListBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val viewBinding: HuntMapListBinding get() = _viewBinding!!

    /**
     * Both view models are activity-scoped through Koin, so their state is shared with other
     * fragments of the same activity.
     */
    private val baseViewModel: BaseViewModel by sharedViewModel()
    private val trailCamViewModel: TrailCamViewModel by sharedViewModel()

    var listener: Listener? = null

    val markerIconProvider: IMarkerIconProvider by inject()

    /**
     * Created once per fragment instance, so it outlives view recreation; clicks are dropped while
     * listener is null.
     */
    private val adapter by lazy {
        TrailCamGalleryAdapter(object : TrailCamGalleryAdapter.Listener {
            override fun onItemClicked(model: TrailCamPlacementEntityWithPhoto) {
                listener?.onTrailCamItemClicked(model)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = HuntMapListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing hunt area, a missing remoteID or a non-numeric remoteID returns before the
        // grid is set up; only NumberFormatException is logged, for example for a remoteID of
        // "abc".
        val huntAreaRemoteId = try
        {
            val currentHuntArea = baseViewModel.currentHuntArea().value ?: return
            val remoteID = currentHuntArea.remoteID ?: return
            remoteID.toLong()
        } catch (e: Throwable) {
            if (e is NumberFormatException) {
                Timber.d("""Current Hunt Area remoteID is not a number: ${baseViewModel.currentHuntArea().value?.remoteID}""")
            }
            return
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        trailCamViewModel.getTrailCamPlacementsWithPhoto(huntAreaRemoteId)
            ?.observe(viewLifecycleOwner) { trailCamPlacements ->
                trailCamPlacements?.filterNotNull()?.let { trailCamPlacementList ->

                    val mapFragment = requireActivity().supportFragmentManager.fragments
                        .filterIsInstance<HuntMapRenderFeaturesFragment>()
                        .firstOrNull() ?: return@observe

                    // The markers are read through size() and keyAt(i), each key being a location
                    // id.
                    val trailcamMarkers = mapFragment.trailcamMarkers

                    val trailCams = mutableListOf<TrailCamPlacementEntityWithPhoto>()
                    trailCams.addAll(trailCamPlacementList)

                    // With no markers on the map, nothing is submitted, even if placements exist,
                    // so the previous list stays shown.
                    if (trailcamMarkers.isEmpty())
                        return@observe

                    // Unsynced markers get a placeholder entry unless a placement already exists at their location
                    for (i in 0 until trailcamMarkers.size()) {
                        val locId = trailcamMarkers.keyAt(i)
                        val marker = trailcamMarkers[locId]
                        if (marker?.tag != null) {
                            val markerModel = marker.tag as MarkerModel
                            // A positive remoteId marks the marker as synced, so it already has a
                            // placement; zero or negative means unsynced.
                            if (markerModel.remoteId > 0) continue
                            // Matching needs exact equality between the marker location and the
                            // placement's latLong.
                            val existingTrailCam = trailCamPlacementList.firstOrNull {trailCam -> markerModel.location == trailCam.latLong }
                            if (existingTrailCam == null) {
                                trailCams.add(createDummyTrailCamModel(markerModel))
                            }
                        }
                    }

                    // Newest first; placeholders are stamped with the current time.
                    trailCams.sortByDescending { it.placementDate }
                    adapter.submitList(trailCams)
                }


            }

        // A grid with two columns.
        viewBinding.recyclerView.layoutManager = GridLayoutManager(context, 2)
        viewBinding.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after its view is gone.
        _viewBinding = null
    }

    /**
     * Builds an active placeholder with no camera, model or photos; huntArea is the current area's
     * id, or 0 if none.
     */
    private fun createDummyTrailCamModel(markerModel: MarkerModel): TrailCamPlacementEntityWithPhoto {
        // The 'Z' is a literal character while the formatter runs in the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'", Locale.getDefault())
        val now = dateFormat.format(System.currentTimeMillis())
        // Longitude comes before latitude, so longitude -93.1 and latitude 45.2 give
        // "SRID=4326;POINT (-93.1 45.2)"; a null location prints "null" for both.
        val location = "SRID=4326;POINT (${markerModel.location?.longitude} ${markerModel.location?.latitude})"
        return TrailCamPlacementEntityWithPhoto(
            // The placeholder takes the marker's local key as its id; with no placed date,
            // placementDate comes from created (now).
            id = markerModel.primaryKey,
            cam = null,
            placed = null,
            huntArea = baseViewModel.currentHuntArea().value?.id?.toInt() ?: 0,
            geoposition = location,
            title = markerModel.name,
            type = "trailcam",
            geometry = "point",
            orientation = null,
            created = now,
            model = null,
            isActive = true,
            thumbnailUrl = null,
            photoCount = 0
        )
    }
}
