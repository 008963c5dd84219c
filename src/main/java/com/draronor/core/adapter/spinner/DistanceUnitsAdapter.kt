/*
 * Feeds a spinner with one distance shown in several units: two rows (meters, kilometers) in
 * metric mode or three (yards, feet, miles) in imperial mode. A single UnitType holds the value
 * and its unit type, and each row asks it for a conversion to that row's unit, so all rows
 * describe the same distance. Callers push a new value with setData or clear it with resetViews,
 * and both call notifyDataSetChanged so the spinner rebinds its views. While the value is zero or
 * below, every row shows a placeholder string instead of numbers.
 */
package com.draronor.core.adapter.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.draronor.core.R
import com.draronor.core.data.util.UnitType

import java.util.Locale

/**
 * The type argument goes straight to UnitType along with the value. isImperial is set at
 * construction and decides both the row count and which unit each position maps to.
 */
class DistanceUnitsAdapter(isImperial: Boolean, value: Double, type: Int) : BaseAdapter(), SpinnerAdapter {
    private var mbIsImperial: Boolean
    /**
     * After construction only its value is changed; the unit type given to the constructor stays.
     */
    private val mData: UnitType

    init {
        mbIsImperial = isImperial
        mData = UnitType(value, type)
    }

    /**
     * Replaces the distance but keeps its unit, then redraws. A value of zero or less switches
     * every row back to the placeholder.
     */
    fun setData(value: Double) {
        mData.value = value
        notifyDataSetChanged()
    }

    /**
     * Must match the position branches in getItem and in both view methods: positions 0..2 in
     * imperial mode, 0..1 in metric mode.
     */
    override fun getCount(): Int = if(mbIsImperial) 3 else 2

    /**
     * Returns the converted amount as a Double boxed into Any. A position with no matching branch
     * keeps the -1.0 default. For example, in metric mode position 1 yields the value converted to
     * kilometers.
     */
    override fun getItem(position: Int): Any {
        var value = -1.0
        if(mbIsImperial) {
            if(position == 0) {
                value = mData.tryConversionTo(UnitType.YARD)!!
            }
            if(position == 1) {
                value = mData.tryConversionTo(UnitType.FEET)!!
            }
            if(position == 2) {
                value = mData.tryConversionTo(UnitType.MILES)!!
            }
        }
        else {
            if(position == 0) {
                value = mData.tryConversionTo(UnitType.METER)!!
            }
            if(position == 1) {
                value = mData.tryConversionTo(UnitType.KILOMETER)!!
            }
        }
        return value
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Rows in the open list use the unit_type_drop_down layout and the long unit names, separated
     * from the number by a space. For example, a converted 2.5 shows as "2.50 " followed by the
     * verbose miles string.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if(view == null) {
            val inflater = LayoutInflater.from(parent.context)
            view = inflater.inflate(R.layout.unit_type_drop_down, parent, false)
        }
        // Zero or negative means no distance is set yet (resetViews uses -1.0), so the placeholder
        // text is shown whatever the position.
        if(mData.value <= 0) {
            if(view != null) {
                val textView = view.findViewById<TextView>(android.R.id.text1)
                if(textView != null) textView.setText(R.string.distance_units_start)
            }
        }
        else if(mbIsImperial) {
            var textView: TextView
            if(position == 0) {
                textView = view!!.findViewById(android.R.id.text1)
                // Locale.US keeps a dot as the decimal separator whatever the device locale, and
                // %.2f rounds to two places, so 3.14159 becomes 3.14.
                val text = String.format(Locale.US, "%.2f %s", mData.tryConversionTo(UnitType.YARD), parent.context.getString(
                    R.string.unit_type_verbose_yards))
                textView.text = text
            }
            if(position == 1) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f %s", mData.tryConversionTo(UnitType.FEET), parent.context.getString(
                    R.string.unit_type_verbose_feet))
                textView.text = text
            }
            if(position == 2) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f %s", mData.tryConversionTo(UnitType.MILES), parent.context.getString(
                    R.string.unit_type_verbose_miles))
                textView.text = text
            }
        }
        else {
            var textView: TextView
            if(position == 0) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f %s", mData.tryConversionTo(UnitType.METER), parent.context.getString(
                    R.string.unit_type_verbose_meters))
                textView.text = text
            }
            if(position == 1) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f %s", mData.tryConversionTo(UnitType.KILOMETER), parent.context.getString(
                    R.string.unit_type_verbose_kilometers))
                textView.text = text
            }
        }
        return view
    }

    /**
     * The closed spinner uses the compact unit_type layout and the short unit strings, joined to
     * the number without a space.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if(view == null) {
            val inflater = LayoutInflater.from(parent.context)
            view = inflater.inflate(R.layout.unit_type, parent, false)
        }
        // Same placeholder rule as the drop-down rows.
        if(mData.value <= 0) {
            if(view != null) {
                val textView = view.findViewById<TextView>(android.R.id.text1)
                if(textView != null) textView.setText(R.string.distance_units_start)
            }
        }
        else if(mbIsImperial) {
            var textView: TextView
            if(position == 0) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f%s", mData.tryConversionTo(UnitType.YARD), parent.context.getString(
                    R.string.unit_type_yards))
                textView.text = text
            }
            if(position == 1) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f%s", mData.tryConversionTo(UnitType.FEET), parent.context.getString(
                    R.string.unit_type_feet))
                textView.text = text
            }
            if(position == 2) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f%s", mData.tryConversionTo(UnitType.MILES), parent.context.getString(
                    R.string.unit_type_miles))
                textView.text = text
            }
        }
        else {
            var textView: TextView
            if(position == 0) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f%s", mData.tryConversionTo(UnitType.METER), parent.context.getString(
                    R.string.unit_type_meters))
                textView.text = text
            }
            if(position == 1) {
                textView = view!!.findViewById(android.R.id.text1)
                val text = String.format(Locale.US, "%.2f%s", mData.tryConversionTo(UnitType.KILOMETER), parent.context.getString(
                    R.string.unit_type_kilometer))
                textView.text = text
            }
        }
        return view
    }

    /**
     * Clears the shown distance by setting a negative value, which both view methods treat as
     * empty. The unit type is kept, so a later setData brings the numbers back.
     */
    fun resetViews() {
        mData.value = -1.0
        notifyDataSetChanged()
    }
}
