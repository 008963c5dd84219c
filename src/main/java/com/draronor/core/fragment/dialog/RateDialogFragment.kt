/*
 * Shows five star buttons and a "no thanks" button. Tapping a star sends that rating through the
 * repository, opens a follow-up dialog and closes this one. A non-empty promptText replaces the
 * layout's title. The default null lets the framework recreate the fragment with its no-arg
 * constructor, which restores the layout title.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import com.draronor.core.databinding.DialogRateBinding
import com.draronor.core.repository.RatingCheckRepository
import org.koin.android.ext.android.inject

class RateDialogFragment(private val promptText: String? = null) : AppCompatDialogFragment() {

    /**
     * Koin resolves this lazily, so the lookup happens on the first rate() call.
     */
    private val ratingCheckRepository: RatingCheckRepository by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)

        val root = DialogRateBinding.inflate(layoutInflater, null, false)

        if (!promptText.isNullOrEmpty()) {
            root.ratingDialogTitle.text = promptText
        }

        root.noThanksButton.setOnClickListener { dialog?.dismiss() }

        root.starRating1.setOnClickListener { rate(1) }
        root.starRating2.setOnClickListener { rate(2) }
        root.starRating3.setOnClickListener { rate(3) }
        root.starRating4.setOnClickListener { rate(4) }
        root.starRating5.setOnClickListener { rate(5) }

        builder.setView(root.root)

        return builder.create()
    }

    /**
     * Ratings 1 to 4 open ContactSupportFragment and 5 opens LeaveAReviewFragment. For example,
     * rate(3) sends 3 and then shows the fragment tagged "dialog_contact_support".
     */
    private fun rate(ratingLevel: Int) {

        ratingCheckRepository.sendRating(ratingLevel)

        if (ratingLevel <= 4) {

            // If there is no activity, no follow-up dialog appears, but the rating is still sent
            // and this dialog is still dismissed.
            activity?.supportFragmentManager?.beginTransaction()?.let {

                ContactSupportFragment().show(it, "dialog_contact_support")

            }

        } else if (ratingLevel == 5) {

            activity?.supportFragmentManager?.beginTransaction()?.let {

                LeaveAReviewFragment().show(it, "dialog_leave_a_review")

            }

        }

        // Dismisses only after the follow-up has been queued on the activity's fragment manager.
        dialog?.dismiss()

    }

}
