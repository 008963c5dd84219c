/*
 * Binds a small game harvest count to the quantity field. onCreateView fills input_qty from
 * pData.data1 on a first creation only. validate copies the text back into pData.data1 after the
 * base checks pass. The count is shown as a whole number but stored as typed.
 */
package com.draronor.core.fragment.action.harvest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R
import kotlin.math.roundToInt

/*
* Category fragment for harvest of small game actions.
* @see BaseHarvestActionFragment
* */
class HarvestSmallGameActionFragment : BaseHarvestActionFragment() {

    private lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!

        if (savedInstanceState == null)
            setupUI()

        return mRootView
    }

    private fun setupUI() {

        // setup qty
        if (pData.data1 != null && !pData.data1.isNullOrEmpty()) {
            // The value is parsed as a double and rounded, with halves going up: "2.5" shows as 3
            // and "4" as 4. A non-numeric value throws NumberFormatException here.
            mRootView.findViewById<TextView>(R.id.input_qty).text = pData.data1!!.toDouble().roundToInt().toString()
        }
    }

    override fun validate(): Boolean {
        var valid: Boolean = super.validate()

        if (valid) {
            try {
                // The text is stored with no conversion, so an empty field stores an empty string,
                // which setupUI skips on the next load.
                pData.data1 = mRootView.findViewById<TextView>(R.id.input_qty).text.toString()
            } catch (ex: Exception) {
                ex.printStackTrace()
                valid = false
            }
        }

        return valid
    }

    override val layoutID: Int get() = R.layout.fragment_action_harvest_small_game
}
