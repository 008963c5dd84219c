/*
 * Builds a click action that clears focus and hides the software keyboard before running the
 * share-by-link callback.
 */
package com.draronor.core.mvvm.sharing.ui

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ShareByLinkClickHandler(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val onShareByLinkClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // The keyboard controller may be null, in which case only focus is cleared before the
        // callback runs.
        keyboardController?.hide()
        onShareByLinkClicked()
    }
}
