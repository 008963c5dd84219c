/*
 * Collects a buck harvest: weight in data1, age in data2, and left and right antler values in
 * data3 and data4. On a fresh creation, setupUI sets the metric weight label when pbImperial is
 * false and fills each input from its data field. validate copies the inputs back after the base
 * check passes.
 */
package com.draronor.core.fragment.action.harvest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.util.UnitType
import kotlin.math.roundToInt

class HarvestBuckActionFragment : BaseHarvestActionFragment() {
    private lateinit var mRootView: View

    override val layoutID: Int
        get() = R.layout.fragment_action_harvest_buck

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
        //  Capture unit type and set unit label in layout.
        if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
        }

        //  Restore state from data object.
        var value = pData.data2
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_age).text =
                value.toDouble().roundToInt().toString()
        }

        value = pData.data3
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_left_antler).text =
                value.toDouble().roundToInt().toString()
        }

        value = pData.data4
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_right_antler).text =
                value.toDouble().roundToInt().toString()
        }

        value = pData.data1
        if (value != null && !value.isEmpty()) {
            // In imperial mode data1 is shown as stored; otherwise it is read as pounds and
            // converted to kilograms through UnitType rather than through getWeight.
            mRootView.findViewById<TextView>(R.id.input_weight).text = if (pbImperial)
                value
            else
                UnitType(value.toDouble(), UnitType.POUNDS).tryConversionTo(UnitType.KILOGRAMS)
                    .toString()
        }
    }

    override fun validate(): Boolean {
        var result = super.validate()

        if (result) {
            try {
                //  Save state to data object.
                //  Weight is stored in pounds; metric input is converted before saving.
                pData.data1 = storedWeight(mRootView.findViewById<TextView>(R.id.input_weight).text.toString())
                // Age and antlers are saved as typed, without the rounding applied on restore;
                // because weight is converted first, a failure in storedWeight leaves all four
                // fields unchanged.
                pData.data2 = mRootView.findViewById<TextView>(R.id.input_age).text.toString()
                pData.data3 = mRootView.findViewById<TextView>(R.id.input_left_antler).text.toString()
                pData.data4 = mRootView.findViewById<TextView>(R.id.input_right_antler).text.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                result = false
            }
        }

        return result
    }

}
