/*
 * Shows the harvests of the current hunt map in a two-column grid and passes taps on to a
 * listener. MappingViewModel is taken from the activity's store, so this fragment sees the same
 * hunt map data as other fragments in that activity. The binding exists only between onCreateView
 * and onDestroyView, and the LiveData is observed with the view lifecycle so that updates stop
 * once the view is gone.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.draronor.core.adapter.HarvestGalleryAdapter
import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.databinding.HuntMapListBinding
import com.draronor.core.mvvm.mapping.MappingViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel

class FilterSheetHarvestsListFragment : Fragment() {
    interface Listener {
        fun onHarvestItemClicked(model : SightingModel)
    }

    /**
     * The listener may be null, and taps are then ignored.
     */
    internal var listener : Listener? = null
    private var _viewBinding : HuntMapListBinding? = null

    /**
     * Reading this outside the view's lifetime throws a NullPointerException.
     */
    private val viewBinding get() = _viewBinding!!
    /**
     * The view model is resolved once, on first use, from the activity's store, so it outlives
     * this fragment; NONE means no locking, so it assumes access only from the main thread.
     */
    private val mappingViewModel by lazy(LazyThreadSafetyMode.NONE) {
       val viewModelStore = requireActivity().viewModelStore
       val defaultExtras = this.defaultViewModelCreationExtras
       val koinGraph = this.getKoinScope()

       resolveViewModel(
           MappingViewModel::class,
           viewModelStore,
           null,
           defaultExtras,
           null,
           koinGraph,
           null
       )
    }

    /**
     * The adapter is created once and reused if the view is created again.
     */
    private val adapter by lazy {
        HarvestGalleryAdapter(object : HarvestGalleryAdapter.Listener {
            override fun onItemClicked(model : SightingModel) {
                listener?.onHarvestItemClicked(model)
            }
        })
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
        _viewBinding = HuntMapListBinding.inflate(inflater, container, false)

        return viewBinding.root
    }
    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.recyclerView.layoutManager = GridLayoutManager(context, LIST_COLUMNS)
        viewBinding.recyclerView.adapter = adapter

        // When there is no hunt map instance, null is submitted in place of a harvest list.
        val huntMapObserver = Observer<HuntMapInstance?> { instance ->
            adapter.submitList(instance?.harvests)
            adapter.notifyDataSetChanged()
        }
        // Observe the LiveData, passing in the view lifecycle owner and the observer.
        mappingViewModel.huntMapData.observe(viewLifecycleOwner, huntMapObserver)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // This releases the binding so the fragment does not hold on to the destroyed view
        // hierarchy.
        _viewBinding = null
    }
    companion object {
        private const val LIST_COLUMNS = 2
        /**
         * The listener is set right after construction, before the fragment is attached.
         */
        fun newInstance(listener : Listener) = FilterSheetHarvestsListFragment().apply {
            this.listener = listener
        }
    }
}
