/*
 * Shows a dialog where the user types a latitude and a longitude and returns them as a LatLng.
 * When position is set, setupUI pre-fills both fields from it. Cancel closes the dialog without a
 * callback. Go closes it if either field is empty, keeps it open with a toast if a value does not
 * parse or is out of range, and otherwise passes the coordinates to actionListener and closes.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R

class LatLngDialogFragment : AppCompatDialogFragment() {
    var actionListener: ActionListener? = null
    /**
     * Read only once, while the dialog is being created, so it must be set before the dialog is
     * shown. Later changes do not refresh the fields.
     */
    var position: LatLng? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(this.activity as Context?)

        val rootView = checkNotNull(this@LatLngDialogFragment.activity).layoutInflater
            .inflate(R.layout.dialog_latitude_longitude, null, false)
        setupUI(rootView)

        builder.setView(rootView)

        return builder.create()
    }

    /**
     * Keeps the default view and asks the dialog's window to drop its title bar, when both the
     * dialog and its window exist.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            checkNotNull(dialog.window).requestFeature(Window.FEATURE_NO_TITLE)
        }

        return rootView
    }

    private fun setupUI(rootView: View) {
        if (this.position != null) {
            rootView.findViewById<EditText>(R.id.input_latitude)
                .setText(this.position!!.latitude.toString())
            rootView.findViewById<EditText>(R.id.input_longitude)
                .setText(this.position!!.longitude.toString())
        }

        rootView.findViewById<View>(R.id.actionCancel)
            .setOnClickListener { dismiss() }

        rootView.findViewById<View>(R.id.action_go).setOnClickListener {
            val latitude = rootView.findViewById<EditText>(R.id.input_latitude).text.toString()
            val longitude =
                rootView.findViewById<EditText>(R.id.input_longitude).text.toString()


            // If either field is empty, a toast is shown and the dialog closes without notifying
            // the listener.
            if (!(latitude.length > 0 && longitude.length > 0)) {
                Toast.makeText(
                    this@LatLngDialogFragment.activity as Context?,
                    "Missing coordinates",
                    Toast.LENGTH_LONG
                ).show()
                dismiss()
                return@setOnClickListener
            }

            val latD = latitude.toDoubleOrNull()
            val longD = longitude.toDoubleOrNull()

            // A value that does not parse, or falls outside the inclusive ranges, keeps the dialog
            // open so the user can correct it. For example, "91" for latitude is rejected, while
            // "-180" for longitude is accepted.
            if (latD == null || longD == null || latD < -90 || latD > 90 || longD < -180 || longD > 180) {
                Toast.makeText(
                    this@LatLngDialogFragment.activity as Context?,
                    "Invalid coordinates",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }

            // Called only with a value that passed the checks above. Without a listener, the
            // coordinates are simply dropped.
            if (this@LatLngDialogFragment.actionListener != null) {
                this@LatLngDialogFragment.actionListener!!.onGivenLatLng(
                    LatLng(
                        latD,
                        longD
                    )
                )
            }

            dismiss()
        }
    }

    interface ActionListener {
        fun onGivenLatLng(coordinates: LatLng)
    }
}
