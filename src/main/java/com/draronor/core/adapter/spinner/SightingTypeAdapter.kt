/*
 * Backs a spinner of sighting types, built like the harvest adapter: eleven rows, with row 0 as a
 * disabled select placeholder and rows 1 to 10 bound to a type string, marker icon, label and item
 * id. The position table is written out in getItem, getItemId, getView and getDropDownView, and
 * getPositionFromTypeID reverses getItem. Row order here is not the harvest order: hog is row 6
 * and predator is row 7, so a position cannot be shared between the two adapters.
 */
package com.draronor.core.adapter.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.draronor.core.R

import java.util.Objects

class SightingTypeAdapter(private val mContext: Context, private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    /**
     * Returns the type string for rows 1 to 10 and null otherwise.
     */
    override fun getItem(position: Int): Any? {
        when (position) {
            1 -> return "bucksighting"
            2 -> return "doesighting"
            3 -> return "turkeysighting"
            4 -> return "waterfowlsighting"
            5 -> return "biggamesighting"
            6 -> return "hogsighting"
            7 -> return "predatorsighting"
            8 -> return "alligatorsighting"
            9 -> return "smallgamesighting"
            10 -> return "othersighting"
        }
        return null
    }

    /**
     * Linear search comparing each row's getItem with type. Because row 0 is null, the result is 0
     * only for a type not in the table. Example: "predatorsighting" returns 7.
     */
    fun getPositionFromTypeID(type: String): Int {
        val count = this.count
        var i = 0
        while (i < count) {
            if (getItem(i) == type) {
                return i
            }
            i++
        }
        return 0
    }

    /**
     * Ids rise from 46 with position, except row 2, which gives 70. Position 1 gives 46, position
     * 3 gives 47 and position 10 gives 54; other positions return themselves.
     */
    override fun getItemId(position: Int): Long {
        when (position) {
            1 -> return 46L
            2 -> return 70L
            3 -> return 47L
            4 -> return 48L
            5 -> return 49L
            6 -> return 50L
            7 -> return 51L
            8 -> return 52L
            9 -> return 53L
            10 -> return 54L
        }
        return position.toLong()
    }

    /**
     * Disables only row 0, so the prompt cannot be chosen as a sighting type.
     */
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    /**
     * Must equal the ten when branches plus the placeholder.
     */
    override fun getCount(): Int {
        return 11
    }

    /**
     * Binds a selectable row: it hides the underline, sets the icon and label, and tags the view
     * with the type string, the same value getItem returns.
     */
    private fun bindView(view: View, icResID: Int, strResID: Int, markerType: String?): View {
        Objects.requireNonNull(view.findViewById<View>(R.id.underline)).visibility = View.GONE
        (view.findViewById<View>(R.id.image) as ImageView).setImageResource(icResID)
        (view.findViewById<View>(R.id.text) as TextView).setText(strResID)
        view.tag = markerType
        return view
    }

    /**
     * Binds the dropdown's placeholder row with the underline shown and the label colored in the
     * translucent accent, resolved through the view's theme.
     */
    private fun bindTopView(view: View, icResID: Int, strResID: Int, markerType: String?): View {
        Objects.requireNonNull(view.findViewById<View>(R.id.underline)).visibility = View.VISIBLE
        (view.findViewById<View>(R.id.image) as ImageView).setImageResource(icResID)
        (view.findViewById<View>(R.id.text) as TextView).setText(strResID)
        (view.findViewById<View>(R.id.text) as TextView).setTextColor(ResourcesCompat.getColor(view.context.resources, R.color.accent_mono_translucent, view.context.theme))
        view.tag = markerType
        return view
    }

    /**
     * Builds the view shown in the closed spinner. It inflates item_marker_type only when no
     * recycled view is passed, and attachToRoot false leaves adding the row to the spinner.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = mInflater.inflate(R.layout.item_marker_type, parent, false)
        }

        when (position) {
            1 -> return bindView(view!!, R.drawable.marker_sighting_buck, R.string.sighting_buck, "bucksighting")
            2 -> return bindView(view!!, R.drawable.marker_sighting_doe, R.string.sighting_doe, "doesighting")
            3 -> return bindView(view!!, R.drawable.marker_sighting_turkey, R.string.sighting_turkey, "turkeysighting")
            4 -> return bindView(view!!, R.drawable.marker_sighting_waterfowl, R.string.sighting_waterfowl, "waterfowlsighting")
            5 -> return bindView(view!!, R.drawable.marker_sighting_big_game, R.string.sighting_big_game, "biggamesighting")
            6 -> return bindView(view!!, R.drawable.marker_sighting_hog, R.string.sighting_hog, "hogsighting")
            7 -> return bindView(view!!, R.drawable.marker_sighting_predator, R.string.sighting_predator, "predatorsighting")
            8 -> return bindView(view!!, R.drawable.marker_sighting_alligator, R.string.sighting_alligator, "alligatorsighting")
            9 -> return bindView(view!!, R.drawable.marker_sighting_small_game, R.string.sighting_small_game, "smallgamesighting")
            10 -> return bindView(view!!, R.drawable.marker_sighting_other, R.string.sighting_other, "othersighting")
        }
        // Placeholder or unknown position: location icon, select prompt, null tag and plain style.
        return bindView(view!!, R.drawable.ic_location, R.string.select_sighting_type, null)
    }

    /**
     * Binds the same rows as getView; only the fallback differs.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null)
            view = mInflater.inflate(R.layout.item_marker_type, parent, false)

        when (position) {
            1 -> return bindView(view!!, R.drawable.marker_sighting_buck, R.string.sighting_buck, "bucksighting")
            2 -> return bindView(view!!, R.drawable.marker_sighting_doe, R.string.sighting_doe, "doesighting")
            3 -> return bindView(view!!, R.drawable.marker_sighting_turkey, R.string.sighting_turkey, "turkeysighting")
            4 -> return bindView(view!!, R.drawable.marker_sighting_waterfowl, R.string.sighting_waterfowl, "waterfowlsighting")
            5 -> return bindView(view!!, R.drawable.marker_sighting_big_game, R.string.sighting_big_game, "biggamesighting")
            6 -> return bindView(view!!, R.drawable.marker_sighting_hog, R.string.sighting_hog, "hogsighting")
            7 -> return bindView(view!!, R.drawable.marker_sighting_predator, R.string.sighting_predator, "predatorsighting")
            8 -> return bindView(view!!, R.drawable.marker_sighting_alligator, R.string.sighting_alligator, "alligatorsighting")
            9 -> return bindView(view!!, R.drawable.marker_sighting_small_game, R.string.sighting_small_game, "smallgamesighting")
            10 -> return bindView(view!!, R.drawable.marker_sighting_other, R.string.sighting_other, "othersighting")
        }

        // In the open list, the placeholder uses the top style so it stands apart from the types.
        return bindTopView(view!!, R.drawable.ic_location, R.string.select_sighting_type, null)
    }
}
