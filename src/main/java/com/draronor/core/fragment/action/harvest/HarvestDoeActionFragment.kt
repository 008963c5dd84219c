/*
 * Collects a doe harvest's weight in data1 and age in data2. onCreateView takes the root from the
 * base class and runs setupUI only on a fresh creation. setupUI sets the metric weight label when
 * pbImperial is false and restores both inputs, and validate saves them after the base check
 * passes.
 */
package com.draronor.core.fragment.action.harvest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R
import kotlin.math.roundToInt

class HarvestDoeActionFragment : BaseHarvestActionFragment() {
    private lateinit var mRootView: View

    override val layoutID: Int
        get() = R.layout.fragment_action_harvest_doe

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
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
        //  Set unit label in layout from unit type.
        if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
        }

        //  Restore state from data object.
        var value = pData.data1
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_weight).text = getWeight(value)
        }

        value = pData.data2
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_age).text =
                value.toDouble().roundToInt().toString()
        }
    }

    override fun validate(): Boolean {
        var result = super.validate()

        if (result) {
            try {
                //  Save state to data object.
                pData.data1 = storedWeight(mRootView.findViewById<TextView>(R.id.input_weight).text.toString())
                // Weight goes to data1 in pounds and age to data2 as typed.
                pData.data2 = mRootView.findViewById<TextView>(R.id.input_age).text.toString()
            } catch (e: Exception) {
                // If storedWeight throws, neither field is written; the failure is printed and
                // validate reports false.
                e.printStackTrace()
                result = false
            }
        }

        return result
    }

}
