/*
 * Shows the same country, state and county lookup as a regular embedded fragment, reusing the
 * dialog layout's binding. A country selection stores the country, clears the results and loads
 * its states into the state spinner. A state selection then loads the counties for the stored
 * country and that state into the recycler view. Both lookups are asynchronous calls to the
 * injected GIS service, and their callbacks do nothing once onDestroyView has released the
 * binding.
 */
package com.draronor.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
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

class SupportedCountyFragment: Fragment() {
    private val gisRetrofitService: GisRetrofitService by inject()

    private var _viewBinding: DialogSupportedCountyBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the non-null assertion throws at any
     * other time.
     */
    private val viewBinding get() = _viewBinding!!

    private lateinit var resultsAdaptor: CountyAdapter
    private lateinit var parcelStateAdapter: ParcelStateAdapter
    /**
     * Remembered here because the state spinner supplies only the state, and the county query
     * needs both values.
     */
    private var selectedCountry: String? = null

    var actionListener: ActionListener? = null

    interface ActionListener {
        fun onPurchase()
    }

    private fun selectCountry(country: String) {
        // Clears the state choice and the county list before the new request so nothing from the
        // old country is shown meanwhile.
        viewBinding.stateSpinner.setSelection(0)
        resultsAdaptor.setData(null)
        val call = gisRetrofitService.getStatesOfCountry(country)
        // Assigned before the states arrive, so any state chosen afterwards is paired with this
        // country.
        selectedCountry = country
        call.enqueue(object : Callback<List<StatesOfCountryResponse>> {
            override fun onFailure(call: Call<List<StatesOfCountryResponse>>, t: Throwable) {
                Timber.d(t.localizedMessage)
            }

            override fun onResponse(
                call: Call<List<StatesOfCountryResponse>>,
                response: Response<List<StatesOfCountryResponse>>
            ) {
                // The view may have been destroyed while the request was in flight.
                if (_viewBinding == null) return
                response.body()?.let {
                    parcelStateAdapter.setStates(it)
                    // Selecting the first state can trigger the state listener, which then queries
                    // counties for that entry.
                    viewBinding.stateSpinner.setSelection(0)
                }
            }
        })
    }

    private fun selectState(state: String?) {
        // Hidden up front so that a skipped or failed lookup leaves neither the list nor the
        // no-data message visible.
        viewBinding.resultsColumn.visibility = View.GONE
        viewBinding.noDataTextView.visibility = View.GONE
        if(!selectedCountry.isNullOrBlank() && !state.isNullOrBlank()) {
            resultsAdaptor.setData(null)
            // The check above guarantees selectedCountry is non-blank here, so the assertion
            // holds.
            val call = gisRetrofitService.getCountiesOfState(selectedCountry!!, state)
            call.enqueue(object : Callback<List<ParcelInfoCountyResponse>> {
                override fun onFailure(call: Call<List<ParcelInfoCountyResponse>>, t: Throwable) {
                    // A failure is only logged, leaving the cleared list and hidden result views
                    // as they are.
                    Timber.d(t.localizedMessage)
                }

                override fun onResponse(
                    call: Call<List<ParcelInfoCountyResponse>>,
                    response: Response<List<ParcelInfoCountyResponse>>
                ) {
                    if (_viewBinding == null) return
                    // A missing body, as for an unsuccessful status, stops here with the results
                    // still hidden.
                    val data = response.body() ?: return
                    resultsAdaptor.setData(data)
                    viewBinding.resultsRecyclerView.scrollToPosition(0)
                    // A list of two counties, for example, shows the column and the list; an empty
                    // list shows only the no-data text.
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

        val countryAdapter = ParcelCountryAdapter(requireActivity().layoutInflater)
        viewBinding.countrySpinner.adapter = countryAdapter
        viewBinding.countrySpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Throws a ClassCastException if the adapter's item at this position is not a
                // String.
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
                // A null item is allowed through, and selectState then only hides the results.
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
        // Lets the old view hierarchy be released while the fragment lives on; callbacks that
        // arrive later see null and return.
        _viewBinding = null
    }

}
