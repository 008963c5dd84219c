package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.databinding.DialogLeaveAReviewBinding
import com.draronor.core.repository.RatingCheckRepository
import org.koin.android.ext.android.inject

/**
 * Dialog that offers to open this app's store listing. Its buttons come from the inflated layout,
 * not the builder, so each listener must dismiss the dialog itself.
 */
class LeaveAReviewFragment : AppCompatDialogFragment() {

    // Variables
    private val ratingCheckRepository: RatingCheckRepository by inject()

    // Lifecycle
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create the alert dialog builder
        val builder = AlertDialog.Builder(activity)

        // Inflate the layout
        val binding = DialogLeaveAReviewBinding.inflate(layoutInflater, null, false)

        // Set up the listeners
        binding.negativeButton.setOnClickListener { dialog?.dismiss() }
        binding.leaveAReviewButton.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.draronor.core")
                    )
                )
                // Runs only after startActivity returns, so the rating is recorded once the store page
                // has been launched.
                ratingCheckRepository.rateStore()
            } catch (e: ActivityNotFoundException) {
                // No app can open the store listing; just close the dialog.
            }
            dialog?.dismiss()
        }

        // Set the view of the dialog
        builder.setView(binding.root)

        // Create the dialog
        return builder.create()
    }

}
