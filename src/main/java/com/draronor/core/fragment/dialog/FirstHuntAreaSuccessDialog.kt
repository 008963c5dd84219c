/*
 * Shows a confirmation dialog built from an inflated layout whose OK button dismisses it, and
 * reports each dismissal to the optional listener. Cancelling is switched off on the builder and
 * again on the created dialog, so back presses and outside taps do not close it. Any dismissal,
 * whether from the OK button or a call to dismiss, ends in onDismiss, which then calls onOK.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R

class FirstHuntAreaSuccessDialog : AppCompatDialogFragment() {

    /**
     * Assigned by the host; while null, dismissals still happen but are not reported.
     */
    var actionListener: ActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val root = requireActivity().layoutInflater.inflate(
                R.layout.dialog_first_hunt_area_success,
                null, false)

        root.findViewById<View>(R.id.actionOk).setOnClickListener {
            // Dismissing here leads to onDismiss, which notifies the listener.
            dismiss()
        }
        builder.setView(root)
        builder.setCancelable(false)
        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Repeats the builder's non-cancelable setting on the dialog that was actually created,
        // and also blocks closing by outside touches.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        return v
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal handling, so the host reacts once the dialog is already
        // going away.
        actionListener?.onOK()
    }

    interface ActionListener {
        fun onOK()
    }

}
