/*
 * Shows a quantity field for a sighting and copies it to and from pData.data1. onCreateView takes
 * the root from the base class and fills the field from data1 only on a fresh creation. validate
 * writes the typed text back once the base check passes.
 */
package com.draronor.core.fragment.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R
import kotlin.math.roundToInt

class SightingActionFragment : BaseSightingActionFragment() {
    private var mRootView: View? = null

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mRootView = super.onCreateView(inflater, container, savedInstanceState)
        if (savedInstanceState == null) {
            setupUI()
        }
        return mRootView
    }

    private fun setupUI() {
        //  Restore state from data object.
        val tvQty = mRootView!!.findViewById<TextView>(R.id.input_qty)
        // Parses data1 and rounds it to the nearest whole number, so "12.6" shows 13; a null or
        // non-numeric data1 yields null text.
        tvQty.text = pData.data1?.toDoubleOrNull()?.roundToInt()?.toString()
    }

    override fun validate(): Boolean {
        var result = super.validate()

        if (result) {
            try {
                //  Save state to data object.
                pData.data1 = mRootView!!.findViewById<TextView>(R.id.input_qty).text.toString()
            } catch (e: Exception) {
                result = false
            }

        }

        return result
    }

}
