/*
 * Lets the user type an address, forwards every text change to the activity-shared view model as
 * an autocomplete query, and lists the returned suggestions. Tapping a suggestion shows the host's
 * spinner and requests that place's detail; when the detail arrives, a MapSearchActivity host
 * finishes with it as its result. The binding exists from onCreateView until onDestroy clears it.
 * The typed text and cursor are saved and restored across state changes.
 */
package com.draronor.core.mvvm.search.ui

import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.R
import com.draronor.core.databinding.FragmentMapSearchAddressCoordinatesBinding
import com.draronor.core.mvvm.search.MapSearchPlacesRecyclerViewAdaptor
import com.draronor.core.mvvm.search.MapSearchViewModel
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import com.draronor.core.mvvm.search.models.MapSearchLocation
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MapSearchAddressFragment :  Fragment() {

    companion object {
        const val EXTRA_CURSOR_POSITION = "cursor_position"
        const val EXTRA_ENTERED_TEXT = "entered_text"
        fun newInstance(): MapSearchAddressFragment {
            val fragment = MapSearchAddressFragment()
            return fragment
        }
    }

    private var _viewBinding: FragmentMapSearchAddressCoordinatesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy has cleared the backing field.
     */
    private val viewBinding: FragmentMapSearchAddressCoordinatesBinding get() = _viewBinding!!

    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so its live data outlives this
     * fragment and is seen by other fragments of that activity.
     */
    private val viewModel: MapSearchViewModel by sharedViewModel()

    private var userLocation: Location? = null

    /**
     * Kept so unbindAll can remove this exact watcher before a new one is added; otherwise each
     * keystroke would send one query per added watcher.
     */
    private var textChangedListener: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clear the live data on instantiation.
        viewModel.placeDetailLiveData.value = null
        // A leftover non-null detail in the shared view model would be delivered at once to the
        // new observer and finish the activity with an old result.
        viewModel.autoCompleteLiveData.value = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentMapSearchAddressCoordinatesBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the query watcher, so this runs before the clear-button watcher below is added.
        bindGooglePlacesSearch()

        viewBinding.mapSearchRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
        }
        viewBinding.mapSearchClearInput.setOnClickListener {
            // Clearing fires both watchers: the clear button hides and an empty query is sent.
            viewBinding.mapSearchInput.setText("")
        }

        viewBinding.mapSearchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, "" or "   " hides the button and "a" shows it.
                viewBinding.mapSearchClearInput.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            // Stores "" when the field has no text, so restore never reads a missing key.
            putString(EXTRA_ENTERED_TEXT, viewBinding.mapSearchInput.text?.toString() ?: "")
            putInt(EXTRA_CURSOR_POSITION, viewBinding.mapSearchInput.selectionEnd)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // When there is no saved state this sets null, which leaves the field empty. Setting text
        // fires the query watcher, so restored text is searched again.
        viewBinding.mapSearchInput.setText(savedInstanceState?.getString(EXTRA_ENTERED_TEXT, ""))

        // Falls back to 0 when there is no bundle or the key is absent.
        val position = savedInstanceState?.getInt(EXTRA_CURSOR_POSITION) ?: 0

        viewBinding.mapSearchInput.setSelection(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any viewBinding access throws.
        _viewBinding = null
    }

    private fun bindGooglePlacesSearch() {
        // Removes earlier bindings first, so calling this again does not stack watchers or
        // observers.
        unbindAll()
        viewBinding.mapSearchInput.hint = resources.getString(R.string.map_search_text_placeholder_address)
        viewBinding.mapSearchGoogleAttribution.visibility = View.VISIBLE
        // When the fragment has no activity, nothing is bound and no suggestions appear.
        activity?.let { activity ->
            val adaptor = MapSearchPlacesRecyclerViewAdaptor(activity, object : MapSearchPlacesRecyclerViewAdaptor.AutocompleteActionHandler {
                override fun onClick(response: MapCoordsLocation) {
                    (activity as? MapSearchActivity)?.showProgressSpinner(true)
                    // The cast throws if the adapter hands back a MapCoordsLocation that is not a
                    // MapSearchLocation.
                    viewModel.getPlaceDetail(response as MapSearchLocation)
                }
            })
            viewBinding.mapSearchRecyclerView.adapter = adaptor
            viewModel.autoCompleteLiveData.observe(activity, { response ->
                if (null != response) {
                    // Null values are skipped, which the reset in onCreate relies on.
                    adaptor.updateData(response)
                }
            })
            // Only a MapSearchActivity host is told to finish; other hosts only get the spinner.
            viewModel.placeDetailLiveData.observe(activity, { response ->
                if (null != response) {
                    (activity as? MapSearchActivity)?.finishWithResult(response)
                }
            })

            textChangedListener = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    viewModel.getPlacesAutocomplete(s.toString(), userLocation)
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }

            viewBinding.mapSearchInput.addTextChangedListener(textChangedListener)
        }
    }
    private fun unbindAll() {
        viewBinding.mapSearchInput.removeTextChangedListener(textChangedListener)
        this.viewModel.placeDetailLiveData.removeObservers(this)
        this.viewModel.autoCompleteLiveData.removeObservers(this)
        this.viewModel.latLngParseLiveData.removeObservers(this)
    }
}
