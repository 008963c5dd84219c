/*
 * Lists the current hunt map's markers, lines and shapes under section headers and passes taps on
 * any item to a listener. In onViewCreated the fragment observes huntMapData on the shared
 * MappingViewModel. Each emission is flattened by buildObjectsList and submitted to a
 * LineShapeMarkerAdapter. The binding exists only between onCreateView and onDestroyView.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.draronor.core.adapter.LineShapeMarkerAdapter
import com.draronor.core.adapter.Section
import com.draronor.core.data.Model
import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.databinding.HuntMapListBinding
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.util.providers.IMarkerIconProvider
import com.jay.widget.StickyHeadersLinearLayoutManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FilterSheetMapObjectsListFragment : Fragment() {
    private var _viewBinding: HuntMapListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _viewBinding is null
     * then.
     */
    private val viewBinding get() = _viewBinding!!

    /**
     * sharedViewModel gives the activity-scoped instance, so this list sees the same map data as
     * the activity's other fragments.
     */
    private val mappingViewModel: MappingViewModel by sharedViewModel()
    val markerIconProvider: IMarkerIconProvider by inject()

    interface Listener {
        fun onMapObjectItemClicked(model: Model)
    }

    /**
     * Set only through newInstance; while it is null, the safe call below drops item clicks.
     */
    private var listener: Listener? = null

    companion object {
        fun newInstance(listener: Listener): FilterSheetMapObjectsListFragment {
            return FilterSheetMapObjectsListFragment().apply {
                this.listener = listener
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this._viewBinding = HuntMapListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter =
            LineShapeMarkerAdapter(markerIconProvider, object : LineShapeMarkerAdapter.Listener {
                override fun onItemClicked(model: Model) {
                    listener?.onMapObjectItemClicked(model)
                }
            })
        viewBinding.recyclerView.apply {
            layoutManager = (StickyHeadersLinearLayoutManager(requireContext()))
            this.adapter = adapter
        }


        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // callback never runs after the binding is cleared; each emission replaces the whole list.
        mappingViewModel.huntMapData.observe(viewLifecycleOwner) { item ->
            adapter.submitList(buildObjectsList(item))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _viewBinding = null
    }


    // Flattens markers, lines and shapes into one list, each non-empty group preceded by a section header
    fun buildObjectsList(huntMapData: HuntMapInstance?): MutableList<Any> {
        val objects = mutableListOf<Any>()

        // Example: two markers, no lines and one shape give [Section Markers, m1, m2, Section
        // Shapes, s1]; null data gives an empty list.
        huntMapData?.markers?.let {
            if (it.isNotEmpty()) {
                val title: String? = "Markers"
                objects.add(Section(title!!))
                objects.addAll(it)
            }
        }
        huntMapData?.lines?.let {
            if (it.isNotEmpty()) {
                val title: String? = "Lines"
                objects.add(Section(title!!))
                objects.addAll(it)
            }
        }
        huntMapData?.shapes?.let {
            if (it.isNotEmpty()) {
                val title: String? = "Shapes"
                objects.add(Section(title!!))
                objects.addAll(it)
            }
        }

        return objects
    }
}
