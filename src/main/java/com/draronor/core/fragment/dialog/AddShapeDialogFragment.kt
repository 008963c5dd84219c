/*
 * Turns the shape editing dialog into an adding dialog: editing is on at once, and delete, the
 * edit title and the soil data action are hidden.
 */
package com.draronor.core.fragment.dialog

import android.view.View

import com.draronor.core.R

class AddShapeDialogFragment : EditShapeDialogFragment() {
    override fun setupUI(view: View) {
        super.setupUI(view)

        enableEditing()
        view.findViewById<View>(R.id.action_delete).visibility = View.GONE

        view.findViewById<View>(R.id.shape_dialog_title_edit).visibility = View.GONE
        view.findViewById<View>(R.id.shape_dialog_title_add).visibility = View.VISIBLE
        // The parent setup runs first, so this hide comes after anything it set.
        view.findViewById<View>(R.id.action_show_soil_data).visibility = View.GONE
    }
}
