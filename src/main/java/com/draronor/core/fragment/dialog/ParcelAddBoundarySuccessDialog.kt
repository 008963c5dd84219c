/*
 * Shows a fixed success message from dialog_parcel_add_boundary_success whose actionCancel view
 * closes it; onCreateView only asks the dialog's window to drop its title bar.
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

class ParcelAddBoundarySuccessDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        // The layout is inflated with no parent; activity!! throws if the fragment is not attached
        // when the dialog is built.
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_parcel_add_boundary_success, null, false)

        view.findViewById<View>(R.id.actionCancel).setOnClickListener {
            dismiss()
        }

        builder.setView(view)

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val dialog = this.dialog

        // The dialog already exists here, having been made by onCreateDialog, but has not been
        // shown yet, so a window feature can still be requested.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return view
    }

}
