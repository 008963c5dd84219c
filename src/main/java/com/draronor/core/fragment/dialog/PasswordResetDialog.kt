/*
 * Collects an email address and passes it to the listener if it has email form. Otherwise it shows
 * a status view. The UI is built in onCreateView, which keeps the input and status views in
 * nullable fields that the click handler reads with !!. A valid submission does not close the
 * dialog, and no code here hides the status view again once it is shown.
 */
package com.draronor.core.fragment.dialog

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R

class PasswordResetDialog : AppCompatDialogFragment() {

    interface ActionListener {
        fun onPasswordResetFor(email: String)
    }

    var actionListener: ActionListener? = null

    /**
     * Set in onCreateView. The reset click handler assumes both are non-null.
     */
    private var textStatus: TextView? = null
    private var inputEmail: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root = inflater.inflate(R.layout.dialog_reset_password, container, false)

        // Asks for a dialog window without a title, but only if the window exists.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        inputEmail = root.findViewById(R.id.input_email)
        textStatus = root.findViewById(R.id.text_status)

        root.findViewById<View>(R.id.actionCancel).setOnClickListener {
            dismiss()
        }

        root.findViewById<View>(R.id.actionPasswordReset).setOnClickListener {

            // Strip leading and trailing control characters and spaces
            val emailEntered = inputEmail!!.text.toString().trim { it <= ' ' }

            val emailsDontMatch = emailEntered.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailEntered).matches()

            if (emailsDontMatch) {
                textStatus!!.visibility = View.VISIBLE
            } else {
                actionListener?.onPasswordResetFor(emailEntered)
            }
        }

        return root
    }
}
