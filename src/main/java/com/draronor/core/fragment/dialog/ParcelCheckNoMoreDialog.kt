/*
 * Shows a dialog saying that no parcel checks remain, with one button that opens
 * SubscriptionsActivity and one that cancels. The binding is created in onCreateDialog and cleared
 * in onDestroyView. Any access through viewBinding outside that window throws. The OK button
 * starts the activity but leaves this dialog open.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R
import com.draronor.core.databinding.DialogParcelCheckNoMoreBinding
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity

class ParcelCheckNoMoreDialog : AppCompatDialogFragment() {

    private var _viewBinding: DialogParcelCheckNoMoreBinding? = null
    /**
     * Non-null accessor over _viewBinding. It throws a NullPointerException before onCreateDialog
     * runs or after onDestroyView clears the field.
     */
    private val viewBinding get() = _viewBinding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(context)

        // Inflated with no parent, because the AlertDialog builder hosts the root view.
        _viewBinding = DialogParcelCheckNoMoreBinding.inflate(layoutInflater, null, false)

        setupUI(viewBinding)

        builder.setView(viewBinding.root)

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        if (dialog != null) {
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no reference to views that have been destroyed.
        _viewBinding = null
    }

    private fun setupUI(root: DialogParcelCheckNoMoreBinding) {

        root.textParcelCheckNoMore.text = getString(R.string.dialog_parcel_info_no_more_message)

        root.actionOk.setOnClickListener {

            // Uses the binding root's context to start the activity, and does not dismiss the
            // dialog.
            startActivity(Intent(root.root.context, SubscriptionsActivity::class.java))

        }

        root.actionCancel.setOnClickListener {
            // Does nothing if the fragment has no dialog.
            dialog?.dismiss()
        }

    }

}
