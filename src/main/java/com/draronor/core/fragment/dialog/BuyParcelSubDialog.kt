/*
 * Shows a no-title dialog offering to buy a parcel subscription. Each of its two buttons first
 * tells the optional listener which choice was made and then dismisses the dialog.
 */
package com.draronor.core.fragment.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatDialogFragment

import com.draronor.core.R

class BuyParcelSubDialog : AppCompatDialogFragment() {
    interface ActionListener {
        fun onBuyParcelSub()
        fun onNoThanks()
    }

    /**
     * When this is null, both buttons only dismiss the dialog.
     */
    var actionListener: ActionListener? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val builder = AlertDialog.Builder(activity!!)
        val view = activity.layoutInflater.inflate(
            R.layout.dialog_buy_parcel_sub,
            null,
            false,
        )
        setupUI(view)

        // Note if you want to set/change the title of the dialog you should use this builder to do it.
        builder.setView(view)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            // Hides the platform title area, since the inflated layout holds all the content.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    private fun setupUI(view: View) {
        val that = this
        view.findViewById<View>(R.id.actionCancel).setOnClickListener {
            // Runs before dismiss, so the host hears the choice while the dialog is still
            // attached.
            that.actionListener?.onNoThanks()

            that.dismiss()
        }
        view.findViewById<View>(R.id.action_buy).setOnClickListener {
            // The listener call comes before dismiss, just as for the cancel button.
            that.actionListener?.onBuyParcelSub()

            that.dismiss()
        }
    }
}
