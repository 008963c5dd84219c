/*
 * Collects an alligator harvest's weight in data1 and length in data2. onCreateView takes the root
 * from the base class. A fresh creation runs setupUI, which sets metric unit labels when
 * pbImperial is false and fills the inputs through getWeight and getLength; a recreation only
 * resets the labels. validate runs the base check first and only then converts the inputs with
 * storedWeight and storedLength.
 */
package com.draronor.core.fragment.action.harvest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R

class HarvestAlligatorActionFragment : BaseHarvestActionFragment() {
    private lateinit var mRootView: View

    override val layoutID: Int
        get() = R.layout.fragment_action_harvest_alligator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!
        if (savedInstanceState == null) {
            setupUI()
        } else if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
            mRootView.findViewById<TextView>(R.id.unit_length).setText(R.string.unit_type_centimeter)
        }
        return mRootView
    }

    private fun setupUI() {
        if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
            mRootView.findViewById<TextView>(R.id.unit_length).setText(R.string.unit_type_centimeter)
        }

        //  Restore state from data object.
        var value = pData.data1
        // Null or empty values are skipped, so the input is left as inflated.
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_weight).text = getWeight(value)
        }

        value = pData.data2
        if (value != null && !value.isEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_length).text = getLength(value)
        }
    }

    override fun validate(): Boolean {
        var result = super.validate()

        if (result) {
            try {
                //  Save state to data object.
                pData.data1 = storedWeight(mRootView.findViewById<TextView>(R.id.input_weight).text.toString())
                // Weight is saved in data1 and length in data2, both in imperial units.
                pData.data2 = storedLength(mRootView.findViewById<TextView>(R.id.input_length).text.toString())
            } catch (e: Exception) {
                // data1 is assigned before the length conversion runs, so a failure there keeps
                // the new weight in data1, leaves data2 unchanged and still returns false.
                e.printStackTrace()
                result = false
            }
        }

        return result
    }

}
