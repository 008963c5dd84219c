package com.draronor.core.fragment.action.harvest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R

/*
* Category fragment for other harvest actions.
* @see BaseHarvestActionFragment
* */
class HarvestOtherActionFragment : BaseHarvestActionFragment() {

    private lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base inflates getLayoutID(); if it returns null, the !! throws here.
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!

        // pData fills the fields only on first creation, so a recreated view keeps its restored
        // state.
        if (savedInstanceState == null)
            setupUI()

        return mRootView
    }

    private fun setupUI() {

        // Only metric changes this label; otherwise the layout's own unit text stays.
        if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
        }

        // setup weight
        if (pData.data1 != null && !pData.data1.isNullOrEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_weight).text = getWeight(pData.data1!!)
        }
    }

    override fun validate(): Boolean {
        var valid: Boolean = super.validate()

        if (valid) {
            try {
                // Runs only after the base checks pass and stores the weight in pounds. Any
                // exception, including an unset mRootView, makes validate return false.
                pData.data1 = storedWeight(mRootView.findViewById<TextView>(R.id.input_weight).text.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
                valid = false
            }
        }

        return valid
    }

    override val layoutID: Int get() = R.layout.fragment_action_harvest_other
}
