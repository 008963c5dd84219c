/*
 * Shows or hides a clear icon as text changes: onTextChanged sets the ImageView VISIBLE for
 * non-empty text and GONE for empty or null text, and the other callbacks do nothing.
 */
package com.draronor.core.mvvm.search.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

internal class ClearButtonVisibilityWatcher(
    private val cancelImage: ImageView,
) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        cancelImage.visibility = if (s?.isNotEmpty() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
}
