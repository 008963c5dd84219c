/*
 * Serves a fixed two-entry country spinner, where position 0 is the United States and position 1
 * is Canada. Both the closed view and the drop-down inflate item_state only when no recycled view
 * is passed, then fill it through bindView. bindView reads the short code from getItem, the full
 * name from getItemVerbose and the flag from getItemImage. These three lookups must stay in step
 * with each other and with getCount.
 */
package com.draronor.core.adapter.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.draronor.core.R

class ParcelCountryAdapter(private val inflater: LayoutInflater) : BaseAdapter(), SpinnerAdapter {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_state, parent, false)
        }
        convertView?.let { bindView(it, position) }
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_state, parent, false)
        }
        convertView?.let { bindView(it, position) }
        return convertView
    }

    /**
     * Sets the short code (e.g. "CA" for position 1), the full name and the flag, and always makes
     * the flag visible.
     */
    private fun bindView(view: View, position: Int) {
        view.findViewById<TextView>(R.id.txt_acc).text = getItem(position) as String
        view.findViewById<TextView>(R.id.txt_verbose).text = getItemVerbose(position) as String

        val imageView = view.findViewById<ImageView>(R.id.flagImage)
        imageView.setImageResource(getItemImage(position))
        imageView.visibility = View.VISIBLE
    }

    /**
     * Positions beyond 1 map to 0 rather than to a flag drawable.
     */
    private fun getItemImage(position: Int): Int {
        return when (position) {
            0 -> R.drawable.flag_us
            1 -> R.drawable.flag_ca
            else -> 0
        }
    }

    private fun getItemVerbose(position: Int): Any {
        return when (position) {
            0 -> "United States of America"
            1 -> "Canada"
            else -> ""
        }
    }


    override fun getCount(): Int {
       // Must match the number of cases handled in getItem, getItemVerbose and getItemImage.
       return 2
    }

    override fun getItem(position: Int): Any {
        return when (position) {
            0 -> "US"
            1 -> "CA"
            else -> "" // empty string for unknown positions
        }
    }

    override fun getItemId(position: Int): Long {
        // The list is fixed, so each id simply equals its position.
        return position.toLong()
    }
}
