/*
 * Shows weather overlays as labelled switches and turns each toggle into a repository write
 * followed by a map refresh. setData swaps in a new list and redraws every row, and each
 * ViewHolder binds one entity to its switch. A toggle writes through the repository on an IO
 * coroutine, then on the main thread tells the fragment to update its selected overlays and, 200
 * ms later, add the weather overlay.
 */
package com.draronor.core.adapter

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.room.entity.WeatherOverlayEntity
import com.draronor.core.databinding.ItemWeatherOverlaySwitchBinding
import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import com.draronor.core.repository.WeatherOverlayRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WeatherOverlaySwitchAdapter(val uiFragment: HuntMapUIFragment) :
    RecyclerView.Adapter<WeatherOverlaySwitchAdapter.ViewHolder>(), KoinComponent {

    private var mOverlaySwitches: List<WeatherOverlayEntity> = ArrayList()
    val weatherLayerRepository by inject<WeatherOverlayRepository>()

    fun setData(data: List<WeatherOverlayEntity>?) {
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        mOverlaySwitches = data ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWeatherOverlaySwitchBinding.inflate(LayoutInflater.from(parent.context),
            parent,
            false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mOverlaySwitches[position])
    }

    override fun getItemCount(): Int {
        return mOverlaySwitches.size
    }

    interface OnItemClickListener {
        fun onItemClick()
    }

    inner class ViewHolder(private val viewBinding: ItemWeatherOverlaySwitchBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

        val prefs: SharedPreferences? =
            itemView.context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        fun bind(overlaySwitchData: WeatherOverlayEntity) {
            viewBinding.overlaySwitchLabel.text = overlaySwitchData.label
            // The old listener is removed before isChecked is set, so restoring state on a
            // recycled row does not fire the previous item's listener and write to the repository.
            viewBinding.overlaySwitch.setOnCheckedChangeListener(null)
            // A null selected value shows as unchecked.
            viewBinding.overlaySwitch.isChecked = (overlaySwitchData.selected == true)

            viewBinding.overlaySwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                GlobalScope.launch(Dispatchers.IO) {
                    // Checking the entry with id 0 clears PREF_LAYER_TYPE and deselects all
                    // overlays. Unchecking it, or toggling any other entry, stores only that
                    // entry's new state. A null id skips the repository but still reaches the
                    // refresh below.
                    if (overlaySwitchData.weatherOverlayId != null && overlaySwitchData.weatherOverlayId == 0 && isChecked) {
                        prefs?.edit()?.putString("PREF_LAYER_TYPE", null)?.apply()
                        weatherLayerRepository.deselectAllOverlays()
                    } else {
                        overlaySwitchData.weatherOverlayId?.let {
                            weatherLayerRepository.setSelectedState(it,
                                isChecked)
                        }
                    }

                    // Refresh the selected overlays, then add the weather overlay after a short delay
                    launch(Dispatchers.Main) {
                        // This child coroutine starts only after the repository call above
                        // returns, and it runs on Main because the fragment updates the map.
                        uiFragment.updateSelectedWeatherOverlays()
                        kotlinx.coroutines.delay(200)
                        uiFragment.addWeatherOverlay()
                    }
                }

            }
        }
    }
}
