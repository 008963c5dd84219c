/*
 * Turns the line editing dialog into an adding dialog: editing is on at once, deletion is hidden,
 * and the add title replaces the edit title.
 */
package com.draronor.core.fragment.dialog

import android.view.View

import com.draronor.core.R

class AddLineDialogFragment : EditLineDialogFragment() {
    override fun setupUI(view: View) {
        super.setupUI(view)

        // The parent setup runs first, so these changes override the visibility it set.
        enableEditing()
        view.findViewById<View>(R.id.action_delete).visibility = View.GONE

        view.findViewById<View>(R.id.line_dialog_title_edit).visibility = View.GONE
        view.findViewById<View>(R.id.line_dialog_title_add).visibility = View.VISIBLE
    }
}
