/*
 * Turns the marker editing dialog into an adding dialog: editing is on at once, deletion is
 * hidden, and the add title is shown.
 */
package com.draronor.core.fragment.dialog

import android.view.View

import com.draronor.core.R

class AddMarkerDialogFragment : EditMarkerDialogFragment() {
    override fun setupUI(view: View) {
        super.setupUI(view)

        enableEditing()
        view.findViewById<View>(R.id.action_delete).visibility = View.GONE

        view.findViewById<View>(R.id.edit_marker_title).visibility = View.GONE
        view.findViewById<View>(R.id.add_marker_title).visibility = View.VISIBLE
    }
}
