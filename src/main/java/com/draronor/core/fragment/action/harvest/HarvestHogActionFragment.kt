/*
 * Collects a hog harvest's weight, kept in data1. On a fresh creation, setupUI sets the metric
 * weight label when pbImperial is false and fills the input through getWeight. validate runs the
 * base check and only then stores the typed weight through storedWeight.
 */
package com.draronor.core.fragment.action.harvest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R

class HarvestHogActionFragment : BaseHarvestActionFragment() {
    private lateinit var mRootView: View

    override val layoutID: Int
        get() = R.layout.fragment_action_harvest_hog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!
        if (savedInstanceState == null) {
            setupUI()
        }
        return mRootView
    }

    private fun setupUI() {
        // Capture unit type and set unit label in layout.
        if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
        }

        //  Restore state from data object.
        var value = pData.data1
        // A null or empty data1 leaves the weight input as inflated.
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_weight).text = getWeight(value)
        }
    }

    override fun validate(): Boolean {
        var result = super.validate()

        if (result) {
            try {
                //  Save state to data object.
                pData.data1 = storedWeight(mRootView.findViewById<TextView>(R.id.input_weight).text.toString())
            } catch (e: Exception) {
                // Any exception from the lookup or from storedWeight is printed and turns the
                // result false, leaving data1 unchanged.
                e.printStackTrace()
                result = false
            }
        }

        return result
    }

}
