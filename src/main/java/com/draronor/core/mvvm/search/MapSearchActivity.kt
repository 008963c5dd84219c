/*
 * Lets the user pick a location either by searching place names or by typing coordinates, then
 * returns the choice to the caller as the "location" extra with RESULT_OK. A spinner selects the
 * mode, and each mode's bind method first clears the previous mode's text watcher and LiveData
 * observers before wiring the input field to a view-model call and the result list to that view
 * model's LiveData. In address mode, typed text feeds autocomplete along with the last known
 * device location, a tapped suggestion requests place details, and the details emission finishes
 * the screen. In coordinates mode, typed text is parsed and a tapped result finishes at once.
 * Latitude and longitude extras start the screen in coordinates mode with the input prefilled.
 */
package com.draronor.core.mvvm.search

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.delegate.LocationAction
import com.draronor.core.mvvm.delegate.LocationDelegate
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.util.IllegalFormatConversionException

class MapSearchActivity : BaseActivity(),
    AdapterView.OnItemSelectedListener {

    /**
     * Stays null until the location delegate reports success, then holds the last fix;
     * autocomplete requests read it on each keystroke, so early queries go out with null.
     */
    private var myLocation: Location? = null
    /**
     * Holds the current mode's watcher so unbindAll can detach it before another mode attaches its
     * own.
     */
    private var textChangedListener: TextWatcher? = null
    override val analyticsScreenName = "Map Search Screen"
    private val locationDelegate: LocationDelegate by inject()
    private val viewModel: MapSearchViewModel by viewModel()

    /**
     * The request is asynchronous, and a failure leaves myLocation unchanged.
     */
    private fun updateLocation() {
        locationDelegate.getPreciseLocationIfAvailable(object: LocationAction() {
            override fun onSuccess(location: Location) {
                Timber.d(location.latitude.toString())
                Timber.d(location.longitude.toString())
                myLocation = location
            }
            override fun onFailure() {}
        })
    }

    /**
     * Reuses the launching intent, so any extras it arrived with go back to the caller alongside
     * the "location" extra.
     */
    private fun finishWithResult(location: MapCoordsLocation) {
        val intent = this.intent
        intent.putExtra("location", location)
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Detaches everything a mode binding attaches, so switching modes or re-selecting the current
     * one doesn't leave two watchers or observers acting on one keystroke. The clear-button
     * watcher is never stored and stays attached.
     */
    private fun unbindAll() {
        this.findViewById<EditText>(R.id.mapSearchInput).removeTextChangedListener(textChangedListener)
        viewModel.placeDetailLiveData.removeObservers(this)
        viewModel.autoCompleteLiveData.removeObservers(this)
        viewModel.latLngParseLiveData.removeObservers(this)
    }

    private fun bindGooglePlacesSearch() {

        unbindAll()

        findViewById<EditText>(R.id.mapSearchInput).hint = resources.getString(R.string.map_search_text_placeholder_address)
        findViewById<ImageView>(R.id.mapSearchGoogleAttribution).visibility = View.VISIBLE

        // Tapping a suggestion doesn't end the screen here; it asks for place details, and the
        // placeDetailLiveData observer below finishes once they arrive. The cast assumes
        // autocomplete rows are MapSearchLocation.
        val adaptor = MapSearchPlacesRecyclerViewAdaptor(applicationContext, object: MapSearchPlacesRecyclerViewAdaptor.AutocompleteActionHandler() {
            override fun onClick(response: MapCoordsLocation) {
                viewModel.getPlaceDetail(response as MapSearchLocation)
            }
        })
        findViewById<RecyclerView>(R.id.mapSearchRecyclerView).adapter = adaptor

        viewModel.autoCompleteLiveData.observe(this, Observer { data -> adaptor.updateData(data) })
        viewModel.placeDetailLiveData.observe(this, Observer { data -> finishWithResult(data as MapCoordsLocation) })

        // func needs to be available to remove
        textChangedListener = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.getPlacesAutocomplete(s.toString(), myLocation)
            }
        }
        this.findViewById<EditText>(R.id.mapSearchInput).addTextChangedListener(textChangedListener)
    }

    private fun bindLatLngSearch() {

        unbindAll()

        findViewById<EditText>(R.id.mapSearchInput).hint = resources.getString(R.string.map_search_text_placeholder_coords)
        findViewById<ImageView>(R.id.mapSearchGoogleAttribution).visibility = View.GONE

        // Parsed coordinates are already final, so a tapped row is returned immediately without a
        // detail lookup.
        val adaptor = MapSearchPlacesRecyclerViewAdaptor(applicationContext, object: MapSearchPlacesRecyclerViewAdaptor.AutocompleteActionHandler() {
            override fun onClick(response: MapCoordsLocation) {
                finishWithResult(response)
            }
        })
        findViewById<RecyclerView>(R.id.mapSearchRecyclerView).adapter = adaptor

        viewModel.latLngParseLiveData.observe(this, Observer { data -> adaptor.updateData(data) })

        // func needs to be available to remove
        textChangedListener = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.parseLatLng(s.toString())
            }
        }
        this.findViewById<EditText>(R.id.mapSearchInput).addTextChangedListener(textChangedListener)
    }

    private fun bindShowHideTextClear() {

        this.findViewById<EditText>(R.id.mapSearchInput).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the clear icon only while the field has text.
                if (s.toString() == "") {
                    findViewById<ImageView>(R.id.mapSearchClearInput).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.mapSearchClearInput).visibility = View.VISIBLE
                }
            }
        })

    }

    private fun bindTextClear() {
        // Clearing the field also fires the active mode's watcher with an empty string, which
        // reaches the view model like any other edit.
        this.findViewById<ImageView>(R.id.mapSearchClearInput).setOnClickListener { _ ->
            findViewById<EditText>(R.id.mapSearchInput).setText("")
        }
    }

    // Overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        updateLocation()

        setContentView(R.layout.activity_map_search)

        // With this listener set, the spinner's own selection callbacks, delivered after layout,
        // call onItemSelected and rebind the selected mode even though onCreate has already bound
        // one.
        this.findViewById<Spinner>(R.id.mapSearchModeSpinner).onItemSelectedListener = this

        // Set up results
        this.findViewById<RecyclerView>(R.id.mapSearchRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }

        ArrayAdapter.createFromResource(
            this,
            R.array.map_search_modes,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.map_search_spinner_item)
            this.findViewById<Spinner>(R.id.mapSearchModeSpinner).adapter = adapter
        }

        // Bundle.getDouble returns 0.0 for a missing key, so both values become non-null whenever
        // the intent has any extras, and the check below then only tells whether extras were
        // present.
        var latitude: Double? = null
        var longitude: Double? = null

        this.intent.extras?.apply {
            latitude = getDouble("latitude")
        }

        this.intent.extras?.apply {
            longitude = getDouble("longitude")
        }

        if (latitude != null && longitude != null) {
            // Default to LatLng mode if lat/lng are set
            this.findViewById<Spinner>(R.id.mapSearchModeSpinner).setSelection(1)
            // Binding before setText makes the prefilled text reach parseLatLng, because the
            // watcher must already be attached when the text changes.
            bindLatLngSearch()
            val value = try {
                // Passes both coordinates as strings into the latlng resource; if its conversions
                // don't accept strings, the field is left empty rather than the screen crashing.
                String.format(applicationContext.resources.getString(R.string.latlng), latitude.toString(), longitude.toString())
            } catch (e: IllegalFormatConversionException) {
                ""
            }
            this.findViewById<EditText>(R.id.mapSearchInput).setText(value)
            // Focus on text input
            this.findViewById<EditText>(R.id.mapSearchInput).requestFocus()
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(this.findViewById<EditText>(R.id.mapSearchInput), InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Default to search mode
            bindGooglePlacesSearch()
        }

        // These run after the mode binding, and unbindAll never removes their watcher.
        bindShowHideTextClear()
        bindTextClear()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes map_search_modes_values, which must line up with map_search_modes
        // shown in the spinner; a value other than ADDRESS or COORDS leaves the current binding as
        // it is.
        val value = resources.getStringArray(R.array.map_search_modes_values)[position]
        when (value) {
            "ADDRESS" -> bindGooglePlacesSearch()
            "COORDS" -> bindLatLngSearch()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
