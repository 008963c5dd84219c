/*
 * Shows detailed forecasts as a vertical list whose data comes from the WeatherViewModel it shares
 * with the host activity, so weather that the activity fetches appears here. The binding is
 * created in onCreateView, used in onViewCreated and cleared in onDestroyView, so it is usable
 * only between those calls. Each new forecast emission replaces the list's adapter with a new one.
 */
package com.draronor.core.mvvm.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.adapter.DetailedForecastAdapter
import com.draronor.core.databinding.FragmentWeather72hourBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class Weather72HourFragment : WeatherBaseFragment() {

    private var _viewBinding: FragmentWeather72hourBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val viewBinding: FragmentWeather72hourBinding get() = _viewBinding!!

    /**
     * Scoped to the activity, so this is the same instance the activity uses to fetch weather.
     */
    private val viewModel by sharedViewModel<WeatherViewModel>()

    override val title: String = "72 Hour"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _viewBinding = FragmentWeather72hourBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()

        // Tied to the view lifecycle, so updates stop once the view is destroyed; a null list
        // shows as empty.
        viewModel.detailedForecastList().observe(viewLifecycleOwner) { forecasts ->
            viewBinding.recyclerView.adapter = DetailedForecastAdapter(forecasts ?: ArrayList())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }
}
