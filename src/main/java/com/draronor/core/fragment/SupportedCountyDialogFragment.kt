/*
 * Lets the user pick a country, then one of its states, from two spinners and lists the counties
 * returned for that pair in a recycler view inside a dialog. Choosing a country stores it, clears
 * the county list and fetches that country's states into the state spinner. Choosing a state
 * fetches the counties for the stored country and that state. Both requests run asynchronously
 * through the injected GIS service, and their callbacks touch views only while the binding still
 * exists, which spans onCreateView to onDestroyView.
 */
package com.draronor.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.adapter.CountyAdapter
import com.draronor.core.adapter.spinner.ParcelCountryAdapter
import com.draronor.core.adapter.spinner.ParcelStateAdapter
import com.draronor.core.data.gson.gis.ParcelInfoCountyResponse
import com.draronor.core.data.gson.gis.StatesOfCountryResponse
import com.draronor.core.databinding.DialogSupportedCountyBinding
import com.draronor.core.net.GisRetrofitService
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class SupportedCountyDialogFragment(): AppCompatDialogFragment() {

    private val gisRetrofitService: GisRetrofitService by inject()

    private var _viewBinding: DialogSupportedCountyBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, so the network callbacks
     * test the backing field before using it.
     */
    private val viewBinding get() = _viewBinding!!

    private lateinit var resultsAdaptor: CountyAdapter
    private lateinit var parcelStateAdapter: ParcelStateAdapter
    /**
     * Set by selectCountry before its states arrive and read by selectState, which sends no county
     * request while it is null or blank.
     */
    private var selectedCountry: String? = null

    var actionListener: ActionListener? = null

    interface ActionListener {
        fun onPurchase()
    }

    private fun selectCountry(country: String) {
        // Resets the state spinner and empties the county list so results from the previous
        // country do not stay on screen while the new states load.
        viewBinding.stateSpinner.setSelection(0)
        resultsAdaptor.setData(null)
        val call = gisRetrofitService.getStatesOfCountry(country)
        selectedCountry = country
        call.enqueue(object : Callback<List<StatesOfCountryResponse>> {
            override fun onFailure(call: Call<List<StatesOfCountryResponse>>, t: Throwable) {
                Timber.d(t.localizedMessage)
            }

            override fun onResponse(
                call: Call<List<StatesOfCountryResponse>>,
                response: Response<List<StatesOfCountryResponse>>
            ) {
                // The response can arrive after onDestroyView has cleared the binding, and reading
                // viewBinding then would throw.
                if (_viewBinding == null) return
                response.body()?.let {
                    parcelStateAdapter.setStates(it)
                    // Moves to the first state of the new list; when this changes the selection,
                    // the state listener runs selectState for that entry.
                    viewBinding.stateSpinner.setSelection(0)
                }
            }
        })
    }

    private fun selectState(state: String?) {
        // Both result views are hidden first, so a null or blank state, or no country yet, leaves
        // the results area empty.
        viewBinding.resultsColumn.visibility = View.GONE
        viewBinding.noDataTextView.visibility = View.GONE
        if(!selectedCountry.isNullOrBlank() && !state.isNullOrBlank()) {
            resultsAdaptor.setData(null)
            val call = gisRetrofitService.getCountiesOfState(selectedCountry!!, state)
            call.enqueue(object : Callback<List<ParcelInfoCountyResponse>> {
                override fun onFailure(call: Call<List<ParcelInfoCountyResponse>>, t: Throwable) {
                    Timber.d(t.localizedMessage)
                }

                override fun onResponse(
                    call: Call<List<ParcelInfoCountyResponse>>,
                    response: Response<List<ParcelInfoCountyResponse>>
                ) {
                    // A response without a body, as Retrofit gives for an error status, leaves the
                    // list cleared and both result views hidden.
                    val data = response.body() ?: return
                    if (_viewBinding == null) return
                    resultsAdaptor.setData(data)
                    viewBinding.resultsRecyclerView.scrollToPosition(0)
                    // For example, three counties show the column and the list, while an empty
                    // list shows the no-data text and hides the list.
                    if (data.isNotEmpty()) {
                        viewBinding.resultsColumn.visibility = View.VISIBLE
                        viewBinding.resultsRecyclerView.visibility = View.VISIBLE
                    } else {
                        viewBinding.noDataTextView.visibility = View.VISIBLE
                        viewBinding.resultsRecyclerView.visibility = View.GONE
                    }
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _viewBinding = DialogSupportedCountyBinding.inflate(inflater, container, false)

        // Drops the title bar from the dialog's window; when there is no dialog or window, the
        // null checks skip this.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        val countryAdapter = ParcelCountryAdapter(requireActivity().layoutInflater)
        viewBinding.countrySpinner.adapter = countryAdapter
        viewBinding.countrySpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The cast throws if the country adapter returns anything other than a String for
                // this position.
                selectCountry(countryAdapter.getItem(position) as String)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }

        }

        parcelStateAdapter = ParcelStateAdapter(requireActivity().layoutInflater)
        viewBinding.stateSpinner.adapter = parcelStateAdapter
        viewBinding.stateSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The nullable cast lets a null entry reach selectState, which then only hides the
                // result views.
                selectState(parcelStateAdapter.getItem(position) as String?)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }

        }
        resultsAdaptor = CountyAdapter()

        viewBinding.resultsRecyclerView.layoutManager = LinearLayoutManager(context)
        viewBinding.resultsRecyclerView.adapter = resultsAdaptor

        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending callbacks find the field null after this and return without touching views.
        _viewBinding = null
    }

}
