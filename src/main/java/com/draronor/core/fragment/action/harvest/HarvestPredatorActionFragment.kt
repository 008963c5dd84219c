/*
 * Binds the weight of a predator harvest record to one input field. onCreateView fills
 * input_weight from pData.data1, and only on a first creation. validate writes the field back to
 * pData.data1 once the base checks pass. Values go out through getWeight and come back through
 * storedWeight. When pbImperial is false, the unit label switches to kilograms. validate reads
 * mRootView, so it needs onCreateView to have run first.
 */
package com.draronor.core.fragment.action.harvest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R

/*
* Category fragment for predator harvest actions.
* @see BaseHarvestActionFragment
* */
class HarvestPredatorActionFragment : BaseHarvestActionFragment() {

    private lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! makes a null view from the base class throw here, instead of failing later in
        // setupUI.
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!

        // When the fragment is recreated with saved state, setupUI is skipped, so pData does not
        // overwrite what the fields already show.
        if (savedInstanceState == null)
            setupUI()

        return mRootView
    }

    private fun setupUI() {

        if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
        }

        // setup weight
        if (pData.data1 != null && !pData.data1.isNullOrEmpty()) {
            // Only a non-empty stored value is shown; otherwise the field keeps its layout
            // default.
            mRootView.findViewById<TextView>(R.id.input_weight).text = getWeight(pData.data1!!)
        }
    }

    override fun validate(): Boolean {
        var valid: Boolean = super.validate()

        if (valid) {
            try {
                // The weight is written only if the base validation passed; any exception
                // returns false instead of throwing.
                pData.data1 = storedWeight(mRootView.findViewById<TextView>(R.id.input_weight).text.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
                valid = false
            }
        }

        return valid
    }

    override val layoutID: Int get() = R.layout.fragment_action_harvest_predator
}
