/*
 * Builds the text rows for a list of saved map searches and hands a tapped entry back to its
 * owner. The adapter never changes its list, so item positions stay fixed for its lifetime. Each
 * bind assembles one label: a person's or company's name, then county and state or rounded
 * coordinates, then an optional area range. The area is shown in acres or hectares according to
 * the user's unit setting, which is read from Koin on each bind.
 */
package com.draronor.core.mvvm.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.room.entity.RecentMapSearchEntity
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.delegate.UserSettings
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RecentSearchesAdapter(private val dataSet: List<RecentMapSearchEntity>) :
    RecyclerView.Adapter<RecentSearchesAdapter.ViewHolder>(), KoinComponent {

    companion object {
        const val COMMA = ", "
    }

    /**
     * Set by the host after construction; while it is null, taps on rows are ignored.
     */
    var onItemClick: ((RecentMapSearchEntity) -> Unit)? = null

    /**
     * Resolved lazily from Koin on first access, which is the first bind that reaches the
     * metric/imperial check.
     */
    private val userSettings: UserSettings by inject()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val searchItemText: TextView = view.findViewById(R.id.searchItemText)

        init {
            view.setOnClickListener {
                // Reads the holder's position at tap time instead of capturing it at bind, so a
                // recycled holder reports the entry it currently shows.
                onItemClick?.invoke(dataSet[bindingAdapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_recent_search, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val data = dataSet[position]
        val label = StringBuilder()

        // A non-empty last name means a person, shown as first and last name; otherwise the
        // company name stands in.
        if (!data.lastName.isNullOrEmpty()) {
            label.append("${data.firstName} ${data.lastName}")
        } else {
            label.append(data.companyName)
        }

        // The separator always follows the name, whichever location branch runs next.
        label.append(COMMA)
        // Without both state and county, the location is shown as coordinates
        if (!data.state.isNullOrEmpty() && !data.county.isNullOrEmpty()) {
            label.append(data.county)
            label.append(COMMA)
            label.append(data.stateAbbr)
        } else {
            label.append("near ")
            // Coordinates are rounded to two decimals, so 45.6789 becomes 45.68.
            label.append(data.lat?.format(2))
            label.append(COMMA)
            label.append(data.lng?.format(2))
        }

        // A missing bound counts as 0, which the checks below treat as unbounded or absent.
        val minArea = data.minArea ?: 0
        val maxArea = data.maxArea ?: 0
        // Only a minimum gives an open range such as 40 and 0 giving " (40+ ac)", always in acres;
        // 0 and 0 adds no area suffix at all.
        if (minArea > 0 && maxArea == 0) {
            label.append(" (")
            label.append(minArea)
            label.append("+ ac)")
        } else if (minArea >= 0 && maxArea > 0) {
            label.append(" (")
            if (userSettings.units == UnitType.KEY_IMPERIAL) {
                label.append(minArea)
                label.append("-")
                label.append(maxArea)
                label.append(" ac")
            } else {
                // Each bound is converted separately and truncated by toInt; if a conversion
                // yields null, 0 is written instead.
                label.append(
                    UnitType(minArea.toDouble(), UnitType.ACRE).tryConversionTo(UnitType.HECTARE)?.toInt()
                        ?: 0
                )
                label.append("-")
                label.append(
                    UnitType(maxArea.toDouble(), UnitType.ACRE).tryConversionTo(UnitType.HECTARE)?.toInt()
                        ?: 0
                )
                label.append(" ha")
            }

            label.append(")")
        }

        viewHolder.searchItemText.text = label.toString()
    }

    /**
     * Uses the default locale, so the decimal separator can differ between devices.
     */
    private fun Double.format(digits: Int) = "%.${digits}f".format(this)
}
