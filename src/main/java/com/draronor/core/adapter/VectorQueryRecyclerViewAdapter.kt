/*
 * Lists vector query results as rows that show a title, an area with units and a colour swatch,
 * and tells a Listener which item was tapped. Items are submitted through ListAdapter, diffed with
 * DIFF_CALLBACK and bound one at a time by ViewHolder.bind. bind reads the unit preference from
 * the default SharedPreferences on every call and treats the item's area as acres. It converts
 * that area to acres or hectares, passes it to minifyMeasurement with a precision that depends on
 * its size, appends percentArea, and colours the swatch from sanitizedColor.
 */
package com.draronor.core.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.VectorQueryListItemBinding
import com.draronor.core.util.extensions.minifyMeasurement

class VectorQueryRecyclerViewAdapter(
            private val listener: Listener,
) :
            ListAdapter<VectorQueryObject, VectorQueryRecyclerViewAdapter.ViewHolder>(
                        DIFF_CALLBACK
                        ) {

            companion object {
                        val DIFF_CALLBACK: DiffUtil.ItemCallback<VectorQueryObject> =
                                    object : DiffUtil.ItemCallback<VectorQueryObject>() {
                                                // Identity covers every displayed property, so a
                                                // change to any one of them makes DiffUtil remove
                                                // the old row and insert a new one, not update it in
                                                // place.
                                                override fun areItemsTheSame(
                                                            oldItem: VectorQueryObject,
                                                            newItem: VectorQueryObject,
                                                        ): Boolean =
                                                            oldItem.label == newItem.label &&
                                                                        oldItem.area == newItem.area &&
                                                                        oldItem.percentArea ==
                                                                                    newItem.percentArea &&
                                                                        oldItem.sanitizedColor ==
                                                                                    newItem.sanitizedColor &&
                                                                        oldItem.soilColorWithOpacity ==
                                                                                    newItem.soilColorWithOpacity

                                                // This checks the same five properties as
                                                // areItemsTheSame, so items matched as the same
                                                // always count as having equal contents.
                                                override fun areContentsTheSame(
                                                            oldItem: VectorQueryObject,
                                                            newItem: VectorQueryObject,
                                                        ): Boolean =
                                                            oldItem.label == newItem.label &&
                                                                        oldItem.area == newItem.area &&
                                                                        oldItem.percentArea ==
                                                                                    newItem.percentArea &&
                                                                        oldItem.sanitizedColor ==
                                                                                    newItem.sanitizedColor &&
                                                                        oldItem.soilColorWithOpacity ==
                                                                                    newItem.soilColorWithOpacity
                                                }
            }

            /**
             * The host implements this to react to a row tap; it receives the exact item bound to
             * that row.
             */
            interface Listener {
                        fun onItemClicked(vectorQueryObject: VectorQueryObject)
            }

            override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int,
                        ): ViewHolder {
                        return ViewHolder(
                                    VectorQueryListItemBinding.inflate(
                                                        LayoutInflater.from(parent.context),
                                                        parent,
                                                        false,
                                                        )
                                    )
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                        val vectorQueryObject = getItem(position)
                        holder.bind(vectorQueryObject)
            }

            inner class ViewHolder(private val itemBinding: VectorQueryListItemBinding) :
                        RecyclerView.ViewHolder(itemBinding.root) {
                        fun bind(vectorQueryObject: VectorQueryObject) {
                                    itemBinding.titleTextView.text = vectorQueryObject.label

                                    // The unit setting is read on every bind, but it is not part
                                    // of DIFF_CALLBACK, so a unit change alone does not mark any
                                    // item as changed.
                                    val sharedPreferences =
                                                PreferenceManager.getDefaultSharedPreferences(
                                                            itemBinding.root.context
                                                            )
                                    // A missing preference falls back to KEY_IMPERIAL, so hectares
                                    // are chosen only when some other value is stored.
                                    val isAcres =
                                                sharedPreferences.getString(Installation.USER_PREF_UNITS, UnitType.KEY_IMPERIAL) ==
                                                            UnitType.KEY_IMPERIAL
                                    // The stored area is interpreted as acres. A null area becomes
                                    // 0.0, and a null result from tryConversionTo also becomes
                                    // 0.0. Despite its name, this holds hectares when the metric
                                    // unit is chosen.
                                    val propAreaAcre =
                                                UnitType(
                                                                        vectorQueryObject.area
                                                                                    ?:
                                                                                    0.0,
                                                                        UnitType.ACRE
                                                                        )
                                                            .tryConversionTo(
                                                                        if (isAcres)
                                                                                    UnitType.ACRE
                                                                        else UnitType.HECTARE
                                                                        )
                                                            ?:
                                                            0.0

                                    // The second argument to minifyMeasurement depends on size:
                                    // 0.4567 passes 3, 45.678 passes 2, and 250.4 or more passes
                                    // 1.
                                    val property =
                                                when {
                                                            propAreaAcre < 1.0 ->
                                                                        minifyMeasurement(
                                                                                    propAreaAcre,
                                                                                    3
                                                                                    )
                                                            propAreaAcre < 100.0 ->
                                                                        minifyMeasurement(
                                                                                    propAreaAcre,
                                                                                    2
                                                                                    )
                                                            else ->
                                                                        minifyMeasurement(
                                                                                    propAreaAcre,
                                                                                    1
                                                                                    )
                                                            }

                                    // The unit word is always plural, so even 1 or 0 reads as
                                    // "acres" or "hectares".
                                    var propertyAreaText = "$property ${if (isAcres) "acres" else "hectares"}"

                                    // percentArea is appended in parentheses only when it has
                                    // non-blank text; for example "30%" gives "<area> acres
                                    // (30%)".
                                    vectorQueryObject.percentArea?.let {
                                                if (it.isNotBlank()) {
                                                            propertyAreaText += " ($it)"
                                                }
                                    }

                                    itemBinding.propertyAreaTextView.text = propertyAreaText
                                    // propertyAreaText always contains a unit word, so with the
                                    // text built above this check yields VISIBLE.
                                    itemBinding.propertyAreaTextView.visibility =
                                                if (itemBinding.propertyAreaTextView.text.isNullOrBlank()) View.GONE
                                                else View.VISIBLE

                                    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or
                                    // a named colour and throws IllegalArgumentException for any
                                    // other string, so sanitizedColor must already be in one of
                                    // those forms.
                                    itemBinding.colorIndicatorView.setBackgroundColor(
                                                Color.parseColor(vectorQueryObject.sanitizedColor)
                                                )
                                    itemBinding.colorIndicatorView.visibility =
                                                if (vectorQueryObject.sanitizedColor.isBlank()) View.GONE
                                                else View.VISIBLE

                                    // The lambda captures the item bound now; a later bind on this
                                    // holder replaces it with that item's listener.
                                    itemBinding.root.setOnClickListener {
                                                listener.onItemClicked(vectorQueryObject)
                                    }
                        }
            }
}
