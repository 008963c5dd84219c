/*
 * Shows a two-tab bottom sheet in which tab 0 holds the filter options and tab 1 holds an item
 * list, and only one child fragment at a time is swapped into a single container. The factory
 * stores the hunt map data, sheet type, starting tab and listener in plain fields, and
 * onViewCreated copies them into the screen's view model and pushes the map data into the shared
 * MappingViewModel. Both the initial setup and later tab clicks build children from
 * viewModel.sheetType, and clicks in the item lists are forwarded to the outer Listener.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.draronor.core.R
import com.draronor.core.data.Model
import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.databinding.FragmentBottomsheetFilterListBinding
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetFilterOptionsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetFilterOptionsListFragment.SheetType
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetHarvestsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetMapObjectsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetSightingsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetTrailCamsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.FilterListBottomSheetViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FilterListBottomSheetFragment : Fragment() {

    private var _viewBinding: FragmentBottomsheetFilterListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * outside the view's lifetime.
     */
    private val viewBinding
        get() = _viewBinding!!

    private val viewModel: FilterListBottomSheetViewModel by viewModel()
    private val mappingViewModel: MappingViewModel by sharedViewModel()

    private var huntMapData: HuntMapInstance? = null
    private var sheetType: SheetType? = null
    private var startingTab: Tab? = null
    var listener: Listener? = null
    /**
     * Set only by the tab listener, so it stays null for the tab shown at first until the user
     * switches tabs.
     */
    var displayedTab: Fragment? = null
        private set

    enum class Tab {
        FILTER, LIST
    }

    companion object {

        val TAG: String = FilterListBottomSheetFragment::class.java.simpleName

        fun newInstance(
            huntMapData: HuntMapInstance,
            sheetType: FilterSheetFilterOptionsListFragment.SheetType,
            startingTab: Tab = Tab.FILTER,
            listener: Listener
        ) = FilterListBottomSheetFragment().also {
            // These values are plain fields, not fragment arguments, so a fragment rebuilt by the
            // system starts with them null.
            it.huntMapData = huntMapData
            it.sheetType = sheetType
            it.startingTab = startingTab
            it.listener = listener
        }
    }

    /**
     * Each item-list child reports clicks through its own listener type, and
     * createItemListFragment maps those onto these four methods.
     */
    interface Listener {
        fun onMapObjectItemClicked(model: Model)
        fun onSightingClicked(model: SightingModel)
        fun onHarvestClicked(model: SightingModel)
        fun onTrailCamClicked(model: TrailCamPlacementEntityWithPhoto)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentBottomsheetFilterListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When huntMapData is null the block is skipped and the view model keeps whatever
        // sheetType and startingTab it already holds.
        this.huntMapData?.let {
            mappingViewModel.updateHuntMapData(it)
            viewModel.sheetType = this.sheetType ?: SheetType.OBJECTS
            // The fallback here is LIST, while newInstance defaults to FILTER, so LIST applies
            // only when startingTab is null.
            viewModel.startingTab = this.startingTab ?: Tab.LIST
        }

        // The tab is selected before the listener is attached on the last line, so this selection
        // does not trigger a second replace. Index 1 is the list and index 0 is the filter, the
        // same mapping the listener uses.
        val newTab = if (viewModel.startingTab == Tab.LIST) {
            viewBinding.tabLayout.selectTab(viewBinding.tabLayout.getTabAt(1))
            createItemListFragment()
        } else {
            viewBinding.tabLayout.selectTab(viewBinding.tabLayout.getTabAt(0))
            createFilterListFragment()
        } ?: return

        childFragmentManager.beginTransaction()
            .replace(viewBinding.fragmentContainerView.id, newTab)
            .commit()
        viewBinding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This must run before the binding is cleared, because viewBinding throws once
        // _viewBinding is null.
        viewBinding.tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        _viewBinding = null
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val newTab = when (tab.position) {
                0 -> createFilterListFragment()
                // Any other position yields null, and the early return leaves the current child in
                // place.
                1 -> createItemListFragment()
                else -> null
            } ?: return
            displayedTab = newTab
            displayedTab?.let {
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.animator.action_fragment_in,
                        R.animator.action_fragment_out
                    )
                    .replace(R.id.fragmentContainerView, it)
                    .commit()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        // Tapping the tab that is already shown does not rebuild its child.
        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }

    private fun createFilterListFragment(): FilterSheetFilterOptionsListFragment? {
        // Returns null when the view model has no sheet type.
        return viewModel.sheetType?.let { FilterSheetFilterOptionsListFragment.newInstance(it) }
    }

    /**
     * Each adapter reads listener when the click happens, so it picks up a listener assigned
     * later, and clicks are dropped while it is null. Harvest and sighting lists both pass a
     * SightingModel but go to different Listener methods.
     */
    private fun createItemListFragment(): Fragment? {
        return when (viewModel.sheetType) {
            SheetType.OBJECTS -> {
                FilterSheetMapObjectsListFragment.newInstance(object :
                    FilterSheetMapObjectsListFragment.Listener {
                    override fun onMapObjectItemClicked(model: Model) {
                        listener?.onMapObjectItemClicked(model)
                    }
                })
            }
            SheetType.HARVESTS -> {
                FilterSheetHarvestsListFragment.newInstance(object :
                    FilterSheetHarvestsListFragment.Listener {
                    override fun onHarvestItemClicked(model: SightingModel) {
                        listener?.onHarvestClicked(model)
                    }
                })
            }
            SheetType.TRAIL_CAMS -> {
                FilterSheetTrailCamsListFragment.newInstance(object :
                    FilterSheetTrailCamsListFragment.Listener {
                    override fun onTrailCamItemClicked(model: TrailCamPlacementEntityWithPhoto) {
                        listener?.onTrailCamClicked(model)
                    }
                })
            }
            SheetType.SIGHTINGS -> {
                FilterSheetSightingsListFragment.newInstance(object :
                    FilterSheetSightingsListFragment.Listener {
                    override fun onSightingItemClicked(model: SightingModel) {
                        listener?.onSightingClicked(model)
                    }
                })
            }
            else -> null
        }
    }
}
