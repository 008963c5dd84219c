/*
 * Shows an alert dialog that tells the user how many parcel requests they have left and asks them
 * to confirm. The caller sets checksRemaining and actionListener before the dialog is built,
 * because setupUI reads checksRemaining only once, when onCreateDialog inflates the layout, so
 * later changes do not update the shown text. Both buttons close the dialog, and only the confirm
 * button notifies the listener.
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
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R
import java.text.SimpleDateFormat
import java.util.Locale

class ParcelCheckConfirmDialog : AppCompatDialogFragment() {

    interface ActionListener {
        fun onConfirmation()
    }

    /**
     * Read only while the dialog is being built. If it is left at 0, the header reads "You have 0
     * parcel requests remaining."
     */
    var checksRemaining: Int = 0

    /**
     * A null listener makes confirm just close the dialog. An instance the framework recreates
     * starts with this null and the count at 0.
     */
    var actionListener: ActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)

        // Throws if the fragment has no activity. The parent is null because the AlertDialog
        // supplies the container for the view.
        val rootView = activity!!.layoutInflater.inflate(R.layout.dialog_parcel_confirm, null, false)

        setupUI(rootView)

        builder.setView(rootView)

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Asks for a window without a title bar, but only when both the dialog and its window
        // already exist.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun setupUI(root: View) {

        val dateFormatter = SimpleDateFormat("MMM d, yyyy", Locale.US)

        val header = root.findViewById<TextView>(R.id.text_parcel_request_details)

        header.text = "You have $checksRemaining parcel requests remaining."

        root.findViewById<View>(R.id.actionCancel).setOnClickListener {
            dismiss()
        }

        // The listener runs before dismiss(), so it is called while the dialog is still showing.
        root.findViewById<View>(R.id.action_confirm).setOnClickListener {
            actionListener?.onConfirmation()
            dismiss()
        }

    }

}
