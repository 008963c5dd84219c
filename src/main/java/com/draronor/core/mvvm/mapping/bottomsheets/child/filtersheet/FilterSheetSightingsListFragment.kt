/*
 * Shows the sightings from the activity-shared mapping view model as a vertical list and passes
 * taps on a row to a listener. The binding exists only between onCreateView and onDestroyView. The
 * observer is tied to the view lifecycle, so updates stop when the view goes. The listener is set
 * only in newInstance, so an instance the system recreates through the empty constructor has none.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.adapter.SightingLogAdapter
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.databinding.HuntMapListBinding
import com.draronor.core.mvvm.mapping.MappingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FilterSheetSightingsListFragment : Fragment() {

    private val mappingViewModel by sharedViewModel<MappingViewModel>()
    private var _viewBinding: HuntMapListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when the backing field is null.
     */
    private val viewBinding: HuntMapListBinding get() = _viewBinding!!
    private var listener: Listener? = null

    /**
     * Built on first use and kept for the fragment's life, so the same adapter is reattached when
     * the view is recreated.
     */
    private val adapter by lazy {
        SightingLogAdapter(object : SightingLogAdapter.Listener {
            override fun onItemClicked(model: SightingModel) {
                // With no listener set, a click does nothing.
                listener?.onSightingItemClicked(model)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = HuntMapListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mappingViewModel.huntMapData.observe(viewLifecycleOwner) {
            adapter.submitList(it?.sightings)
            adapter.notifyDataSetChanged()
        }

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        viewBinding.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the views while the fragment may still live, for example on
        // the back stack.
        _viewBinding = null
    }

    interface Listener {
        fun onSightingItemClicked(model: SightingModel)
    }

    companion object {
        /**
         * Build the fragment here rather than with the constructor, or clicks are never reported.
         */
        fun newInstance(listener: Listener): FilterSheetSightingsListFragment {
            val instance = FilterSheetSightingsListFragment()
            instance.listener = listener
            return instance
        }
    }

}
