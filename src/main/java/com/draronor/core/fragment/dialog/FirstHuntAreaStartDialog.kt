/*
 * Shows a single-button dialog built as non-cancelable, where pressing OK calls
 * actionListener.onOK and then dismisses the fragment. onCreateView keeps the default view and
 * asks the dialog's window to drop its title bar.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatDialogFragment

import com.draronor.core.R

class FirstHuntAreaStartDialog : AppCompatDialogFragment() {
    var actionListener: ActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_first_hunt_area_start, null, false)
        // When the inflated view or actionOk is missing, no click listener is attached.
        view?.findViewById<View?>(R.id.actionOk)?.let {
            it.setOnClickListener {
                // The listener is notified before the dialog is dismissed.
                actionListener?.onOK()
                dismiss()
            }
        }
        builder.setView(view)
        builder.setCancelable(false)
        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ret = super.onCreateView(inflater, container, savedInstanceState)

        // DialogFragment creates its dialog through onCreateDialog before onCreateView runs, so
        // the window is available here.
        dialog?.window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return ret
    }

    interface ActionListener {
        fun onOK()
    }
}
