/*
 * Shows a plain dialog whose content is the dialog_add_shape layout, inflated with the host
 * activity's inflater and with no title or buttons set, so any actions live in that layout.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.R

class DownloadMapDialogFragment : AppCompatDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setView(
            activity!!.layoutInflater.inflate(R.layout.dialog_add_shape, null, false))
        return builder.create()
    }

}
