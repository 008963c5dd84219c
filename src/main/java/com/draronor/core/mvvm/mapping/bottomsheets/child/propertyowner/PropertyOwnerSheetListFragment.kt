/*
 * Shows property search results as a sortable list inside a bottom sheet and reports taps back to
 * a host Listener. newInstance hands in the response, the mailing-address flag, the sheet behavior
 * and the listener. onViewCreated copies the response and flag into the view model, which
 * publishes sortedList for the adapter. The sheet callback and scroll listener are added in
 * onViewCreated and removed in onDestroyView. As the sheet slides past half-expanded, the list's
 * bottom padding tracks the sheet's position.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.R
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.databinding.FragmentPropertyOwnerSearchListBinding
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels.PropertyOwnerSheetListViewModel
import com.draronor.core.mvvm.search.models.PropertyOwnerSearchAdapter
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.util.HSBottomSheetBehavior
import org.koin.androidx.viewmodel.ext.android.viewModel

class PropertyOwnerSheetListFragment : Fragment() {
    interface Listener {
        fun didShow(response: PropertySearchResponse)
        fun onItemClicked(item: PropertySearchInfo)
        fun onBackToSearchClicked()
    }

    var listener: Listener? = null
    var propertySearchResponse: PropertySearchResponse? = null
    var hasSearchedByMailingAddress: Boolean = false
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        var lastButtonTranslation = 0.0F
        override fun onSlide(sheetView: View, sheetOffset: Float) {
            // The fallbacks only matter in theory, since this callback is registered only when a
            // behavior exists.
            val halfExpandedRatio = bottomSheetBehavior?.halfExpandedRatio ?: 0.0F
            val expandedOffset = bottomSheetBehavior?.expandedOffset ?: 0
            // Only offset once the sheet is past the half-expanded point
            if (sheetOffset > halfExpandedRatio) {
                // Simplifies to top minus expandedOffset. With height 1000, top 300 and
                // expandedOffset 100: 1000 - 700 - 100 = 200 px of bottom padding. It drops to 0
                // once the sheet reaches its expanded offset.
                val buttonTranslation = sheetView.height.toFloat() - (sheetView.height - sheetView.top) - expandedOffset
                offsetBottomViews(buttonTranslation)
                lastButtonTranslation = buttonTranslation
            }
        }

        override fun onStateChanged(sheetView: View, newState: Int) = Unit
    }
    private val viewModel: PropertyOwnerSheetListViewModel by viewModel()
    private var _viewBinding: FragmentPropertyOwnerSearchListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; offsetBottomViews checks
     * _viewBinding first for that reason.
     */
    private val viewBinding get() = _viewBinding!!
    private val adapter: PropertyOwnerSearchAdapter by lazy {
        val enableDistance = (viewModel.propertySearchResponse?.meta?.distance == true)
        PropertyOwnerSearchAdapter(
            showDistanceText = enableDistance,
            hasSearchedByMailingAddress = viewModel.hasSearchedByMailingAddress,
            itemClickListener = object : PropertyOwnerSearchAdapter.ItemClickListener {
                override fun itemClicked(item: PropertySearchInfo) {
                    listener?.onItemClicked(item)
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = FragmentPropertyOwnerSearchListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // The stored sort choice is read again on every tap, so each click compares against the
        // value current at that moment.
        val settings = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // Runs only when a response was passed in; otherwise the view model keeps whatever it
        // already holds.
        propertySearchResponse?.let {
            viewModel.propertySearchResponse = it
            viewModel.hasSearchedByMailingAddress = hasSearchedByMailingAddress
            // Null entries are dropped before the list reaches the view model.
            viewModel.setList(it.data.filterNotNull())
        }
        bottomSheetBehavior?.let {
            it.addBottomSheetCallback(bottomSheetCallback)
            viewBinding.recyclerView.addOnScrollListener(it.scrollListener)
        }
        viewBinding.backToSearchBtn.setOnClickListener { listener?.onBackToSearchClicked() }
        // toggleSort is true when the stored sort choice already names this column, so tapping
        // the current column flips the direction; with nothing stored it counts as "name".
        viewBinding.ownerNameText.setOnClickListener { viewModel.sortOwnerName(toggleSort = settings.getString("property_search_sort_selection", "name") == "name") }
        viewBinding.ownerSort.setOnClickListener { viewModel.sortOwnerName(toggleSort = settings.getString("property_search_sort_selection", "name") == "name") }
        viewBinding.areaText.setOnClickListener { viewModel.sortArea(toggleSort = settings.getString("property_search_sort_selection", "name") == "area") }
        viewBinding.areaSort.setOnClickListener { viewModel.sortArea(toggleSort = settings.getString("property_search_sort_selection", "name") == "area") }
        viewBinding.distanceText.setOnClickListener { viewModel.sortDistance(toggleSort = settings.getString("property_search_sort_selection", "name") == "distance") }
        viewBinding.distanceSort.setOnClickListener { viewModel.sortDistance(toggleSort = settings.getString("property_search_sort_selection", "name") == "distance") }
        // The first column header reads as an address label after a mailing-address search, and as
        // owner name otherwise.
        viewBinding.ownerNameText.text = if (viewModel.hasSearchedByMailingAddress) getString(R.string.address) else getString(R.string.owner_name_label)
        // The distance column and its sort control appear only when the response meta flags
        // distance as true.
        val enableDistance = (viewModel.propertySearchResponse?.meta?.distance == true)
        viewBinding.distanceText.isVisible = enableDistance
        viewBinding.distanceSort.isVisible = enableDistance
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        viewBinding.recyclerView.adapter = adapter

        viewModel.sortedList.observe(viewLifecycleOwner) { list ->
            if (list != null) {
                // The completion callback runs after the list diff is applied, then jumps to the
                // top. The safe call covers a view destroyed in the meantime.
                adapter.submitList(list) {
                    _viewBinding?.recyclerView?.scrollToPosition(0)
                }
            }
        }

        offsetBottomViews(bottomSheetCallback.lastButtonTranslation)
    }

    override fun onResume() {
        super.onResume()

        // Fires on every resume, not just the first, and only when the view model holds a
        // response.
        viewModel.propertySearchResponse?.let { listener?.didShow(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        bottomSheetBehavior?.let {
            it.removeBottomSheetCallback(bottomSheetCallback)
            viewBinding.recyclerView.removeOnScrollListener(it.scrollListener)
        }
        _viewBinding = null
    }

    fun offsetBottomViews(buttonTranslation: Float) {
        // Returns early when no view exists, so calls before onCreateView or after onDestroyView
        // do nothing.
        _viewBinding ?: return
        val recyclerView = viewBinding.recyclerView
        // Only the bottom padding changes; left, top and right keep their current values.
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
           buttonTranslation.toInt(),
        )
    }

    companion object {
        /**
         * The only way to set bottomSheetBehavior. With a null behavior, no slide padding or
         * scroll listener is attached.
         */
        fun newInstance(
            response: PropertySearchResponse?,
            hasSearchedByMailingAddress: Boolean,
            bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
            listener: Listener?
        ): PropertyOwnerSheetListFragment {
            val f = PropertyOwnerSheetListFragment()
            f.propertySearchResponse = response
            f.hasSearchedByMailingAddress = hasSearchedByMailingAddress
            f.bottomSheetBehavior = bottomSheetBehavior
            f.listener = listener
            return f
        }
    }
}
