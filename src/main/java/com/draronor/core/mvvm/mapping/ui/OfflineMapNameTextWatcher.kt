/*
 * Checks the offline map name typed into a dialog on every change. The positive button is enabled
 * only while the text is non-empty, and the input view shows a blank-name error otherwise.
 */
package com.draronor.core.mvvm.mapping.ui

import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import com.draronor.core.R
import com.draronor.core.databinding.DialogOfflineMapNameBinding

internal class OfflineMapNameTextWatcher(
    private val dialog: AlertDialog,
    private val inputView: DialogOfflineMapNameBinding,
    private val fragment: HuntMapUIFragment
) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = !s.isNullOrEmpty()
        // When text exists, the error is set to an empty string rather than null.
        inputView.root.error = when {
            s.isNullOrEmpty() -> fragment.getString(R.string.name_offline_map_area_error_blank)
            else -> ""
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
