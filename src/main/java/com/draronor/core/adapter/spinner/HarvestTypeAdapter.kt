/*
 * Backs a spinner of harvest types with eleven fixed rows: row 0 is a disabled "select"
 * placeholder, and rows 1 to 10 each pair a type string with an icon, a label and an item id.
 * getItem, getItemId, getView and getDropDownView each repeat the same position table, so moving
 * or adding a row means changing all four plus getCount. getPositionFromTypeID maps a saved type
 * string back to its row, and every bound row carries its type string as the view tag.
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

class HarvestTypeAdapter(private val mContext: Context, private val mInflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    /**
     * Row 0 and any position outside 1 to 10 return null, so the placeholder has no type.
     */
    override fun getItem(position: Int): Any? {
        when (position) {
            1 -> return "buckharvest"
            2 -> return "doeharvest"
            3 -> return "turkeyharvest"
            4 -> return "waterfowlharvest"
            5 -> return "biggameharvest"
            6 -> return "predatorharvest"
            7 -> return "hogharvest"
            8 -> return "alligatorharvest"
            9 -> return "smallgameharvest"
            10 -> return "otherharvest"
        }

        return null
    }

    /**
     * Scans all getCount rows against getItem. Row 0 yields null and never matches, so an unknown
     * type falls through to 0, the placeholder. Example: "hogharvest" matches at i = 7 and returns
     * 7.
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
     * Rows 1 to 10 get fixed ids that do not follow position order; for example, position 3 gives
     * 18. Any other position, the placeholder included, returns the position itself, so 0 gives 0.
     */
    override fun getItemId(position: Int): Long {
        when (position) {
            1 -> return 20L
            2 -> return 69L
            3 -> return 18L
            4 -> return 19L
            5 -> return 13L
            6 -> return 15L
            7 -> return 14L
            8 -> return 11L
            9 -> return 17L
            10 -> return 40L
        }
        return position.toLong()
    }

    /**
     * Only the placeholder is disabled, so it is shown in the dropdown but cannot be picked.
     */
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    /**
     * Returns false to agree with isEnabled, which disables row 0.
     */
    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    override fun getCount(): Int {
        return 11
    }

    /**
     * Plain row style: the underline is hidden, the icon and label are set, and the type string is
     * stored as the tag. It fails if the inflated layout lacks the underline, image or text view.
     */
    private fun bindView(view: View, icResID: Int, strResID: Int, markerType: String?): View {
        Objects.requireNonNull(view.findViewById<View>(R.id.underline)).visibility = View.GONE
        (view.findViewById<View>(R.id.image) as ImageView).setImageResource(icResID)
        (view.findViewById<View>(R.id.text) as TextView).setText(strResID)
        view.tag = markerType
        return view
    }

    /**
     * Placeholder style for the top of the dropdown: the underline is shown and the label is
     * tinted with the translucent accent color, resolved against the view's own theme.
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
     * Builds the view for the collapsed spinner. A recycled convertView is reused; otherwise a row
     * is inflated without attaching to parent, because the spinner adds it itself.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = mInflater.inflate(R.layout.item_marker_type, parent, false)
        }

        when (position) {
            1 -> return this.bindView(view!!, R.drawable.marker_harvest_buck, R.string.harvest_buck, "buckharvest")
            2 -> return this.bindView(view!!, R.drawable.marker_harvest_doe, R.string.harvest_doe, "doeharvest")
            3 -> return this.bindView(view!!, R.drawable.marker_harvest_turkey, R.string.harvest_turkey, "turkeyharvest")
            4 -> return this.bindView(view!!, R.drawable.marker_harvest_waterfowl, R.string.harvest_waterfowl, "waterfowlharvest")
            5 -> return this.bindView(view!!, R.drawable.marker_harvest_big_game, R.string.harvest_big_game, "biggameharvest")
            6 -> return this.bindView(view!!, R.drawable.marker_harvest_predator, R.string.harvest_predator, "predatorharvest")
            7 -> return this.bindView(view!!, R.drawable.marker_harvest_hog, R.string.harvest_hog, "hogharvest")
            8 -> return this.bindView(view!!, R.drawable.marker_harvest_alligator, R.string.harvest_alligator, "alligatorharvest")
            9 -> return this.bindView(view!!, R.drawable.marker_harvest_small_game, R.string.harvest_small_game, "smallgameharvest")
            10 -> return this.bindView(view!!, R.drawable.marker_harvest_other, R.string.harvest_other, "otherharvest")
        }

        // Position 0 and out-of-range positions show the location icon and the select prompt with
        // a null tag, in the plain style rather than the top style.
        return this.bindView(view!!, R.drawable.ic_location, R.string.select_harvest_type, null)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = mInflater.inflate(R.layout.item_marker_type, parent, false)
        }

        when (position) {
            1 -> return this.bindView(view!!, R.drawable.marker_harvest_buck, R.string.harvest_buck, "buckharvest")
            2 -> return this.bindView(view!!, R.drawable.marker_harvest_doe, R.string.harvest_doe, "doeharvest")
            3 -> return this.bindView(view!!, R.drawable.marker_harvest_turkey, R.string.harvest_turkey, "turkeyharvest")
            4 -> return this.bindView(view!!, R.drawable.marker_harvest_waterfowl, R.string.harvest_waterfowl, "waterfowlharvest")
            5 -> return this.bindView(view!!, R.drawable.marker_harvest_big_game, R.string.harvest_big_game, "biggameharvest")
            6 -> return this.bindView(view!!, R.drawable.marker_harvest_predator, R.string.harvest_predator, "predatorharvest")
            7 -> return this.bindView(view!!, R.drawable.marker_harvest_hog, R.string.harvest_hog, "hogharvest")
            8 -> return this.bindView(view!!, R.drawable.marker_harvest_alligator, R.string.harvest_alligator, "alligatorharvest")
            9 -> return this.bindView(view!!, R.drawable.marker_harvest_small_game, R.string.harvest_small_game, "smallgameharvest")
            10 -> return this.bindView(view!!, R.drawable.marker_harvest_other, R.string.harvest_other, "otherharvest")
        }

        // The placeholder gets the underlined, dimmed top style only in the dropdown.
        return this.bindTopView(view!!, R.drawable.ic_location, R.string.select_harvest_type, null)
    }
}
