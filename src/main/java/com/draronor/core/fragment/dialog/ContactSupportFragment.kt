/*
 * Shows a support dialog from a view-binding layout, where tapping the second message line hands a
 * prefilled support email to a mail app the user picks from a chooser, and the done button closes
 * the dialog.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.databinding.DialogContactSupportBinding

class ContactSupportFragment : AppCompatDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity as Context)
        val binding = DialogContactSupportBinding.inflate(
            layoutInflater, null, false)

        binding.contactSupportDialogMessage2.setOnClickListener {
            // Open an email application for tech support
            val email = "support@fieldwise.example"
            val subject = "Fieldwise Support"
            // ACTION_SENDTO with a mailto URI keeps the chooser to apps that handle email, while
            // the address is also put in EXTRA_EMAIL for apps that read it from extras.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null))
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            startActivity(Intent.createChooser(intent, "Send email..."))
        }

        binding.doneButton.setOnClickListener { dialog?.dismiss() }

        builder.setView(binding.root)
        return builder.create()
    }
}
