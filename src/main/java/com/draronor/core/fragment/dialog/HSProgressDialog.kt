/*
 * Shows a progress dialog in one of two layouts, chosen by displayIncremental when the dialog is
 * created. Callers set message, title, max and displayIncremental before it is shown, and
 * onCreateDialog reads them once. Later, only updateMessage changes the visible text. In
 * incremental mode the inflated progress bar is exposed through the read-only progressBar, so
 * callers can drive it. The plain layout never assigns it.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R

class HSProgressDialog : AppCompatDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val root = requireActivity().layoutInflater
                .inflate(if (displayIncremental)
                    R.layout.dialog_progress_incremental
                else
                    R.layout.dialog_progress, null, false)
        // Both layouts are expected to have a text1 view for the message.
        val textViewMessage = root.findViewById<TextView>(android.R.id.text1)
        textViewMessage.text = message
        if (displayIncremental) {
            val textTitle = root.findViewById<TextView>(android.R.id.title)
            textTitle.text = title
            progressBar = root.findViewById(android.R.id.progress)
            // Max is applied only here, so changing max after creation does not resize the bar.
            progressBar?.max = max
        }
        builder.setView(root)
        return builder.create()
    }

    var message: String = ""
    var displayIncremental: Boolean = false
    var max: Int = 0
    /**
     * Set only by onCreateDialog in incremental mode; outside callers can read it but not replace
     * it.
     */
    var progressBar: ProgressBar? = null
        private set
    var title: String = ""

    /**
     * The message is always stored for a later onCreateDialog. The visible text changes only when
     * dialog is non-null.
     */
    fun updateMessage(message: String) {
        this.message = message
        val textViewMessage = dialog?.findViewById<TextView>(android.R.id.text1)
        textViewMessage?.text = message
    }

}
