/*
 * Maps a turkey harvest record onto five input fields: weight in pData.data1, age in data2, left
 * spur in data3, right spur in data4 and beard length in data5. onCreateView fills the fields on a
 * first creation only. validate writes all five back after the base checks pass. Weight goes
 * through getWeight and storedWeight, the three lengths through getLength and storedLength, and
 * age is kept as plain text.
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
* Category fragment for harvest of turkey actions.
* @see BaseHarvestActionFragment
* */
class HarvestTurkeyActionFragment : BaseHarvestActionFragment() {

    private lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!

        if (savedInstanceState == null)
            setupUI()

        return mRootView
    }

    private fun setupUI() {

        // This block changes only the four unit labels; the values shown come from getWeight and
        // getLength below.
        if (!pbImperial) {
            mRootView.findViewById<TextView>(R.id.unit_weight).setText(R.string.unit_type_kilogram)
            mRootView.findViewById<TextView>(R.id.unit_beard_length).setText(R.string.unit_type_centimeter)
            mRootView.findViewById<TextView>(R.id.unit_left_spur).setText(R.string.unit_type_centimeter)
            mRootView.findViewById<TextView>(R.id.unit_right_spur).setText(R.string.unit_type_centimeter)
        }

        // setup beard length
        if (pData.data5 != null && !pData.data5.isNullOrEmpty()) {
            // Each field is filled on its own, so a null or empty slot leaves only that field at
            // its layout default.
            mRootView.findViewById<TextView>(R.id.input_beard_length).text = getLength(pData.data5!!)
        }

        // setup age
        if (pData.data2 != null && !pData.data2.isNullOrEmpty()) {
            // Age is shown rounded to a whole number: "1.5" becomes 2. It gets no unit conversion,
            // unlike the length and weight fields.
            mRootView.findViewById<TextView>(R.id.input_age).text = pData.data2!!.toDouble().roundToInt().toString()
        }

        // setup left spur
        if (pData.data3 != null && !pData.data3.isNullOrEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_left_spur).text = getLength(pData.data3!!)
        }

        // setup right spur
        if (pData.data4 != null && !pData.data4.isNullOrEmpty()) {
            mRootView.findViewById<TextView>(R.id.input_right_spur).text = getLength(pData.data4!!)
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
                // Each slot gets its field's text, in imperial units, empty strings included. If
                // one lookup throws, the slots written before it keep their new values but
                // validate still returns false.
                pData.data1 = storedWeight(mRootView.findViewById<TextView>(R.id.input_weight).text.toString())
                // Age is the only value stored without passing through a conversion helper.
                pData.data2 = mRootView.findViewById<TextView>(R.id.input_age).text.toString()
                pData.data3 = storedLength(mRootView.findViewById<TextView>(R.id.input_left_spur).text.toString())
                pData.data4 = storedLength(mRootView.findViewById<TextView>(R.id.input_right_spur).text.toString())
                pData.data5 = storedLength(mRootView.findViewById<TextView>(R.id.input_beard_length).text.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
                valid = false
            }
        }

        return valid
    }

    override val layoutID: Int get() = R.layout.fragment_action_harvest_turkey
}
