/*
 * Shows the trail camera placements with photos for the selected hunt area in a two-column grid,
 * newest placement first. The view setup subscribes to the view model's placements for the default
 * location's remote ID and attaches the grid, and setLocation subscribes again when the area
 * changes while the fragment is visible. Each update either shows the no-data view or shows the
 * grid and passes the sorted list to the adapter.
 */
package com.draronor.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.draronor.core.adapter.TrailCamGalleryAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.databinding.FragmentTrailcamGalleryBinding
import com.draronor.core.fragment.base.HuntAreaFragment
import com.draronor.core.viewmodel.TrailCamViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TrailCamGalleryFragment: HuntAreaFragment() {

    companion object {
        private const val GRID_COLUMN_COUNT = 2
    }

    /**
     * This is set only between onCreateView and onDestroyView, so the viewBinding getter throws if
     * it is read outside that window.
     */
    private var _viewBinding: FragmentTrailcamGalleryBinding? = null
    private val viewBinding: FragmentTrailcamGalleryBinding
        get() = _viewBinding!!

    private val trailCamViewModel: TrailCamViewModel by sharedViewModel<TrailCamViewModel>()

    /**
     * This keeps the last observed LiveData so its observer can be detached when another hunt area
     * is selected.
     */
    private var currentLiveDataTrailcams: LiveData<*>? = null

    /**
     * The adapter is lazy and lives with the fragment, so a recreated view reuses the same
     * adapter.
     */
    private val trailCamGalleryAdapter: TrailCamGalleryAdapter by lazy {
        TrailCamGalleryAdapter(object : TrailCamGalleryAdapter.Listener {
            override fun onItemClicked(model: TrailCamPlacementEntityWithPhoto) {
            }
        })
    }

    override fun onLoadData(bCheckRemote: Boolean): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _viewBinding = FragmentTrailcamGalleryBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loc = pDefaultLocation

        listenForTrailCams(loc?.remoteID)

        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    private fun setupUI() {

        viewBinding.trailcamRecyclerView.layoutManager = GridLayoutManager(context, GRID_COLUMN_COUNT)
        viewBinding.trailcamRecyclerView.adapter = trailCamGalleryAdapter
    }

    override fun setLocation(model: HuntAreaExt?) {
        super.setLocation(model)

        // This skips the subscription while the fragment is not visible, so viewLifecycleOwner is
        // only read when a view exists.
        if (isVisible) {
            listenForTrailCams(model?.remoteID)
        }
    }

    private fun listenForTrailCams(huntArea: String?) {

        // A null or empty ID returns early and leaves the previous subscription and list in place;
        // a non-numeric ID would throw in toLong.
        if (huntArea.isNullOrEmpty())
            return

        val liveDataTrailcams = trailCamViewModel.getTrailCamPlacementsWithPhoto(huntArea.toLong())

        // The observer is removed from both the old and the new LiveData, so getting back the same
        // instance for the same area never leaves two observers.
        currentLiveDataTrailcams?.removeObservers(viewLifecycleOwner)
        liveDataTrailcams.removeObservers(viewLifecycleOwner)
        currentLiveDataTrailcams = liveDataTrailcams
        liveDataTrailcams.observe(viewLifecycleOwner, Observer {

            val trailCamEntities: List<TrailCamPlacementEntityWithPhoto>? = it

            // A null list and an empty list are treated the same way.
            if ((trailCamEntities?.count() ?: 0) <= 0) {
                viewBinding.trailCamNoDataView.visibility = View.VISIBLE
                viewBinding.trailcamRecyclerView.visibility = View.GONE
            } else {
                viewBinding.trailCamNoDataView.visibility = View.GONE
                viewBinding.trailcamRecyclerView.visibility = View.VISIBLE
            }


            // For example, placements dated 3, 9 and 5 are submitted in the order 9, 5, 3; a null
            // list stays null.
            val trailCamEntitiesSorted = trailCamEntities?.sortedByDescending {
                a -> a.placementDate
            }

            trailCamGalleryAdapter.submitList(trailCamEntitiesSorted)
        })
    }
}
