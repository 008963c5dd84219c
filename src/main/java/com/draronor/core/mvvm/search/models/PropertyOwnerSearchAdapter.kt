/*
 * Binds property search results into rows showing a name or address, city and state, area and
 * distance. As a ListAdapter it receives whole lists and lets DiffUtil decide which rows to
 * rebind, matching rows by id and comparing their shown fields. The two display flags are fixed at
 * construction and apply to every row. Units come from the user settings injected by Koin and are
 * checked on every bind, so rows bound after a setting change show the new units. A tap on a row
 * passes that row's item to the supplied listener.
 */
package com.draronor.core.mvvm.search.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.ItemPropertyOwnerSearchBinding
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.util.extensions.format
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PropertyOwnerSearchAdapter(
    private val showDistanceText: Boolean,
    private val hasSearchedByMailingAddress: Boolean,
    private val itemClickListener: ItemClickListener
) : ListAdapter<PropertySearchInfo, PropertyOwnerSearchAdapter.ViewHolder>(DIFF_CALLBACK),
    KoinComponent {

    private val userSettings: UserSettings by inject()

    inner class ViewHolder(private val itemBinding: ItemPropertyOwnerSearchBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(item: PropertySearchInfo) {
            val location = "${item.city}, ${item.state}"
            val area: String
            val distance: String

            // Area is formatted with precision 2 and distance with 1 in both unit systems, so only
            // the unit and its suffix change.
            if (userSettings.units == UnitType.KEY_IMPERIAL) {
                area = "${item.area.format(2)}ac"
                distance = "${item.distance.format(1)}mi"
            } else {
                // Area is stored in acres and distance in miles; metric output converts them to
                // hectares and kilometres before formatting.
                area = "${
                    UnitType(
                        item.area, UnitType.ACRE
                    ).tryConversionTo(UnitType.HECTARE)?.format(2)
                }ha"
                distance = "${
                    UnitType(
                        item.distance, UnitType.MILES
                    ).tryConversionTo(UnitType.KILOMETER)?.format(1)
                }km"
            }

            // After a mailing-address search, the row's main line shows the property address
            // instead of the owner's name.
            itemBinding.ownerNameText.text =
                if (!hasSearchedByMailingAddress) item.owner else item.propertyAddress
            itemBinding.locationText.text = location
            itemBinding.areaText.text = area
            itemBinding.distanceText.text = distance
            // GONE rather than INVISIBLE, so a hidden distance takes no space in the row.
            itemBinding.distanceText.visibility = if (showDistanceText) View.VISIBLE else View.GONE
            // The listener is replaced on every bind, so a recycled holder always reports its
            // newest item.
            itemBinding.root.setOnClickListener {
                itemClickListener.itemClicked(item)
            }
        }
    }

    interface ItemClickListener {
        fun itemClicked(item: PropertySearchInfo)
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PropertySearchInfo>() {
            // Rows are the same item when their ids match, even if their other fields changed.
            override fun areItemsTheSame(
                oldItem: PropertySearchInfo, newItem: PropertySearchInfo
            ) = oldItem.id == newItem.id

            // When every listed field is equal, DiffUtil skips rebinding the row.
            override fun areContentsTheSame(
                oldItem: PropertySearchInfo, newItem: PropertySearchInfo
            ) = oldItem.geometry == newItem.geometry &&
                    oldItem.city == newItem.city &&
                    oldItem.state == newItem.state &&
                    oldItem.owner == newItem.owner &&
                    oldItem.area == newItem.area &&
                    oldItem.distance == newItem.distance &&
                    oldItem.lat == newItem.lat &&
                    oldItem.lon == newItem.lon
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        ItemPropertyOwnerSearchBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(getItem(position))
    }
}
