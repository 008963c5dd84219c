/*
 * Shows a titled list of vector query results inside a bottom sheet and forwards item clicks and
 * each resume to a listener. newInstance sets the objects, type, title, sheet behaviour and
 * listener directly on the instance. onViewCreated copies the objects and type into the view model
 * when they are non-null, picks the title from the type, fills the adapter and hooks the list's
 * scrolling into the sheet behaviour. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.draronor.core.R
import com.draronor.core.adapter.VectorQueryRecyclerViewAdapter
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.databinding.FragmentVectorQueryListBinding
import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels.VectorQuerySheetListViewModel
import com.draronor.core.ui.RecyclerViewPaddingDecoration
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.core.util.extensions.dpToPx

import org.koin.androidx.viewmodel.ext.android.viewModel

class VectorQuerySheetListFragment : Fragment() {

    /**
     * Set by newInstance; copied into the view model only when non-null, otherwise the view
     * model's existing list is used.
     */
    var vectorQueryObjects: List<VectorQueryObject>? = null
    private var vectorQueryType: VectorQueryType? = null
    private var mapTitle: String? = null
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null

    /**
     * Optional; when null, item clicks and resume notifications are dropped.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onItemClicked(vectorQueryObject: VectorQueryObject)

        fun didShow()
    }

    private var _viewBinding: FragmentVectorQueryListBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView and throws
     * outside that span.
     */
    private val viewBinding: FragmentVectorQueryListBinding get() = _viewBinding!!

    private val viewModel by viewModel<VectorQuerySheetListViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentVectorQueryListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null fields overwrite the view model's values, while null ones leave whatever the
        // view model already held.
        if (vectorQueryObjects != null) viewModel.vectorQueryObjects = vectorQueryObjects!!
        if (vectorQueryType != null) viewModel.vectorQueryType = vectorQueryType!!
        // MapLayer uses the supplied title or empty text, SoilData uses a string resource, and any
        // other type gets a fixed label.
        viewBinding.titleView.text = when (viewModel.vectorQueryType) {
            is VectorQueryType.MapLayer -> {
                mapTitle ?: ""
            }

            is VectorQueryType.SoilData -> {
                getString(R.string.soil_data)
            }

            else -> {
                "Vector Query"
            }
        }
        val adapter = VectorQueryRecyclerViewAdapter(object: VectorQueryRecyclerViewAdapter.Listener {
            override fun onItemClicked(vectorQueryObject: VectorQueryObject) {
                listener?.onItemClicked(vectorQueryObject)
            }
        })

        // The list is read from the view model, so it is either the list just copied in or the one
        // the view model already held.
        adapter.submitList(viewModel.vectorQueryObjects)

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Both padding values are converted from dp to pixels and truncated to whole pixels.
        viewBinding.recyclerView.addItemDecoration(
            RecyclerViewPaddingDecoration(
                4.dpToPx().toInt(),
                16.dpToPx().toInt(),
            )
        )
        viewBinding.recyclerView.adapter = adapter

        // Lets the sheet behaviour react to the list's scrolling; this is skipped when no
        // behaviour was supplied.
        bottomSheetBehavior?.let {
            viewBinding.recyclerView.addOnScrollListener(it.scrollListener)
        }
    }

    companion object {
        fun newInstance(
            vectorQueryObjects: List<VectorQueryObject>,
            vectorQueryType: VectorQueryType,
            mapTitle: String?,
            bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
            listener: Listener
        ): VectorQuerySheetListFragment {
            // Arguments are set as plain fields rather than a Bundle, so they exist only on this
            // instance.
            val fragment = VectorQuerySheetListFragment()
            fragment.vectorQueryObjects = vectorQueryObjects
            fragment.vectorQueryType = vectorQueryType
            fragment.mapTitle = mapTitle
            fragment.bottomSheetBehavior = bottomSheetBehavior
            fragment.listener = listener
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, not only on the first display.
        listener?.didShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that the destroyed view hierarchy is not kept alive by the
        // fragment.
        _viewBinding = null
    }
}
