/*
 * A coordinate search screen: each change to the input text is sent to the shared
 * MapSearchViewModel's parseLatLng, and whatever the view model posts to latLngParseLiveData is
 * shown as a list. Tapping a result hands it to the hosting MapSearchActivity. The view model is
 * obtained through Koin's sharedViewModel, so it is shared with the activity, and its LiveData is
 * cleared when this fragment is created. The entered text and cursor position survive state
 * saving. When the restored input is blank, it is filled with the user's location.
 */
package com.draronor.core.mvvm.search.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.R
import com.draronor.core.databinding.FragmentMapSearchAddressCoordinatesBinding
import com.draronor.core.mvvm.search.MapSearchPlacesRecyclerViewAdaptor
import com.draronor.core.mvvm.search.MapSearchViewModel
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MapSearchCoordinatesFragment : Fragment() {

    private var _viewBinding: FragmentMapSearchAddressCoordinatesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy has cleared the backing field.
     */
    private val viewBinding get() = _viewBinding!!

    private var textChangedListener: TextWatcher? = null

    private val viewModel by sharedViewModel<MapSearchViewModel>()

    companion object {

        const val EXTRA_ENTERED_TEXT = "entered_text"
        const val EXTRA_CURSOR_POSITION = "cursor_position"

        fun newInstance() = MapSearchCoordinatesFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //clear any previous results held by the shared view model
        viewModel.placeDetailLiveData.value = null
        viewModel.autoCompleteLiveData.value = null
        // These are cleared before any observer is attached, so the first value
        // latLngParseLiveData delivers is null, and the observer below ignores it.
        viewModel.latLngParseLiveData.value = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentMapSearchAddressCoordinatesBinding.inflate(
            inflater, container, false
        )
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindLatLngSearch()

        with(viewBinding.mapSearchRecyclerView) {
            layoutManager = LinearLayoutManager(requireContext())

            isNestedScrollingEnabled = false
        }

        viewBinding.mapSearchClearInput.setOnClickListener {
            viewBinding.mapSearchInput.setText("")
        }

        // This is a second watcher beside the parsing one from bindLatLngSearch; both run on every
        // change. Whitespace-only text such as "  " counts as blank and hides the clear button.
        viewBinding.mapSearchInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewBinding.mapSearchClearInput.visibility = if (!s.isNullOrBlank()){
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(
            EXTRA_ENTERED_TEXT,
            viewBinding.mapSearchInput.text?.toString() ?: ""
        )
        outState.putInt(EXTRA_CURSOR_POSITION, viewBinding.mapSearchInput.selectionEnd)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // With no saved state, the safe call passes null, which leaves the field empty and the
        // cursor at 0. Because this runs after onViewCreated, setText here already fires the
        // watchers, so parseLatLng runs on the restored text.
        viewBinding.mapSearchInput.setText(savedInstanceState?.getString(EXTRA_ENTERED_TEXT, ""))
        viewBinding.mapSearchInput.setSelection(
            savedInstanceState?.getInt(EXTRA_CURSOR_POSITION) ?: 0
        )

        //prefill the input with the user's location when nothing has been entered
        lifecycleScope.launch {
            // Blankness is checked after the location arrives, so text typed while the fetch
            // suspends is not overwritten. For example, a location of 51.5 and -0.12 becomes
            // "51.5, -0.12", which the watcher then parses.
            val loc = viewModel.fetchUserLocation()
            if (viewBinding.mapSearchInput.text.isNullOrBlank()) {
                viewBinding.mapSearchInput.setText(
                    if (loc == null) ""
                    else "${loc.latitude}, ${loc.longitude}"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _viewBinding = null
    }

    /**
     * Detaches the stored watcher and the observers registered with the fragment as owner, before
     * bindLatLngSearch attaches new ones.
     */
    private fun unbindAll() {
        viewBinding.mapSearchInput.removeTextChangedListener(textChangedListener)
        viewModel.placeDetailLiveData.removeObservers(this)
        viewModel.autoCompleteLiveData.removeObservers(this)
        viewModel.latLngParseLiveData.removeObservers(this)
    }

    private fun bindLatLngSearch() {
        unbindAll()

        //set input hint text
        viewBinding.mapSearchInput.hint =
            resources.getString(
                R.string.map_search_text_placeholder_coords
            )

        //hide attribution
        viewBinding.mapSearchGoogleAttribution.visibility = View.GONE

        //initialize and set adaptor for coordinate results...
        val adaptor =
            MapSearchPlacesRecyclerViewAdaptor(
                requireContext(), object :
                    MapSearchPlacesRecyclerViewAdaptor.AutocompleteActionHandler {
                    override fun onClick(response: MapCoordsLocation) {
                        // The click does nothing unless the host is MapSearchActivity. The spinner
                        // is shown before the result is passed to finishWithResult.
                        if (activity is MapSearchActivity) {
                            (activity as MapSearchActivity).showProgressSpinner(true)
                            (activity as MapSearchActivity).finishWithResult(response)
                        }
                    }
                })
        viewBinding.mapSearchRecyclerView.adapter = adaptor

        // Observing with viewLifecycleOwner ties this observer to the view's lifetime. Null values
        // are skipped, so the adapter keeps its last list.
        viewModel.latLngParseLiveData.observe(viewLifecycleOwner) {
            it?.let {
                adaptor.updateData(it)
            }
        }

        viewBinding.mapSearchInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every edit, including the programmatic setText calls from the clear
                // button and from state restore.
                viewModel.parseLatLng(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
}
